package de.dalrivex.elster;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Verwaltung der Einstellungen der ELSTER-Anbindung.
 * 
 * Als Standard wird die Properties-Datei "elsterconfig.properties" aus dem
 * CLASSPATH gelesen. Nennt die System-Property "de.dalrivex.elster.config"
 * eine Datei, werden die Einstellungen aus dieser Datei gelesen.
 */
public class ElsterConfigBundle {

    public static final String DEFAULT_CONFIG_RESOURCE = "elsterconfig.properties";

    public static final String CONFIG_FILE_PROPERTY = "de.dalrivex.elster.config";

    private static Properties config = null;
    private static String configFile = null;

    /**
     * Abfrage, ob die angegebene Property gesetzt wurde.
     */
    public static boolean isPropertySet(String key) {
        // Only presence is checked, so a key with an empty value counts as set.
        return getPropertiesInternal().containsKey(key);
    }

    /**
     * Abfrage einer boolschen Property. Wenn die Property nicht gesetzt ist,
     * wird eine AbasElsterException geworfen.
     */
    public static boolean getBooleanProperty(String key) {
        // After trimming and lower-casing, only "1" and "true" give true, so " TRUE " does. "yes"
        // or "0" give false.
        String val = getProperty(key).trim().toLowerCase();
        return "1".equals(val) || "true".equals(val);
    }

    /**
     * Abfrage eines Integer-Properties. Wenn die Property nicht gesetzt ist,
     * wird eine AbasElsterException geworfen.
     */
    public static int getIntProperty(String key) {
        // A value that is not an integer throws NumberFormatException rather than
        // AbasElsterException.
        return Integer.parseInt(getProperty(key).trim());
    }

    private static String getProperty(String key) {
        String val = getPropertiesInternal().getProperty(key);
        if (val == null) {
            throw new AbasElsterException("Die Einstellung " + key + " ist nicht gesetzt.");
        }
        return val;
    }

    private static synchronized Properties getPropertiesInternal() {
        // The file is looked up on every call, so a change of the system property takes effect on
        // the next read. synchronized keeps config and configFile consistent between threads.
        String file = System.getProperty(CONFIG_FILE_PROPERTY);
        // Reload when nothing is loaded yet or the file name differs from the one loaded. Both
        // null counts as equal.
        if (config == null || (file == null ? configFile != null : !file.equals(configFile))) {
            Properties props = new Properties();
            InputStream in = null;
            // A missing classpath resource gives a null stream, so load fails and ends in the same
            // exception.
            try {
                if (file == null) {
                    in = ClassLoader.getSystemResourceAsStream(DEFAULT_CONFIG_RESOURCE);
                } else {
                    in = new FileInputStream(file);
                }
                props.load(in);
            } catch (Exception e) {
                throw new AbasElsterException("Fehler beim Lesen der Einstellungen aus "
                    + (file == null ? DEFAULT_CONFIG_RESOURCE : file) + ": " + e.getMessage(), e);
            } finally {
                try {in.close();} catch (Exception ex) {}
            }
            // config and configFile change together and only after a successful load. A failed
            // load keeps the previous settings and is retried on the next call.
            config = props;
            configFile = file;
        }
        return config;
    }
}
