/*
 * Collects payload blocks in the order they are added and serializes them as the children of one
 * DatenTeil DOM element, letting each block build its own element.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.ElsterDOMUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DatenTeil implements ElsterDOMFragment {

    /**
     * Keeps blocks in insertion order, and createElement emits them in that same order.
     */
    private List /* Nutzdatenblock */ payloadBlocks = new LinkedList();

    /**
     * Returns the payloadBlocks.
     * 
     * @return List
     */
    public List getPayloadBlocks() {
        // Returns the live list rather than a copy, so changes made through it show up in the next
        // createElement.
        return payloadBlocks;
    }

    /**
     * Adds a payload block.
     * 
     * @param payloadBlock
     *
     */
    public void addPayloadBlock(Nutzdatenblock payloadBlock) {
        payloadBlocks.add(payloadBlock);
    }

    public Element createElement(ElsterConfig config, final Document doc) {
        Element datenTeil = ElsterDOMUtils.createElement(doc, "DatenTeil");

        // An empty list still yields an empty DatenTeil element.
        for (Iterator it = payloadBlocks.iterator(); it.hasNext();) {
            ElsterDOMFragment block = (ElsterDOMFragment)it.next();
            datenTeil.appendChild(block.createElement(config, doc));
        }

        return datenTeil;
    }

}
