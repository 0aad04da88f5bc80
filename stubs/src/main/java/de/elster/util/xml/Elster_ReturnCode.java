/*
 * Stand-in fuer den Rueckgabecode der ELSTER-Client-Bibliothek, die von
 * keiner Registry bezogen werden kann; geschrieben nach seinen Aufrufern im
 * Client. Er liest Rueckgabe/Code, Text und Stack/Code, Text aus dem XML;
 * nennt das XML keinen Code, ist er "0".
 */
package de.elster.util.xml;

import de.elster.client.util.ElsterException;

public class Elster_ReturnCode {

    private final String rueckgabecode;
    private final String rueckgabetext;
    private final String stackcode;
    private final String stacktext;

    public Elster_ReturnCode(String xml) throws ElsterException {
        if (xml == null) {
            throw new ElsterException("Kein XML f\u00fcr den R\u00fcckgabecode", 1);
        }
        String rueckgabe = ElsterXMLWorker.tag2tag(xml, "Rueckgabe", 0);
        String stack = ElsterXMLWorker.tag2tag(xml, "Stack", 0);
        rueckgabecode = code(ElsterXMLWorker.tag2tagBetween(rueckgabe, "Code"));
        rueckgabetext = text(ElsterXMLWorker.tag2tagBetween(rueckgabe, "Text"));
        stackcode = code(ElsterXMLWorker.tag2tagBetween(stack, "Code"));
        stacktext = text(ElsterXMLWorker.tag2tagBetween(stack, "Text"));
    }

    private static String code(String code) {
        return code.trim().length() == 0 ? "0" : code.trim();
    }

    private static String text(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&apos;", "'").replace("&amp;", "&");
    }

    public String getRueckgabecode() {
        return rueckgabecode;
    }

    public String getRueckgabetext() {
        return rueckgabetext;
    }

    public String getStackcode() {
        return stackcode;
    }

    public String getStacktext() {
        return stacktext;
    }
}
