/*
 * Holds the values of a version 10 payload header and writes them as a NutzdatenHeader DOM
 * element. The setters are filled by PayloadHeaderFactory; createElement then emits the ticket,
 * receiver, optional signatures, manufacturer and supplier children in a fixed order. Signatures
 * are kept in one PayloadSignatures object, which is either replaced as a whole or created on
 * first use and extended one entry at a time.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.base.sign.PayloadSignatures;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PayloadHeader_v10 implements PayloadHeader {

    /**
     * The string fields start as empty strings, so getters of unset fields return "" rather than
     * null.
     */
    private String nutzdatenTicket = "";

    private String empfaengerID = "";

    private String empfaenger = "";

    private String produktName = "";

    private String produktVersion = "";

    private String datenLieferant = "";

    /**
     * Stays null until a signature is added; createElement writes a signature element only when it
     * is set.
     */
    private PayloadSignatures signatures;

    /**
     * Written as the version attribute of the NutzdatenHeader element.
     */
    private static final String version = "10";

    public String getDatenLieferant() {
        return datenLieferant;
    }

    public void setDatenLieferant(String datenLieferant) {
        this.datenLieferant = datenLieferant;
    }

    public String getEmpfaenger() {
        return empfaenger;
    }

    public void setEmpfaenger(String empfaenger) {
        this.empfaenger = empfaenger;
    }

    public String getEmpfaengerID() {
        return empfaengerID;
    }

    public void setEmpfaengerID(String empfaengerArt) {
        this.empfaengerID = empfaengerArt;
    }

    public String getNutzdatenTicket() {
        return nutzdatenTicket;
    }

    public void setNutzdatenTicket(String nutzdatenTicket) {
        this.nutzdatenTicket = nutzdatenTicket;
    }

    public String getProduktName() {
        return produktName;
    }

    public void setProduktName(String produktName) {
        this.produktName = produktName;
    }

    public String getProduktVersion() {
        return produktVersion;
    }

    public void setProduktVersion(String produktVersion) {
        this.produktVersion = produktVersion;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Replaces any signatures collected so far, including those added through addSingleSignature.
     */
    public void addSignatures(PayloadSignatures signatures) {
        this.signatures = signatures;
    }

    /**
     * Children are appended in this order: NutzdatenTicket, Empfaenger with id attribute, optional
     * signatures, Hersteller with ProduktName and ProduktVersion, DatenLieferant; reordering the
     * appends changes the order of the generated XML.
     */
    public Element createElement(ElsterConfig config, Document doc) {
        Element ndh = ElsterDOMUtils.createElement(doc, "NutzdatenHeader");
        ndh.setAttribute("version", getVersion());
        // A null or empty ticket is written as "1", the same default PayloadHeaderFactory uses.
        String ticket = "1";
        if(getNutzdatenTicket()!=null && getNutzdatenTicket().length()>0)
            ticket = getNutzdatenTicket();
        ndh.appendChild(ElsterDOMUtils.createElement(doc, "NutzdatenTicket",ticket));
        Element empf = ElsterDOMUtils
                .createElement(doc, "Empfaenger", getEmpfaenger());
        empf.setAttribute("id", getEmpfaengerID());
        ndh.appendChild(empf);
        if (signatures != null)
            ndh.appendChild(signatures.createElement(config, doc));
        Element hersteller = ElsterDOMUtils.createElement(doc, "Hersteller");
        hersteller.appendChild(ElsterDOMUtils
                .createElement(doc, "ProduktName", getProduktName()));
        hersteller.appendChild(ElsterDOMUtils.createElement(doc,
                "ProduktVersion", getProduktVersion()));
        ndh.appendChild(hersteller);
        ndh.appendChild(ElsterDOMUtils.createElement(doc, "DatenLieferant", getDatenLieferant()));
        return ndh;
    }

    /**
     * The first call creates the PayloadSignatures container; later calls append to the same
     * container.
     */
    public void addSingleSignature(String vorname, String nachname) {
        if(signatures==null)
            signatures = new PayloadSignatures();
        signatures.addSignature(vorname, nachname);
    }

}
