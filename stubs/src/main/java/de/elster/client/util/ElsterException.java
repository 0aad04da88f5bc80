/*
 * Stand-in fuer die Ausnahme der ELSTER-Client-Bibliothek, die von keiner
 * Registry bezogen werden kann; geschrieben nach ihren Aufrufern im Client.
 */
package de.elster.client.util;

public class ElsterException extends Exception {

    private final int fehlerNr;

    public ElsterException(String message, int fehlerNr) {
        super(message);
        this.fehlerNr = fehlerNr;
    }

    public int getFehlerNr() {
        return fehlerNr;
    }
}
