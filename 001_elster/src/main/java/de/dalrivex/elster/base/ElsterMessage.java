package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMFragment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ElsterMessage implements ElsterDOMFragment {

    private TransferHeader transferHeader;
    private DatenTeil dataPart;

    private ElsterConfig config;

    public ElsterMessage(ElsterConfig config) {
        this.config = config;
    }

    public DatenTeil getDataPart() {
        // Null until the first appendPayload call.
        return dataPart;
    }

    /**
     * Fügt dem DatenTeil einen neuen Nutzdatenblock aus Payload-Header und Nutzdaten an. Der
     * DatenTeil wird beim ersten Aufruf angelegt.
     * @param payloadHeader
     * @param payload
     */
    public void appendPayload(PayloadHeader payloadHeader, Nutzdaten payload) {
        // Created on first use, so repeated calls collect all blocks in one DatenTeil.
        if (getDataPart() == null) {
            dataPart = new DatenTeil();
        }

        Nutzdatenblock block = new Nutzdatenblock();
        block.setPayloadHeader(payloadHeader);
        block.setPayload(payload);
        dataPart.addPayloadBlock(block);
    }

    public TransferHeader getTransferHeader() {
        return transferHeader;
    }

    public void setTransferHeader(TransferHeader transferHeader) {
        this.transferHeader = transferHeader;
    }

    /**
     * Diese Methode liefert <code>true</code>, wenn es sich bei dieser Message um eine Testversion
     * handelt.
     * 
     * @return <code>true</code> für Test-Nutzdaten.
     */
    public boolean isTest() {
        // Without a transfer header the message counts as non-test.
        if (transferHeader != null) {
            return transferHeader.isTest();
        }
        return false;
    }

    public ElsterConfig getConfig() {
        return config;
    }

    /**
     * Uses the config argument, not the one from the constructor. A transfer header and at least
     * one appendPayload are required first, otherwise a NullPointerException follows.
     */
    public Element createElement(ElsterConfig config, final Document doc) {
        Element root = doc.createElementNS(config.getElsterVersion().getElsterNamespace(), "Elster");
        // TransferHeader comes before DatenTeil, the tree order that getEncryptedTagsXPaths lists.
        root.appendChild(transferHeader.createElement(config, doc));
        root.appendChild(dataPart.createElement(config, doc));
        return root;
    }
}
