/*
 * Holds shared constants: two send-mode labels, a portal prefix, a test and a regular manufacturer
 * id, a product name and a client version.
 */
package de.dalrivex.elster.base;

public class BaseConstants {

    public static final String SEND_NO_SIGNATURE = "send-NoSig";
    public static final String SEND_WITH_SIGNATURE = "send-Sig";
    public static final String ELSTER_PORTAL_PREFIX = "ElsterOnline-Portal";
    public static final String HERSTELLER_ID_TEST = "74931";
    public static final String HERSTELLER_ID = "20592";
    public static final String PRODUKT_NAME = "abas-ERP";
    public static final int CLIENT_VERSION = 1;

}
