/*
 * Stand-in fuer die Signaturschnittstelle der ELSTER-Client-Bibliothek, die
 * von keiner Registry bezogen werden kann; geschrieben nach ihren Aufrufern im
 * Client. Signiert wird mit dem vorbereiteten Geraet (PreparedSigDevice).
 */
package de.elster.client;

import de.elster.client.util.ElsterException;

public class ElsterCOALASig {

    private final ElsterCOALA coala;

    public ElsterCOALASig(ElsterCOALA coala) {
        this.coala = coala;
    }

    public PreparedSigDevice prepareElsterXMLSig(PreparedSigDevice device) throws ElsterException {
        if (device == null || coala == null) {
            throw new ElsterException("Kein Signaturger\u00e4t vorbereitet", 2);
        }
        return device;
    }

    /** @return das signierte XML oder das XML des Rueckgabecodes eines Fehlers */
    public String makeElsterXmlSign(String xml, String pin, PreparedSigDevice device)
        throws ElsterException {
        return prepareElsterXMLSig(device).sign(xml, pin);
    }

    /** @return das authentifizierte XML oder das XML des Rueckgabecodes eines Fehlers */
    public String makeElsterXmlAuth(String xml, String pin, PreparedSigDevice device)
        throws ElsterException {
        return prepareElsterXMLSig(device).sign(xml, pin);
    }
}
