package de.dalrivex.elster;

import de.dalrivex.elster.base.ElsterMessage;

/**
 * Basisklasse zum Zusammensetzen einer ElsterMessage aus den Werten des ERP.
 */
public abstract class ElsterMessageBuilder {

    /**
     * Subclasses reach the data provider and the version through this config.
     */
    protected ElsterConfig config;

    public ElsterMessageBuilder(ElsterConfig config) {
        this.config = config;
    }

    public abstract ElsterMessage createElsterMessage() throws AbasElsterException;

}
