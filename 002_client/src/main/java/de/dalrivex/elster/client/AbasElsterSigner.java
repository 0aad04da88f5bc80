/*
 * Command-line tool that signs an XML file with the Elster COALA library and writes the signed XML
 * to a file or to standard output. main parses option pairs and fills any missing device, subtype,
 * certificate or DLL from AbasElsterClientConfigBundle. It then checks the JVM and the platform
 * and calls signXMLFile, which reads the file and passes its text to signXML. signXML turns the
 * device names into numeric IDs, prepares the device and loops over signing attempts, asking for
 * the PIN through AbasElsterPINDialog when the device needs one and none was given. Any throwable
 * that reaches main is printed to standard error, and the process exits with status 1.
 */
package de.dalrivex.elster.client;

import de.elster.client.ElsterCOALA;
import de.elster.client.ElsterCOALASig;
import de.elster.client.PreparedSigDevice;
import de.elster.client.signature.PreparedSigDeviceFactory;
import de.elster.client.util.ElsterException;
import de.elster.util.xml.Elster_ReturnCode;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

public class AbasElsterSigner {

	// platformübergreifende Safe-PSE Geräte
	public static final String DEV_ELSTERSOFTTOKEN	= "ELSTERSOFTTOKEN";
	// Windows-spezifische Hardwaregeräte
	public static final String DEV_ELSTERHARDTOKEN	= "ELSTERHARDTOKEN";
	public static final String DEV_EXTERNHARDTOKEN	= "EXTERNHARDTOKEN";
	public static final String DEV_EXTERNMOBILTOKEN	= "ELSTERMOBILTOKEN";
	
	// Hardwareuntertyp
	public static final String DEV_TYPE_NONE = "NONE";
	public static final String DEV_TYPE_ELSTERSTICK = "ELSTERSTICK";
	public static final String DEV_TYPE_ALADDINSTICK = "ALADDINSTICK";
	
	public static void main(String[] args) {
		//	Beim Beenden STDERR leeren und schließen
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				try {System.err.flush(); System.err.close();} catch(Throwable t) {}
			}
		}));
		String	inputXML	= null;
		String	outputXML	= null;
		String	encoding	= null;
		String	sigDevice	= null;
		String	sigDeviceType	= null;
		String	certificate	= null;
		String	dll			= null;
		char[]	pin			= null;
		String	configFile	= null;
		
		String errorFile	= null;
		
		// Options come in flag/value pairs, and the index is advanced past the value. A trailing
		// flag without a value, such as the three arguments -i a.xml -e, reaches i = 3 and calls
		// usage, which exits. Unrecognised flags are skipped together with their value.
		for(int i = 0; i < args.length; i++) {
			String	param	= args[i];
			if(++i >= args.length) usage();
			if(param.equals("-i"))		inputXML	= args[i];
			else if(param.equals("-o"))		outputXML	= args[i];
			else if(param.equals("-e"))		encoding	= args[i];
			else if(param.equals("-s"))		sigDevice	= args[i];
			else if(param.equals("-t"))		sigDeviceType	= args[i];
			else if(param.equals("-c"))		certificate	= args[i];
			else if(param.equals("-d"))		dll			= args[i];
			else if(param.equals("-p"))		pin			= args[i].toCharArray();
			else if(param.equals("-C"))		configFile	= args[i];
			else if(param.equals("-E"))		errorFile	= args[i];
		}
		// Redirection happens after parsing, so usage messages from the loop above still go to the
		// original standard error. A failure here lies outside the try block and is not handled by
		// the catch below.
		if(errorFile != null) {
			initErrorPrintStream(errorFile);
		}
		try {
		
			AbasElsterClientConfigBundle config = null;
			// Without -C the bundle reads clientconfig.properties from the classpath. The file is
			// loaded lazily on the first getProperty call below, which throws if the file can't be
			// read.
			if(configFile == null) {
				config = new AbasElsterClientConfigBundle();
			} else {
				config = new AbasElsterClientConfigBundle(configFile);
			}
			
			// Values given on the command line win, and configuration is consulted only when an
			// option is missing or empty.
			if(sigDevice == null || sigDevice.length() == 0) {
				sigDevice = config.getProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_DEVICE_TYPE);
			}
			if(sigDeviceType == null || sigDeviceType.length() == 0) {
				sigDeviceType = config.getProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_DEVICE_TYPE_SUBTYPE);
			}
			// The certificate is looked up only for the soft token and the DLL only for the three
			// hardware-style devices, so an unknown device name gets neither from configuration.
			if(DEV_ELSTERSOFTTOKEN.equals(sigDevice) && (certificate == null || certificate.length() == 0)) {
				certificate = config.getProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_SOFTTOKEN_FILE);				
			}
			if((DEV_ELSTERHARDTOKEN.equals(sigDevice) || DEV_EXTERNHARDTOKEN.equals(sigDevice) || 
				DEV_EXTERNMOBILTOKEN.equals(sigDevice)) && (dll == null || dll.length() == 0)) {
				dll = config.getProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_HARDTOKEN_DLL);
			}
			// usage exits the JVM, so getting past these checks means there is an input file, an
			// encoding and a device. It also means the soft token has a certificate and any other
			// device has a DLL.
			if(inputXML == null || encoding == null || sigDevice == null || 
				(certificate == null && dll == null)) {
					usage();
			}
			
			if(sigDevice.equals(DEV_ELSTERSOFTTOKEN)) {
				if(certificate == null) usage();
			} else {
				if(dll == null) usage();
			}
					
			checkJREVersion();
			checkPlatform(sigDevice);
			AbasElsterSigner signer = new AbasElsterSigner();
			// The DLL path takes precedence over the certificate when both are set, and only one
			// of the two strings reaches device preparation.
			String certOrDLL = dll;
			if(certOrDLL == null && certificate != null) {
				certOrDLL = certificate;
			}
			String signedXML = signer.signXMLFile(inputXML, encoding, sigDevice, sigDeviceType, pin, certOrDLL);
			if(outputXML != null) {
				writeXML(outputXML, signedXML, encoding);
			} else {
				// Wenn keine Ausgabedatei angegeben wurde, wird das
				// Ergebnis auf STDOUT geschrieben.
				System.out.println(signedXML);
			}
			// Explicit exit, because a PIN frame that was created is only hidden, not disposed,
			// and its AWT threads could otherwise keep the JVM alive.
			System.exit(0);
		} catch(Throwable t) {
			t.printStackTrace(System.err);
			System.exit(1);
		} finally {
			if(errorFile != null) {
				System.err.close();
			}
		}
	}
	
	private static void initErrorPrintStream(String fileName) throws AbasElsterClientException {
		try {
			PrintStream out = new PrintStream(new FileOutputStream(fileName));
			System.setErr(out);
		} catch(Exception e) {
			throw new AbasElsterClientException("Fehler beim Setzen der Fehlerausgabedatei: " 
					+ e.getMessage(), e);
		}
	}
	
	public String signXMLFile(String inputFile, String encoding, 
						String device, String deviceType, char[] pin, 
						String certOrDLL) throws AbasElsterClientException {
		return signXML(readXML(inputFile, encoding), encoding, device, 
						deviceType, pin, certOrDLL);
	}
	
	/**
	 * needsPin values 1 and 3 require a prompt. 0 and any other value are treated as needing none,
	 * so an unrecognised value never shows the dialog.
	 */
	private boolean deviceNeedsSignaturePINDialog(PreparedSigDevice sigDevice) {
		if(sigDevice.needsPin() == 1) {
			return true;
		} else if(sigDevice.needsPin() == 3) {
			return true;
		} else if(sigDevice.needsPin() == 0) {
			return false;
		} else {
			// Default: Nicht sicher, ob die PIN angefordert werden muss
			return false;
		}
	}
	
	public String signXML(String inputXML, String encoding, 
			String device, String deviceType, char[] pin, 
			String certOrDLL) throws AbasElsterClientException  {
		// Device preparation runs before COALA is set up and throws if the device reports a
		// non-zero return code.
		PreparedSigDevice sigDevice = prepareSigDevice(device, deviceType, certOrDLL); 
		ElsterCOALA coala = null;
		ElsterCOALASig coalaSig = null;
		
		// COALA-Bibliothek initialisieren
		try {
			coala = new ElsterCOALA();
			coalaSig = new ElsterCOALASig(coala);
			coalaSig.prepareElsterXMLSig(sigDevice);
		} catch(ElsterException e) {
			// handleElsterError always throws, so coalaSig is never used below while it is still
			// null.
			handleElsterError(e);
		}
		
		char[] devPin = pin;
		boolean stopRetry = false;
		String readySignedXml = null;
		AbasElsterPINDialog pinReader = null;
		
		// The loop ends only when a response carries return code 0. Any other outcome throws,
		// except the retry case below, which clears the PIN and prompts again.
		while(!stopRetry) {
			// Wenn das Gerät eine PIN benötigt, und sie nicht vorher schon auf der Kommandozeile angegeben wurde,
			// muss sie hier abgefragt werden.
			if(deviceNeedsSignaturePINDialog(sigDevice) && (devPin == null || devPin.length == 0)) {
				if(pinReader == null) {
					pinReader = new AbasElsterPINDialog();
				}
				devPin = getPIN(pinReader);
			}
			
			try {
				// A null PIN, which only happens when the device needs no dialog, is sent as an
				// empty string.
				readySignedXml = coalaSig.makeElsterXmlSign(
						inputXML,				// der zu signierende XML-String
						(devPin != null) ? new String(devPin) : "",	// Zertifikatpasswort
						sigDevice				// Das zu nutzende preparierte Zertifikat
				);	// Rückgabe: der signierte XML-String
			} catch(ElsterException e) {
				handleElsterError(e);
			}
			
			try {
				// Ueberpruefung, ob eine Fehlermeldung zurueckgeliefert wurde
				Elster_ReturnCode ret = new Elster_ReturnCode(readySignedXml);
	
				// The library's return text is echoed to standard error on every attempt,
				// including successful ones.
				System.err.println(ret.getRueckgabetext());
				// A retry only happens when no -p PIN was given and the device uses the dialog.
				// With a -p PIN the same code falls through to handleElsterError and aborts the
				// run.
				if("10006001".equals(ret.getRueckgabecode()) && pin == null && deviceNeedsSignaturePINDialog(sigDevice)) {
					// Ungültige PIN
					// In diesem Fall muss erneut ein PIN-Dialog angezeigt werden.
					devPin = pin;
				} else {
					try {
						handleElsterError(ret);
						// Keine Fehlerbehandlung notwendig. Raus aus der Retry-Schleife
						stopRetry = true;
					} catch(AbasElsterClientException e) {
						// Nicht zu behebender Signaturfehler: Exception weiter nach ganz oben
						// reichen und dadurch zum Beenden führen.
						throw e;
					}
				}
			} catch(ElsterException e) {
				handleElsterError(e);
			}
		}
		//	Version und Encoding hinzufügen, falls die XML-Deklaration fehlt
		if(readySignedXml != null && !readySignedXml.startsWith("<?xml")) {
			return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" + readySignedXml;
		} else {
			return readySignedXml;
		}
	}
	
	/**
	 * Prints the option summary and exits with status 1, so callers treat it as never returning.
	 */
	private static void usage() {
		System.err.println("Usage: AbasElsterSigner -i input_xml_file -e encoding");
		System.err.println("                        [-s sig_device_type]");
		System.err.println("                        [-t sig_device_sub_type]");
		System.err.println("                        [(-c soft_certificate | -d dll_for_hardwaredevice)]");
		System.err.println("                        [-C configuration file (clientconfig.properties)]");
		System.err.println("                        [-E error_output_file]");
		System.err.println("                        [-p pin]");
		System.err.println("                        [-o output_file_name]");
		System.err.println("       sig_device_type: (ELSTERSOFTTOKEN | ELSTERHARDTOKEN |");
		System.err.println("                         EXTERNHARDTOKEN | ELSTERMOBILTOKEN)");
		System.err.println("   sig_device_sub_type: (ALADDINSTICK | ELSTERSTICK |");
		System.err.println("                         NONE)");
		System.exit(1);
	}
	
	/**
	 * Decodes the file with the given charset in 2048-character chunks, and read returns -1 at end
	 * of stream, which ends the loop. An unknown encoding name surfaces as an IOException and is
	 * reported like any read failure.
	 */
	private static String readXML(String file, String encoding) throws AbasElsterClientException {
		StringBuffer	s	= new StringBuffer();
		InputStreamReader reader = null;
		try {
			reader = 
				new InputStreamReader(new FileInputStream(file), encoding);
			char cbuf[] = new char[2048];
			int cread = 0;			
			while((cread = reader.read(cbuf)) > 0) {
				s.append(cbuf, 0, cread);
			}
			reader.close();
			return s.toString();
		} catch(IOException e) {
			throw new AbasElsterClientException("Fehler beim Lesen der XML-Datei " 
					+ file + ": " + e.getMessage(), e);
		} finally {
			try {reader.close();} catch(Exception ex) {}
		}
	}
	
	/**
	 * Encodes with the same charset used for reading, so the declaration added in signXML matches
	 * the bytes that are written.
	 */
	private static void writeXML(String file, String xml, String encoding) throws AbasElsterClientException {
		BufferedWriter bw = null;
		try {
			OutputStreamWriter writer = 
				new OutputStreamWriter(new FileOutputStream(file), encoding);
			bw = new BufferedWriter(writer, 2048);
			bw.write(xml);
			bw.flush();
			bw.close();
		} catch(IOException e) {
			throw new AbasElsterClientException("Fehler beim Schreiben der XML-Datei " 
					+ file + ": " + e.getMessage(), e);
		} finally {
			try {bw.close();} catch(Exception ex) {}
		}
	}
	/**
	 * Maps device names to the numeric IDs passed to initToken: soft token 0, Elster hardware
	 * token 1, external hardware token 2, mobile token 3. Matching is case-sensitive, and any
	 * other name throws.
	 */
	private int getElsterDeviceID(String device) throws AbasElsterClientException {
		if(device.equals(DEV_ELSTERSOFTTOKEN)) {
			return 0;
		} else if(device.equals(DEV_ELSTERHARDTOKEN)) {
			return 1;
		} else if(device.equals(DEV_EXTERNHARDTOKEN)) {
			return 2;
		} else if(device.equals(DEV_EXTERNMOBILTOKEN)) {
			return 3;
		} else {
			throw new AbasElsterClientException("Unbekanntes Verschl\u00FCsselungsger\u00E4t: " 
					+ device);
		}		
	}
	
	/**
	 * Explicit subtype: ALADDINSTICK gives 2, ELSTERSTICK gives 1, and NONE or any other string
	 * gives 0.
	 */
	private int getElsterDeviceType(String deviceType) throws AbasElsterClientException {
		if(DEV_TYPE_ALADDINSTICK.equals(deviceType)) {
			return 2;
		} else if(DEV_TYPE_ELSTERSTICK.equals(deviceType)) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Subtype used when none was given: only device 1 defaults to 1, and devices 0, 2 and 3
	 * default to 0.
	 */
	private int getDefaultElsterDeviceType(int deviceID) throws AbasElsterClientException {
		switch(deviceID) {
		case 0:			// Elster Software-Token
			return 0;
		case 1:			// Elster-Stick
			return 1;
		case 2:			// Externer Hardwaretoken (z. B. Aladdin)
			return 0;
		case 3:			// Externes Mobiltelefon
			return 0;
		default:
			throw new AbasElsterClientException("Unbekanntes Verschl\u00FCsselungsger\u00E4t: " 
					+ deviceID);
		}
	}
	
	private PreparedSigDevice prepareSigDevice(String device, String deviceType, String certOrDLL) throws AbasElsterClientException {
		// For example, -s ELSTERHARDTOKEN with no subtype from -t or configuration gives ID 1 and
		// default subtype 1, whereas -t NONE gives subtype 0 instead.
		if(deviceType != null) {
			return prepareSigDevice(getElsterDeviceID(device),
					getElsterDeviceType(deviceType), certOrDLL);
		} else {
			int elsterDevice = getElsterDeviceID(device);
			return prepareSigDevice(elsterDevice,
						getDefaultElsterDeviceType(elsterDevice), certOrDLL);
		}
	}
	
	private PreparedSigDevice prepareSigDevice(int deviceID, int deviceSubType, String certOrDLL) throws AbasElsterClientException {
		// The outcome of initToken is read back as return-code XML from the device and checked
		// here, so a non-zero code aborts before any signing.
		PreparedSigDevice sigDevice = PreparedSigDeviceFactory.createPreparedSigDevice();
		sigDevice.initToken(deviceID, deviceSubType, certOrDLL);		
		try {
			handleElsterError(new Elster_ReturnCode(sigDevice.getReadySignedXml()));
		} catch(AbasElsterClientException e) {
			throw e;
		} catch(ElsterException e) {
			handleElsterError(e);
		}
		return sigDevice;
	}
	
	/**
	 * The state is cleared before the dialog is shown and again after it is hidden, so the typed
	 * PIN doesn't stay in the field when the same dialog is reused on a retry.
	 */
	private char[] getPIN(AbasElsterPINDialog pinReader) {
		pinReader.resetPIN();
		pinReader.showDialog();
    	char[] pin = pinReader.getPIN();
    	pinReader.hideDialog();
    	pinReader.resetPIN();
    	return pin;
	}
	
	private static void checkPlatform(String device) throws AbasElsterClientException {
		// Any device other than the soft token needs an os.name starting with windows, ignoring
		// case, and an os.version starting with 5 or 6. For example, os.name Windows 10 with
		// os.version 10.0 fails the version check.
		if(!device.equals(DEV_ELSTERSOFTTOKEN)) {
			// check platform version:
			// Die Hardwaresignatur ist nur unter Windows 2000/XP/Vista möglich
			String os = System.getProperty("os.name");
			String osVersion = System.getProperty("os.version");
			boolean ok = true;
			ok = ok && os.toLowerCase().startsWith("windows");
			ok = ok && (osVersion.startsWith("5") || osVersion.startsWith("6"));
			if(!ok) {
				String errMsg = "Die Hardwaresignatur ist nur unter "
					+ "Windows 2000/XP/Vista m\u00F6glich.\n";
				errMsg += "Gefunden wurde:\n";
				errMsg += "os.name=" + os + "\n";
				errMsg += "os.version=" + osVersion + "\n";
				throw new AbasElsterClientException(errMsg);
			}
		}
	}
	
	private static void checkJREVersion() throws AbasElsterClientException {
		// check java version:
		// Die Signaturkomponente ist nur mit einer Sun JVM 1.5 oder 1.6 lauffähig
		String jre = System.getProperty("java.runtime.version");
		String vendor = System.getProperty("java.vm.vendor");
		// Only versions that begin with 1 and a dot are compared, and the comparison is on
		// strings. 1.4.2_19 sorts below 1.5 and is rejected, 1.8.0_301 passes, and 11.0.2 skips
		// the check entirely.
		if(jre.startsWith("1.") && jre.compareTo("1.5") < 0) {
			String errMsg = "Die Signaturkomponente ist nur einer Sun JVM Version >= 1.5 lauff\u00E4hig.\n";
			errMsg += "Gefunden wurde:\n";
			errMsg += "jre.runtime.version=" + jre + "\n";
			errMsg += "java.vm.vendor=" + vendor + "\n";
			throw new AbasElsterClientException(errMsg);
		}
	}
	
	/**
	 * Always throws, wrapping the library exception together with its error number and message.
	 */
	private void handleElsterError(ElsterException e) throws AbasElsterClientException {
		StringBuffer errMsg = new StringBuffer();
		errMsg.append("Interner Elster-Fehler aufgetreten (Code: " + e.getFehlerNr());
		errMsg.append(", Text: " + e.getMessage() + ")");
		throw new AbasElsterClientException(errMsg.toString(), e);
	}
	
	private void handleElsterError(Elster_ReturnCode ret) throws AbasElsterClientException {
		// Return code 0 means success, and the method returns normally. Any other code, including
		// a missing one, throws.
		if(!"0".equals(ret.getRueckgabecode())) {
			// Rueckgabecode ungleich 0: Fehler melden
			StringBuffer errMsg = new StringBuffer();
			errMsg.append("Interner Elster-Fehler aufgetreten (Code: " + ret.getRueckgabecode());
			errMsg.append(", Text: " + ret.getRueckgabetext());
			errMsg.append(", StackCode: " + ret.getStackcode());
			errMsg.append(", StackText: " + ret.getStacktext());
			errMsg.append(", StackCode: " + ret.getStackcode() + ")");
			throw new AbasElsterClientException(errMsg.toString());
		}
	}
}
