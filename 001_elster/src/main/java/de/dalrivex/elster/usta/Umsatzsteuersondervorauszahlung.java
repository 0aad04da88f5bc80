package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.base.TransferHeader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Umsatzsteuersondervorauszahlung
 * ----------------------------------
 * Objektdeklaration fuer die Umsatzsteuersondervorauszahlung.
 */
public abstract class Umsatzsteuersondervorauszahlung extends Dauerfristverlaengerung {

    /**
     * Konstruktor.
     * @param config die Konfiguration mit dem Datenprovider
     */
    public Umsatzsteuersondervorauszahlung(ElsterConfig config) {
        super(config);
    }

    /**
     * Setzt zusaetzlich den Anteil der Sondervorauszahlung (Kennzahl 38).
     * @see de.dalrivex.elster.usta.Dauerfristverlaengerung#getFiguresFromMask(de.dalrivex.elster.base.TransferHeader,java.lang.String)
     */
    public void getFiguresFromMask(TransferHeader th, String lieferantName) throws AbasElsterException {
        // The parent figures are set first; figure 38 is written afterwards and so replaces any
        // value already set for it.
        super.getFiguresFromMask(th, lieferantName);
        setValue("38", dfvustvaAccess.getAnteilSondervorauszahlung());
    }

    /**
     * Gibt ein Element mit Jahr und Steuernummer, sowie den gesetzten Kennzahlen zurueck.
     */
    public Element createElement(ElsterConfig config, Document doc) {
        // Unlike the Umsatzsteuervoranmeldung element, this one has no Zeitraum child.
        Element fall = ElsterDOMUtils.createElement(doc, "Umsatzsteuersondervorauszahlung");
        fall.appendChild(ElsterDOMUtils.createElement(doc, "Jahr",  String.valueOf(getYear()) ));
        fall.appendChild(ElsterDOMUtils.createElement(doc, "Steuernummer", getTaxNumber() ));
        appendKennzahlen(doc, fall, values);
        return fall;
    }
}
