/*
 * Holds the values of a version-8 transfer header as strings and writes them into a DOM
 * TransferHeader element. Each field starts as an empty string and is filled through its setter.
 * createElement emits every child in a fixed order, even when its value is empty, and nests
 * encryption, compression, data size and transport key under Datei. isTest delegates to
 * ElsterConstants using the stored test marker, and the schema is looked up from the version
 * number 8.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterConstants;
import de.dalrivex.elster.ElsterDOMUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Transfer Header Version 8. In dieser Version wird das TransferHeader Element
 * wie folgt erzeugt:
 * 
 * <pre>
 * &lt;TransferHeader version=&quot;8&quot;&gt;
 * 
 *  &lt;Verfahren&gt;ElsterLohn&lt;/Verfahren&gt;
 *  &lt;DatenArt&gt;Antrag&lt;/DatenArt&gt;
 *  &lt;Vorgang&gt;send-NoSig&lt;/Vorgang&gt;
 *  &lt;Testmerker&gt;700000000&lt;/Testmerker&gt;
 *  &lt;HerstellerID&gt;74931&lt;/HerstellerID&gt;
 *  &lt;DatenLieferant&gt;Name;PLZ;Ort;Strasse;Land;Telefon;EMail;Ansprechpartner&lt;/DatenLieferant&gt;
 *  &lt;Datei&gt;
 *   &lt;Verschluesselung&gt;PKCS#7v1.5&lt;/Verschluesselung&gt;
 *   &lt;Kompression&gt;GZIP&lt;/Kompression&gt;
 *   &lt;DatenGroesse&gt;1&lt;/DatenGroesse&gt;
 *   &lt;TransportSchluessel&gt;...&lt;/TransportSchluessel&gt;
 *  &lt;/Datei&gt;
 *  &lt;VersionClient&gt;1&lt;/VersionClient&gt;
 * &lt;/TransferHeader&gt;
 * </pre>
 */
public class TransferHeader_v8 extends TransferHeader{
    /* version 8 */
    private static final String version = "8"; //$NON-NLS-1$
    // interne daten
    private String verfahren = ""; //$NON-NLS-1$
    private String datenArt = ""; //$NON-NLS-1$
    private String vorgang = ""; //$NON-NLS-1$
    /**
     * The test marker drives isTest, and through it the HerstellerID that the factory chooses.
     */
    private String testmerker = ""; //$NON-NLS-1$
    /**
     * Set after construction and after the test marker, since the value depends on isTest.
     */
    private String herstellerID = ""; //$NON-NLS-1$
    /**
     * Holds the semicolon-separated sender line, possibly carrying the portal prefix.
     */
    private String datenLieferant = ""; //$NON-NLS-1$
    // <Datei>
    private String verschluesselung = ""; //$NON-NLS-1$
    private String kompression = ""; //$NON-NLS-1$
    /**
     * createElement does not read this field; it always writes the literal "1" for DatenGroesse.
     */
    private String datenGroesse = ""; //$NON-NLS-1$
    /**
     * Stays "" unless setTransportSchluessel is called; the factory in this package does not set
     * it.
     */
    private String transportSchluessel = ""; //$NON-NLS-1$

    private String versionClient = ""; //$NON-NLS-1$


    public String getDatenArt() {
        return datenArt;
    }

    public void setDatenArt(String string) {
        datenArt = string;
    }

    public String getDatenGroesse() {
        return datenGroesse;
    }

    public void setDatenGroesse(String string) {
        datenGroesse = string;
    }

    public String getDatenLieferant() {
        return datenLieferant;
    }

    public void setDatenLieferant(String string) {
        datenLieferant = string;
    }

    public String getHerstellerID() {
        return herstellerID;
    }

    public void setHerstellerID(String string) {
        herstellerID = string;
    }

    public String getKompression() {
        return kompression;
    }

    public void setKompression(String string) {
        kompression = string;
    }

    public String getTestmerker() {
        return testmerker;
    }

    public void setTestmerker(String string) {
        testmerker = string;
    }

    public String getTransportSchluessel() {
        return transportSchluessel;
    }

    public void setTransportSchluessel(String string) {
        transportSchluessel = string;
    }

    public String getVerfahren() {
        return verfahren;
    }

    public void setVerfahren(String string) {
        verfahren = string;
    }

    public String getVerschluesselung() {
        return verschluesselung;
    }

    public void setVerschluesselung(String string) {
        verschluesselung = string;
    }

    public String getVersionClient() {
        return versionClient;
    }

    public void setVersionClient(String string) {
        versionClient = string;
    }

    public String getVorgang() {
        return vorgang;
    }

    public void setVorgang(String string) {
        vorgang = string;
    }

    /* (non-Javadoc)
     * @see de.dalrivex.elster.base.TransferHeader#getVersion()
     */
    public String getVersion() {
        return version;
    }
    /* (non-Javadoc)
     * @see de.dalrivex.elster.base.TransferHeader#getInternVersion()
     */
    public int getInternVersion() {
        // Parses the constant "8" into the int 8; getSchema relies on this value.
        return Integer.parseInt(getVersion());
    }

    /* (non-Javadoc)
     * @see de.dalrivex.elster.base.TransferHeader#isTest()
     */
    public boolean isTest() {
        // The setter accepts null, so a null marker counts as not a test instead of being passed
        // to ElsterConstants.isTest.
        if(testmerker != null)
            return ElsterConstants.isTest(getTestmerker());
        return false;
    }



    /* (non-Javadoc)
     * @see de.dalrivex.elster.base.TransferHeader#getSchema()
     */
    public String getSchema() {
        // The schema is resolved by the static lookup in TransferHeader using the internal version
        // 8.
        return TransferHeader.getSchemaExtern(getInternVersion());
    }

    /* (non-Javadoc)
     * @see de.dalrivex.elster.ElsterDOMFragment#createElement(de.dalrivex.elster.ElsterConfig, org.w3c.dom.Document)
     */
    public Element createElement(ElsterConfig config, Document doc) {
        // Children are appended in a fixed order. Reordering these calls changes the XML sequence
        // that consumers of the header receive.
        Element th = ElsterDOMUtils.createElement(doc,
            "TransferHeader");
        th.setAttribute("version", getVersion());

        th.appendChild(ElsterDOMUtils.createElement(doc, "Verfahren", getVerfahren()));
        th.appendChild(ElsterDOMUtils.createElement(doc, "DatenArt", getDatenArt()));
        th.appendChild(ElsterDOMUtils.createElement(doc, "Vorgang", getVorgang()));
        th.appendChild(ElsterDOMUtils.createElement(doc, "Testmerker", getTestmerker()));
        th.appendChild(ElsterDOMUtils.createElement(doc, "HerstellerID", getHerstellerID()));
        th.appendChild(ElsterDOMUtils.createElement(doc, "DatenLieferant",getDatenLieferant()));
        Element datei = ElsterDOMUtils.createElement(doc, "Datei");
        datei.appendChild(ElsterDOMUtils.createElement(doc, "Verschluesselung",getVerschluesselung()));
        datei.appendChild(ElsterDOMUtils.createElement(doc, "Kompression",getKompression()));
        // A literal "1" is written here regardless of the datenGroesse field.
        datei.appendChild(ElsterDOMUtils.createElement(doc, "DatenGroesse","1"));
        datei.appendChild(ElsterDOMUtils.createElement(doc, "TransportSchluessel",getTransportSchluessel()));
        th.appendChild(datei);
        // VersionClient follows the closing Datei group and is not placed inside it.
        th.appendChild(ElsterDOMUtils.createElement(doc, "VersionClient",getVersionClient()));

        return th;
    }
}
