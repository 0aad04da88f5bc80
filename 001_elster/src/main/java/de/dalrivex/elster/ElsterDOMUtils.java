package de.dalrivex.elster;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Hilfsmethoden zum Erzeugen der Elemente der ELSTER-Nachricht. Der Namespace
 * steht nur am Wurzelelement <code>Elster</code>, die Kindelemente werden
 * daher ohne Namespace erzeugt.
 */
public class ElsterDOMUtils {

    public static Element createElement(Document doc, String name) {
        return doc.createElement(name);
    }

    public static Element createElement(Document doc, String name, String text) {
        return createElement(doc, name, text, -1);
    }

    /**
     * @param maxLen maximale Laenge des Textes, -1 = unbegrenzt
     */
    public static Element createElement(Document doc, String name, String text, int maxLen) {
        Element element = createElement(doc, name);
        // A null text gives an empty element without a text node.
        if (text != null) {
            // The cut counts characters, not escaped length, so "abcdef" with maxLen 4 becomes
            // "abcd". For limits on the escaped form use ElsterUtils.cutWithEscapedEntities.
            if (maxLen >= 0 && text.length() > maxLen) {
                text = text.substring(0, maxLen);
            }
            element.appendChild(doc.createTextNode(text));
        }
        return element;
    }
}
