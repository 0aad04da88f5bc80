package de.dalrivex.elster;

import de.dalrivex.elster.base.ElsterVersion;

/**
 * Konfiguration einer ELSTER-Uebermittlung: Version, Datenart, Vorgang,
 * Verfahren, Datenprovider und MessageBuilder.
 */
public interface ElsterConfig {

    /**
     * Each config ties one data type to one ELSTER version. The getters describe the message to be
     * built.
     */
    public ElsterVersion getElsterVersion();

    public int getDatenArt();

    public String getVorgangsart();

    public String getVerfahren();

    public ElsterDataProvider getDataProvider();

    public ElsterMessageBuilder getMessageBuilder();

}
