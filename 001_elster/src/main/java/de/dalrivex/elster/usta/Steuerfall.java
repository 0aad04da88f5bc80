package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.ElsterUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Die Klasse beinhaltet fuer jeden Besteuerungszeitraum die Kennzahlen
 * der Steuerarten, fuer die Anmeldungssteuern elektronisch 
 * uebermittelt werden sollen.<br>
 */
public class Steuerfall implements ElsterDOMFragment {
    
    /** Umsatzsteuervoranmeldung kann hier eingetragen werden. */        
    private Umsatzsteuervoranmeldung ustva;
    
    /**
     * Set for a permanent extension request; it takes precedence over ustva when the element is
     * built.
     */
    private Dauerfristverlaengerung dfv;

	/**
	 * @return the dfv
	 */
	public Dauerfristverlaengerung getDauerfristverlaengerung() {
		return dfv;
	}

	/**
	 * @param dfv the dfv to set
	 */
	public void setDauerfristverlaengerung(Dauerfristverlaengerung dfv) {
		this.dfv = dfv;
	}

	/**
     * @return Returns the ustva.
     */
    public Umsatzsteuervoranmeldung getUmsatzsteuervoranmeldung() {
        return ustva;
    }
    
    /**
     * @param ustva The ustva to set.
     */
    public void setUmsatzsteuervoranmeldung(Umsatzsteuervoranmeldung ustva) {
        this.ustva = ustva;
    }
    
    /**
     * Implementierung des Interfaces ElsterDOMFragement. Mit dieser
     * Methode wird ein Steuerfall-Element des XML-Dokuments gefuellt.<br>
     * {@inheritDoc} 
     */
    public Element createElement(ElsterConfig config, Document doc) {
        Element sfElem = ElsterDOMUtils.createElement(doc, "Steuerfall");
        // When both are set, only the Dauerfristverlaengerung is written and ustva is silently
        // ignored.
        if (getDauerfristverlaengerung() != null) {
        	sfElem.appendChild(getDauerfristverlaengerung().createElement(config, doc));
        } else {
        	if (getUmsatzsteuervoranmeldung() != null) {
                sfElem.appendChild(getUmsatzsteuervoranmeldung().createElement(config, doc));
        	} else {
        		// With neither set, this fails with message 40. No throws clause is declared, so
        		// AbasElsterException is unchecked here and reaches callers of
        		// Anmeldungssteuern.createElement.
        		String msg = ElsterUtils.getSaveMessage(40, null, "Kein Steuerfall definiert.");
        		throw new AbasElsterException(msg);
        	}
        }
        return sfElem;
    }
}
