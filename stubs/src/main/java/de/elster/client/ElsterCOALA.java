/*
 * Stand-in fuer die COALA-Schnittstelle der ELSTER-Client-Bibliothek, die von
 * keiner Registry bezogen werden kann; geschrieben nach ihren Aufrufern im
 * Client. Die Verschluesselung fuer den Versand braucht den Transportschluessel
 * des ELSTER-Servers, der hier nicht verfuegbar ist: makeSendXML gibt das XML
 * unveraendert zurueck.
 */
package de.elster.client;

import de.elster.client.util.ElsterException;

public class ElsterCOALA {

    public ElsterCOALA() {
    }

    public String makeSendXML(String xml) throws ElsterException {
        return xml;
    }
}
