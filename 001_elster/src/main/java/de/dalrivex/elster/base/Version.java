/*
 * Holds the internal version "1.15" and splits it at the first dot into major and minor integers.
 */
package de.dalrivex.elster.base;

/**
 * Interne Versionsbeschreibung.
 */
public class Version {
    private static final String VERSION = "1.15";

    public static String getVersion() {
        return VERSION;
    }

    public static int getMajorVersion() {
        final String VN = getVersion();
        return Integer.parseInt(VN.substring(0, VN.indexOf('.')));
    }

    public static int getMinorVersion() {
        final String VN = getVersion();
        // Everything after the first dot is parsed as one integer, so "1.15" gives minor 15.
        return Integer.parseInt(VN.substring(VN.indexOf('.') + 1));

    }

}
