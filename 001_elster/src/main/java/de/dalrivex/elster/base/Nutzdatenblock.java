package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.ElsterDOMUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One header plus its payload; both must be set before createElement, otherwise it fails with a
 * NullPointerException.
 */
public class Nutzdatenblock implements ElsterDOMFragment {

    private PayloadHeader payloadHeader;

    private Nutzdaten payload;

    /**
     * Returns the payload.
     * 
     * @return Nutzdaten
     */
    public Nutzdaten getPayload() {
        return payload;
    }

    /**
     * Sets the payload.
     * 
     * @param payload
     *            The payload to set
     */
    public void setPayload(Nutzdaten payload) {
        this.payload = payload;
    }

    /**
     * Returns the payloadHeader.
     * 
     * @return PayloadHeader
     */
    public PayloadHeader getPayloadHeader() {
        return payloadHeader;
    }

    /**
     * Sets the payloadHeader.
     * 
     * @param payloadHeader
     *            The payloadHeader to set
     */
    public void setPayloadHeader(PayloadHeader payloadHeader) {
        this.payloadHeader = payloadHeader;
    }

    public Element createElement(ElsterConfig config, Document doc) {
        Element block = ElsterDOMUtils.createElement(doc, "Nutzdatenblock");
        // NutzdatenHeader is appended before Nutzdaten; this order is part of the generated
        // structure.
        block.appendChild(payloadHeader.createElement(config, doc));
        block.appendChild(payload.createElement(config, doc));
        return block;
    }

}
