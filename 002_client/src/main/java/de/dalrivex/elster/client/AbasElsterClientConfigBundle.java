package de.dalrivex.elster.client;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * Verwaltung von Konfigurationswerten fuer den abas ERP Elster-Client.
 * 
 * Die zu verwendende Konfigurationsdatei wird im Konstruktor uebergeben. Wird
 * der Standardkonstruktor verwendet, wird als Standardwert die Properties-
 * Datei "clientconfig.properties" aus dem CLASSPATH verwendet.
 *
 */
public class AbasElsterClientConfigBundle {
	
	/**
	 * Looked up on the system class path, not on the class loader of this class.
	 */
	public static final String DEFAULT_CONFIG_RESOURCE	= "clientconfig.properties";
	
	// Signaturgeraet: Art
	public static final String PROP_SIGNATURE_DEVICE_TYPE		= "elster.client.signature.devicetype";
	// Signaturgeraet: Untertyp
	public static final String PROP_SIGNATURE_DEVICE_TYPE_SUBTYPE = "elster.client.signature.devicetype.subtype";
	// Zertifikatsdatei
	public static final String PROP_SIGNATURE_SOFTTOKEN_FILE	= "elster.client.signature.softtoken.file";
	// DLL-Name
	public static final String PROP_SIGNATURE_HARDTOKEN_DLL		= "elster.client.signature.hardtoken.dll";
	
	/**
	 * Loaded on first access and then cached. It is set only after a load succeeds, so a failed
	 * read is tried again on the next access.
	 */
	private Properties config	= null;
	private String configFile;
	
	/**
	 * Konstruktor mit Angabe einer abweichenden Konfigurationsdatei, 
	 * die nicht im CLASSPATH liegen muss
	 * 
	 * @param configFile
	 */
	public AbasElsterClientConfigBundle(String configFile) {
		super();
		// A null file name selects the class path resource in getPropertiesInternal.
		this.configFile = configFile;
	}
	/**
	 * Standardkonstruktor mit Verwendung der Standardwerte
	 */
	public AbasElsterClientConfigBundle() {
		super();
	}
	
	/**
	 * Einstellungen laden und komplettes Properties-Objekt bereitstellen
	 * 
	 * @return befuellte Properties
	 * @throws AbasElsterClientException
	 */
	public Properties getProperties() throws AbasElsterClientException {
		return getPropertiesInternal();
	}
	
	/**
	 * Abfrage, ob die angegebene Property gesetzt wurde.
	 * 
	 * @param key
	 * @return
	 */
	public boolean isPropertySet(String key) {
		return getPropertiesInternal().containsKey(key);
	}
	
	/**
	 * Abfrage einer boolschen Property. Wenn die Property nicht gesetzt ist,
	 * wird eine AbasElsterClientException geworfen
	 * @param key
	 */
	public boolean getBooleanProperty(String key) {
		String val = getPropertiesInternal().getProperty(key);
		if(val != null) {
			val = val.trim().toLowerCase();
			// Case and surrounding blanks are ignored. Only "1" and "true" give true; any other
			// set value, even an empty one, gives false.
			return "1".equals(val) || "true".equals(val);
		} else {
			throw new AbasElsterClientException("Die Einstellung " + key + " ist nicht gesetzt.");
		}
	}
	
	/**
	 * Abfrage eines Integer-Properties. Wenn die Property nicht gesetzt ist, 
	 * wird eine AbasElsterClientException geworfen.
	 * @param key
	 */
	public int getIntProperty(String key) {
		String val = getPropertiesInternal().getProperty(key);
		if(val != null) {
			val = val.trim();
			// A non-numeric value throws NumberFormatException, not AbasElsterClientException.
			return Integer.parseInt(val);
		} else {
			throw new AbasElsterClientException("Die Einstellung " + key + " ist nicht gesetzt.");
		}
	}
	
	/**
	 * Abfrage einer Property. Wenn die Property nicht gesetzt ist, wird null
	 * geliefert.
	 * @param key
	 */
	public String getProperty(String key) {
		return getPropertiesInternal().getProperty(key);
	}
	
	/**
	 * Every getter goes through here, so any of them can throw AbasElsterClientException when the
	 * file cannot be read.
	 */
	private Properties getPropertiesInternal() throws AbasElsterClientException {
		if(config == null) {
			if(configFile == null) {
				// Standarddatei aus dem CLASSPATH lesen
				readProperties(DEFAULT_CONFIG_RESOURCE, true);
			} else {
				readProperties(configFile, false);
			}
		}
		return config;
	}
	
	/**
	 * asResource true reads from the system class path, false from a file system path. Any
	 * exception, including a load error, is wrapped with the file name.
	 */
	private void readProperties(String configFile, boolean asResource) 
			throws AbasElsterClientException {
		Properties props = new Properties();
		InputStream in = null;
		try {
			if(asResource) {
				in = ClassLoader.getSystemResourceAsStream(configFile);
			} else {
				in = new FileInputStream(configFile);
			}
			props.load(in);
			config = props;
		} catch(Exception e) {
			throw new AbasElsterClientException("Fehler beim "
					+ "Lesen der Einstellungen aus " + configFile + ": "
					+ e.getMessage(), e);
		} finally {
			try {in.close();} catch(Exception ex) {}
		}
	}
}
