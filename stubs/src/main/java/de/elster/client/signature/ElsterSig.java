/*
 * Stand-in fuer die Signaturhilfen der ELSTER-Client-Bibliothek, die von
 * keiner Registry bezogen werden kann; geschrieben nach ihren Aufrufern im
 * Client. Rueckgabecodes reisen als XML in der Form
 * TransferHeader/RC/Rueckgabe/Code, Text und TransferHeader/RC/Stack/Code, Text.
 */
package de.elster.client.signature;

import de.elster.util.xml.Elster_ReturnCode;

public class ElsterSig {

    public static String returnCodeToTHeaderXML(Elster_ReturnCode rc) {
        return returnCodeToTHeaderXML(rc.getRueckgabecode(), rc.getRueckgabetext(),
            rc.getStackcode(), rc.getStacktext());
    }

    public static String returnCodeToTHeaderXML(String code, String text, String stackCode,
        String stackText) {
        return "<TransferHeader><RC><Rueckgabe><Code>" + code + "</Code><Text>" + escape(text)
            + "</Text></Rueckgabe><Stack><Code>" + stackCode + "</Code><Text>" + escape(stackText)
            + "</Text></Stack></RC></TransferHeader>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
