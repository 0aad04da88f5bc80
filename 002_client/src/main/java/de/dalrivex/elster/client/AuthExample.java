/*
 * Turns a client XML into a signed or authenticated XML with a prepared signature device, printing
 * each step as a console status line. authenticate creates and initializes the device, runs
 * prepareElsterXMLSig, gets a PIN, then signs or authenticates depending on the Vorgang prefix.
 * Each step's outcome is read from the Rueckgabecode of the XML that step returned, where "0"
 * means success. PIN-related codes go to handlePINError, which retries recursively. The device's
 * token resources are freed in a finally block on every path once the device exists.
 */
package de.dalrivex.elster.client;

import de.elster.client.ElsterCOALA;
import de.elster.client.ElsterCOALASig;
import de.elster.client.PreparedSigDevice;
import de.elster.client.signature.ElsterSig;
import de.elster.client.signature.PreparedSigDeviceFactory;
import de.elster.client.util.ElsterException;
import de.elster.util.xml.ElsterXMLWorker;
import de.elster.util.xml.Elster_ReturnCode;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class performs the client authentification with ELSTER.
 */
public class AuthExample extends JDialog {

	/**
	 * performs a client authentification
	 * 
	 * @param originalXml
	 *            the client XML to send
	 * @return String the sendable client XML - after authentification
	 * @throws ElsterException
	 */
	private String authenticate(String originalXml) throws ElsterException {
		// coalaSig is built from coala; the send-Auth branch uses coala to produce the XML and
		// coalaSig to authenticate it.
		ElsterCOALA coala = new ElsterCOALA();
		ElsterCOALASig coalaSig = new ElsterCOALASig(coala);
		PreparedSigDevice sigDevice = null;
		// Starts as an empty string, so a failure before any signing call returns "" to the
		// caller.
		String readySignedXml = "";
		try {
			String returnedTransferHeaderXml;
			returnedTransferHeaderXml = ElsterXMLWorker.tag2tag(originalXml, "TransferHeader", 0);
			Elster_ReturnCode returnCodeTH = new Elster_ReturnCode(
					returnedTransferHeaderXml);
			String returnedNutzdatenhHeaderXml;
			returnedNutzdatenhHeaderXml = ElsterXMLWorker.tag2tag(originalXml, "NutzdatenHeader", 0);
			Elster_ReturnCode returnCodeND = new Elster_ReturnCode(
					returnedNutzdatenhHeaderXml);
			setStatus("Überprüfung NutzdatenHeader/TransferHeader abgeschlossen\n");

			// Create PreparedSigDevice
			setStatus("erzeuge PreparedSigDevice");
			sigDevice = PreparedSigDeviceFactory.createPreparedSigDevice();
			setStatus("PreparedSigDevice erzeugt, Initialisierung...");

			int deviceTyp = getDeviceTypeFromChoiceBox();
			int deviceSubTyp = getDeviceSubTypeFromChoiceBox();
			String pathOrDll = getPathOrDllFromChoiceBox();
			// The outcome of initToken is not returned here; it is read afterwards from the
			// device's ready-signed XML.
			sigDevice.initToken(deviceTyp, deviceSubTyp, pathOrDll);
			// Collects failure from every branch below so that the single check after them can
			// report the device's current return code.
			boolean error = false; // Initialize Error Flag FALSE

			Elster_ReturnCode ret = new Elster_ReturnCode(
					sigDevice.getReadySignedXml());
			if ("0".equals(ret.getRueckgabecode())) {
				// TokenInitialisation successfull
                setStatus("Initialisierung erfolgt, rufe prepareElsterXMLSig auf...");
                
				// The device returned here replaces sigDevice for all later calls, and its result
				// is again read from getReadySignedXml.
				sigDevice = coalaSig.prepareElsterXMLSig(sigDevice);
                ret = new Elster_ReturnCode(sigDevice.getReadySignedXml());
				if ("0".equals(ret.getRueckgabecode())) {
					// prepareElsterXmlSig successfull
                    setStatus("prepareElsterXMLSig erfolgreich, rufe needsPin und handlePin auf...");
					
					// A needsPin of 0 makes handlePINDialog return "" without asking for anything.
					int needsPin = sigDevice.needsPin();
					String pin = handlePINDialog(needsPin, null);
					String vorgang = ElsterXMLWorker
							.tag2tagBetween(originalXml, "Vorgang");
					String encryptedXml = null;
					// If Vorgang starts with neither prefix, no signing call runs and
					// readySignedXml keeps its earlier value.
					if (vorgang.startsWith("send-Sig")) {
						readySignedXml = coalaSig.makeElsterXmlSign(originalXml,
								pin, sigDevice);
					} else if (vorgang.startsWith("send-Auth")) {
						// encryptedXml stays null on the send-Sig path, and handlePINError uses
						// that null to choose signing over authentication when it retries.
						encryptedXml = coala.makeSendXML(originalXml);
						readySignedXml = coalaSig.makeElsterXmlAuth(encryptedXml,
								pin, sigDevice);
					}
					ret = new Elster_ReturnCode(readySignedXml);
					if ("0".equals(ret.getRueckgabecode())) {
						setStatus("successful, enjoy authentificated XML!!");
					} else {
						error = true;
						// Only these two codes lead to a retry; any other non-zero code leaves
						// error set.
						if ("10006001".equals(ret.getRueckgabecode())
								|| "10006002"
										.equals(ret.getRueckgabecode())) {
							// PIN wrong -> new PIN
							readySignedXml = handlePINError(
									needsPin, 
									originalXml, encryptedXml, sigDevice,
									coalaSig, ret);
							ret = new Elster_ReturnCode(
									readySignedXml);

							// For example, code 10006001 followed by a correct PIN returns XML
							// with code "0", which clears the flag before the check below.
							if ("0".equals(ret
									.getRueckgabecode())) {
								error = false;
							}
						}
					}
				} else {
					error = true;
					handleElsterError(originalXml, ret);
				}
			} else {
				error = true;
				handleElsterError(originalXml, ret);
				setStatus("Error \""+ret.getRueckgabecode()+"\" initializing SigDevice");
			}

			// Reports from the device's ready-signed XML rather than from ret.
			if (error) {
				Elster_ReturnCode code = new Elster_ReturnCode(
						sigDevice.getReadySignedXml());
				handleElsterError(originalXml, code);
                setStatus("Error \""+code.getRueckgabecode()+"\"");
			}

		} catch (ElsterException ex) {
			// Proprietary Error 
			Elster_ReturnCode sigReturn = (sigDevice != null) ? sigDevice.getReturnCode() : null;
			// sigDevice is still null only if the factory call threw, and then there is no device
			// code to report.
			if (sigReturn != null) handleElsterError(originalXml, sigReturn);
            setStatus("Daten wurden nicht eingereicht:");
            setStatus("FehlerNr: " + ex.getFehlerNr());
			ex.printStackTrace();
		} catch (Exception ee) {
            handleThrowable(ee);
            setStatus("Daten wurden nicht eingereicht:");
            setStatus("Exception: " + ee.toString());
		} catch (Throwable t) {
            handleThrowable(t);
            setStatus("   Daten wurden nicht eingereicht:");
            setStatus("Throwable: " + t.toString());
		} finally {
			// Runs after success and after every caught failure, so the token is released once per
			// call whenever a device was created.
			if (sigDevice != null) sigDevice.freeTokenResources();
		}
		return readySignedXml;	
	}
	/**
	 * Error handling
	 * @param t
	 */
    private void handleThrowable(Throwable t){
        t.printStackTrace();
	}

	private String getPathOrDllFromChoiceBox() {
		return "choiceBoxPathorDll.getSelectedObject()";
	}

	private int getDeviceTypeFromChoiceBox() {
		return 0;
	}

	private int getDeviceSubTypeFromChoiceBox() {
		return 0;
	}

	/**
	 * show a PIN dialog for entering the PIN<br />
	 * If no PIN is needed, no dialog will be shown.
	 * @param needsPin
	 * @param title
	 * @return the entered PIN, or an empty string if no PIN is needed
	 */
	private String handlePINDialog(int needsPin, String title) {
		// 0 --> no dialog
		if ( 0==needsPin) return "";
		
		// TODO write here a dialog box to read and return the PIN from the User
		return "showADialogAndReturnEnteredPin";
	}

	/**
	 * @param string
	 */
	private void setStatus(String string) {
    	// Uses print without a newline, so statuses run together unless the text ends with "\n",
    	// as the header status does.
    	System.out.print("Aktion: "+ string);
	}

	/**
	 * Error handling for client authentification
	 * @param originalXml
	 * 			originally sent XML
	 * @param sigReturn
	 * 			return code sent from ELSTER
	 */
	private void handleElsterError(String originalXml, Elster_ReturnCode sigReturn) {
		// Prints the whole submitted XML followed by the four code and text fields of the return
		// code.
		System.out.println("Failed XML = "+originalXml);
		System.out.println("RcCode:"+sigReturn.getRueckgabecode());
		System.out.println("RcText:"+sigReturn.getRueckgabetext());
		System.out.println("StackCode:"+sigReturn.getStackcode());
		System.out.println("StackText:"+sigReturn.getStacktext());
		
		System.out.println("Daten wurden nicht authentifiziert");
	}	
	/**
	 * Error handling for client authentification  
	 * @param needsPin
	 * @param originalXml
	 * @param encryptedXml
	 * 			the encrypted XML to authenticate (send-Auth), or null to sign originalXml
	 * @param sigDevice
	 * @param coalaSig
	 * @param errorRueckgabeCode
	 * @return
	 * @throws ElsterException
	 */
	private String handlePINError(int needsPin,  
			String originalXml, String encryptedXml, PreparedSigDevice sigDevice,
			ElsterCOALASig coalaSig,
			Elster_ReturnCode errorRueckgabeCode) throws ElsterException{
		// Stays true unless some retry, here or in a nested call, ends with code "0".
		boolean error = true;
		// Starts as a header XML built from the failing code, so when no retry happens the caller
		// re-parses it and sees the same failure.
		String readySignedXml = ElsterSig
				.returnCodeToTHeaderXML(errorRueckgabeCode);
		
		// Code 10006002 first asks the user whether to try again; 10006001 and 10006004 retry at
		// once without asking.
		if ("10006002".equals(errorRueckgabeCode.getRueckgabecode())) {
			// PIN wrong -> new PIN
			int response = JOptionPane
					.showConfirmDialog(
							this,
					errorRueckgabeCode.getRueckgabetext()+".\r\n Neuer Versuch oder Abbruch?", "WARNUNG!",
					JOptionPane.YES_NO_OPTION);

			if (response == JOptionPane.YES_OPTION) {
				// new PIN try
				String pinNeu2 = handlePINDialog(needsPin,
					"Falsche Pin, neuer Versuch");
				// A non-null encryptedXml marks the send-Auth path, so the new PIN goes to
				// makeElsterXmlAuth; otherwise the original XML is signed again.
				readySignedXml = (encryptedXml != null)
					? coalaSig.makeElsterXmlAuth(encryptedXml, pinNeu2, sigDevice)
					: coalaSig.makeElsterXmlSign(originalXml, pinNeu2, sigDevice);
				errorRueckgabeCode = new Elster_ReturnCode(
					readySignedXml);

				if ("0".equals(errorRueckgabeCode
						.getRueckgabecode())) {
					error = false;
				} else if ("10006001".equals(errorRueckgabeCode
								.getRueckgabecode())
						|| "10006004".equals(errorRueckgabeCode
								.getRueckgabecode())
						|| "10006002".equals(errorRueckgabeCode
								.getRueckgabecode())) {
					// Each further PIN code recurses once more, so retries continue until code
					// "0", a different code, or a cancel on a 10006002 prompt.
					readySignedXml = handlePINError(needsPin, originalXml,
							encryptedXml, sigDevice, coalaSig, errorRueckgabeCode);
					// The nested call returns XML, which is parsed again so this level can decide
					// error from the final code.
					errorRueckgabeCode = new Elster_ReturnCode(
							readySignedXml);
					if ("0".equals(errorRueckgabeCode
							.getRueckgabecode())) {
						error = false;
					}
				}
			} else {
				// cancel
				JOptionPane.showMessageDialog(this, "Abbruch durch Benutzer");
			}
		} else if ("10006001".equals(errorRueckgabeCode
				.getRueckgabecode())
				|| "10006004".equals(errorRueckgabeCode
						.getRueckgabecode())) {
			// new try to read PIN
			String pinNeu = handlePINDialog(needsPin,
					"Falsche Pin, neuer Versuch");
			// Same choice between authentication and signing as in the confirmed-retry branch
			// above.
			readySignedXml = (encryptedXml != null)
					? coalaSig.makeElsterXmlAuth(encryptedXml, pinNeu, sigDevice)
					: coalaSig.makeElsterXmlSign(originalXml, pinNeu, sigDevice);
			errorRueckgabeCode = new Elster_ReturnCode(
					readySignedXml);

			if ("0".equals(errorRueckgabeCode.getRueckgabecode())) {
				error = false;
			} else if ("10006001".equals(errorRueckgabeCode
							.getRueckgabecode())
					|| "10006004".equals(errorRueckgabeCode
							.getRueckgabecode())
					|| "10006002".equals(errorRueckgabeCode
							.getRueckgabecode())) {
				// One more try
				readySignedXml = handlePINError(needsPin, originalXml,
						encryptedXml, sigDevice, coalaSig, errorRueckgabeCode);
				errorRueckgabeCode = new Elster_ReturnCode(
						readySignedXml);
				if ("0".equals(errorRueckgabeCode.getRueckgabecode())) {
					error = false;
				}
			}
		} else {
			// Any code other than the three PIN codes ends here without a retry; only "0" counts
			// as success.
			if ("0".equals(errorRueckgabeCode.getRueckgabecode())) {
				error = false;
			}
		}
		// Every recursion level runs this check, so a failing chain reports once per nested call.
		if (error) {
			handleElsterError(originalXml, errorRueckgabeCode);
			setStatus("Error \"" +errorRueckgabeCode.getRueckgabecode()+"\": performing Authentification");
		} else {
			setStatus("Authentification OK");
		}
		// Returns the last signed XML from a retry, or the header XML built from the error code if
		// no retry ran.
		return readySignedXml;
	}
}
