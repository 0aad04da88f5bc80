package de.dalrivex.elster.base;

import de.dalrivex.elster.AbasElsterException;

/**
 * Diese Klasse beschreibt die Versionen der Basis-Elemente der Nutzdaten und des Transfers: -
 * Datenübertragung (TH) und - Nutzdaten (NDH) Hierbei geht es vor allem um diejenigen
 * Elemente, von denen ein abas Benutzer keine Kenntnisse haben muss. Im Allgemeinen wird es
 * ausreichen den "default" für eine bestimmte ERiC Version zu erhalten. Nur zum Nachspielen
 * von älteren Dokumenten sind ggf. ansderere Versionen erforderlich.
 * 
 */
public abstract class BaseConfig {

    /**
     * Shared instance without per-message state; every lookup below hands out this same object, so
     * it must stay free of per-message data.
     */
    protected static final BaseConfig CONFIG_TH8_NDH10 = new BaseConfig_TH8_NDH10();

    /**
     * Diese Methode liefert eine Instanz mit den definitionen zum "Default" Header Versionen der
     * Nutzdaten und des Transfers für die angegebene Transfer-Header Version.
     * 
     * @param version Version die verwendet werden soll.
     * @return
     * @throws IllegalArgumentException Wenn zur übergebenen Version keine Defaults existieren.
     */
    public static BaseConfig getBaseConfigByTransferHeaderVersion(int version)
        throws IllegalArgumentException {
        // Only transfer header version 8 is known; any other value throws with the number itself
        // as message.
        switch (version) {
        case TransferHeader.VERSION_8:
            return CONFIG_TH8_NDH10;
        }
        throw new IllegalArgumentException(String.valueOf(version));
    }

    /**
     * Get the default-Base-Config für die angegebene ELSTER Version.
     * 
     * @param elsterVersion default-Base-Config for This elster version.
     * @return Die default-Base-Config for This elster version.
     * @throws AbasElsterException wenn Base-Config nicht bestimmt werden kann.
     */
    public static BaseConfig getDefaultBaseConfig(ElsterVersion elsterVersion)
        throws AbasElsterException {
        // Every ElsterVersion currently maps to the same TH8/NDH10 configuration.
        return CONFIG_TH8_NDH10;
    }

    public abstract int getTransferHeaderVersion() throws AbasElsterException;

    public abstract int getPayloadHeaderVersion() throws AbasElsterException;

    public abstract ElsterReturnContentHandler getElsterReturnContentHandler()
        throws AbasElsterException;

    private static class BaseConfig_TH8_NDH10 extends BaseConfig {

        public BaseConfig_TH8_NDH10() {
            super();
        }

        public int getPayloadHeaderVersion() throws AbasElsterException {
            return PayloadHeader.VERSION_10;
        }

        public int getTransferHeaderVersion() throws AbasElsterException {
            return TransferHeader.VERSION_8;
        }

        public ElsterReturnContentHandler getElsterReturnContentHandler()
            throws AbasElsterException {
            // A new handler per call, because the handler keeps parse state and must not be shared
            // between responses.
            return new ElsterReturnContentHandler_v8();
        }

    }

}
