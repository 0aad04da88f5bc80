package de.dalrivex.elster;

import de.dalrivex.elster.base.ElsterVersion;

/**
 * Liefert die Konfiguration zu einer Datenart und einer ELSTER Version.
 */
public interface ElsterConfigBuilder {

    /**
     * datenArt is a name such as "UStVA", which is mapped together with the version to a config.
     */
    public ElsterConfig getConfig(String datenArt, ElsterVersion version) throws AbasElsterException;

}
