/*
 * Base for the year-specific Dauerfristverlaengerung classes. It reads flags and advisor details
 * from the data provider taken from the config, records them as figures through setValue, and
 * writes a Dauerfristverlaengerung element holding Jahr, Steuernummer and the collected
 * Kennzahlen. getFiguresFromMask fills the values that createElement later appends.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDFVUtils;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.base.TransferHeader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Basisklasse fuer die Dauerfristverlaengerung eines Jahres.<br> 
 */

public abstract class Dauerfristverlaengerung extends UStA {
	
	protected ElsterDFVUtils dfvustvaAccess = null;
	
    /** Konstruktor. */
    public Dauerfristverlaengerung(ElsterConfig config) {
        super(config);
        // The config's data provider must be an ElsterDFVUtils, otherwise construction fails with
        // ClassCastException.
        dfvustvaAccess = (ElsterDFVUtils)config.getDataProvider();
    }
    
    /**
     * Figures 10, 26 and 29 are set to "1" only when the matching provider flag is true and stay
     * unset otherwise; figure 09 is set on every call.
     */
    public void getFiguresFromMask(TransferHeader th, String lieferantName) throws AbasElsterException {
    	if (dfvustvaAccess.isBericht()) {
            setValue("10", "1");
        }

        if (dfvustvaAccess.isEinzug()) {
            setValue("26", "1");
        }

        if (dfvustvaAccess.isVerrech()) {
            setValue("29", "1");
        }
        
        setValue("09", buildFigure09(th, lieferantName));
    }
    
    /**
     * Advisor job and phone parts are read only when an advisor name is present; with a null or
     * empty name, the job and both phone parts stay null when passed on.
     */
    private String buildFigure09(TransferHeader th, String lieferantName) throws AbasElsterException {
    	// Fuellt bei Bedarf den Steuerberater ein
        String berater = dfvustvaAccess.getMitwirkenderName();
        String beruf = null;
        String[] telefon = new String[2];

        if (berater != null && berater.length() > 0) {
            beruf = dfvustvaAccess.getMitwirkenderBeruf();

            telefon[0] = dfvustvaAccess.getMitwirkenderVorwahl();
            telefon[1] = dfvustvaAccess.getMitwirkenderTelefon();
        }
    	
    	return buildFigure09(th, berater, beruf, telefon[0], telefon[1], lieferantName);    	
    } 
    
    /**
     * Implementierung des Interfaces ElsterDOMFragement. Mit dieser
     * Methode wird ein Dauerfristverlaengerung-Element des XML-Dokuments gefüllt.<br>
     * {@inheritDoc} 
     */
    public Element createElement(ElsterConfig config, Document doc) {
        Element fall = ElsterDOMUtils.createElement(doc, "Dauerfristverlaengerung");
        fall.appendChild(
                ElsterDOMUtils.createElement(doc, "Jahr", String.valueOf(getYear())));
        fall.appendChild(
                ElsterDOMUtils.createElement(doc, "Steuernummer", getTaxNumber()));
        
        // Appends the collected values after Jahr and Steuernummer, fixing that element order.
        appendKennzahlen(doc, fall, values);
        
        return fall;
    }

}
