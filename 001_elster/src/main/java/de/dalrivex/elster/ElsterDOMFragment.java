package de.dalrivex.elster;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ein Teil der ELSTER-Nachricht, der sich selbst als DOM-Element erzeugt.
 */
public interface ElsterDOMFragment {

    /**
     * The writer appends the returned element to doc itself.
     */
    public Element createElement(ElsterConfig config, Document doc);

}
