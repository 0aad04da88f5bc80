package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.base.ElsterVersion;
import de.dalrivex.elster.base.PayloadObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Die Klasse beinhaltet alle Daten, die fuer elektronische Voranmeldungen 
 * benoetigt werden.<br>
 */
public class Anmeldungssteuern implements PayloadObject {
    
    /** Das Logging Facility. */
    @SuppressWarnings("unused")
	    private static final Log log = LogFactory.getLog(Anmeldungssteuern.class);
    
    /** Daten des Datenlieferanten. */
    private DatenLieferant datenLieferant;
    
    /** Dieses Datum wird in die XML-Daten geschrieben.  */
    private String erstellungsdatum;
    
    
    /** Fuer jeden Besteuerungszeitraum koennen hier die Kennzahlen der Steuerarten eingegeben werden. */
    private Steuerfall steuerfall;
    
    /** Konstruktor. */
    public Anmeldungssteuern() {
    } 
    
    /**
     * @return Returns the datenLieferant.
     */
    public DatenLieferant getDatenLieferant() {
        return datenLieferant;
    }
    
    /**
     * @param datenLieferant The datenLieferant to set.
     */
    public void setDatenLieferant(DatenLieferant datenLieferant) {
        this.datenLieferant = datenLieferant;
    }
    
    /**
     * @return Returns the erstellungsdatum.
     */
    public String getErstellungsdatum() {
        return erstellungsdatum;
    }
    
    /**
     * @param erstellungsdatum The erstellungsdatum to set.
     */
    public void setErstellungsdatum(String erstellungsdatum) {
        this.erstellungsdatum = erstellungsdatum;
    }
    
    /**
     * @return Returns the steuerfall.
     */
    public Steuerfall getSteuerfall() {
        return steuerfall;
    }
    
    /**
     * @param steuerfall The steuerfall to set.
     */
    public void setSteuerfall(Steuerfall steuerfall) {
        this.steuerfall = steuerfall;
    }
    
    /**
     * Erzeugt ein Anmeldungsteuern-Element des gleichnamigen XML-Dokuments.<br>
     * {@inheritDoc}
     * @see de.dalrivex.elster.ElsterDOMFragment#createElement(de.dalrivex.elster.ElsterConfig,org.w3c.dom.Document)
     */
    public Element createElement(ElsterConfig config, Document doc) {
        
        // Builds the children in a fixed order: DatenLieferant, Erstellungsdatum, Steuerfall. Both
        // the data supplier and the Steuerfall must be set beforehand; a null for either fails
        // with a NullPointerException partway through.
        Element anmStElem = ElsterDOMUtils.createElement(doc, "Anmeldungssteuern");
        anmStElem.setAttribute("art", config.getElsterVersion().getDatenArt(config.getDatenArt()));
        anmStElem.setAttribute("version", config.getElsterVersion().getVersion());
        
        DatenLieferant dl = getDatenLieferant();
        Element lieferant = ElsterDOMUtils.createElement(doc, "DatenLieferant");
        // Each supplier field passes its own length argument (45, 30, 12, 30). Keep these in step
        // with the element they belong to.
        lieferant.appendChild(ElsterDOMUtils.createElement(doc, "Name", dl.getName(), 45));
        lieferant.appendChild(ElsterDOMUtils.createElement(doc, "Strasse", dl.getStrasse(), 30));
        lieferant.appendChild(ElsterDOMUtils.createElement(doc, "PLZ", dl.getPlz(), 12));
        lieferant.appendChild(ElsterDOMUtils.createElement(doc, "Ort", dl.getOrt(), 30));
        // Telefon and Email are written only for ElsterVersion V200601 or later. Earlier versions
        // never get them, even when they are filled.
        if (config.getElsterVersion().compareTo(ElsterVersion.V200601) >= 0) {
            // A null or empty value leaves the element out rather than writing an empty one.
            if (dl.getTelefon() != null && dl.getTelefon().length() > 0) {
                lieferant.appendChild(ElsterDOMUtils.createElement(doc, "Telefon", dl.getTelefon(), 20));
            }
            if (dl.getEmail() != null && dl.getEmail().length() > 0) {
                lieferant.appendChild(ElsterDOMUtils.createElement(doc, "Email", dl.getEmail(), 70));
            }
        }
        anmStElem.appendChild(lieferant);       
        anmStElem.appendChild(
                ElsterDOMUtils.createElement(doc, "Erstellungsdatum", getErstellungsdatum()));
        
        // An AbasElsterException from Steuerfall, raised when no case is defined, passes through
        // here.
        anmStElem.appendChild(getSteuerfall().createElement(config, doc));
        
        return anmStElem;       
    }
}
