/*
 * Wraps a single payload object in a Nutzdaten DOM element. The object must be set before
 * createElement is called, because serialization fails without it.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.ElsterUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class implements the element Nutzdaten.
 */
public class Nutzdaten implements ElsterDOMFragment {

    /**
     * May be null until it is set, and createElement rejects that case instead of writing an empty
     * element.
     */
    private PayloadObject payloadObject;

    /**
     * Returns the payloadObject.
     * 
     * @return PayloadObject
     */
    public PayloadObject getPayloadObject() {
        return payloadObject;
    }

    /**
     * Sets the payloadObject.
     * 
     * @param payloadObject
     *            The payloadObject to set
     */
    public void setPayloadObject(PayloadObject payloadObject) {
        this.payloadObject = payloadObject;
    }

    public Element createElement(ElsterConfig config, final Document doc) {
        Element nd = ElsterDOMUtils.createElement(doc, "Nutzdaten");
        PayloadObject po = getPayloadObject();
        if (po != null) {
            nd.appendChild(po.createElement(config, doc));
        } else {
            // Passes message number 39 and a German default text to getSaveMessage; the result
            // becomes the exception message.
            String msg =
                ElsterUtils.getSaveMessage(39, null,
                    "Keinen zu übertragenden Geschäftsvorfall in den Nutzdaten gefunden");
            // Thrown without a throws clause, so the exception type is unchecked; the caller gets
            // no element back.
            throw new AbasElsterException(msg);
        }
        return nd;
    }
}
