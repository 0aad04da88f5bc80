package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.ElsterUStVADataProvider;
import de.dalrivex.elster.base.TransferHeader;
import de.dalrivex.elster.utils.NumberFormatTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Umsatzsteuervoranmeldung
 * ----------------------------
 * Objektdeklaration für die Umsatzsteuervoranmeldung UStVA.
 */
public abstract class Umsatzsteuervoranmeldung extends UStA {
    private ElsterUStVADataProvider ustvaAccess;
    
    /**
     * Konstruktor.
     *
     * @param config die Konfiguration; ihr Datenprovider liefert die Werte
     *               aus dem abas ERP ins Modell.
     */
    public Umsatzsteuervoranmeldung(ElsterConfig config) {
        super(config);
        // The data provider must be an ElsterUStVADataProvider, or the constructor throws
        // ClassCastException.
        this.ustvaAccess = (ElsterUStVADataProvider) config.getDataProvider();
    }

    /**
     * Diese Methode ermittelt Werte für die Kennzahlen aus dem Datenprovider
     * und trägt diese in die Datenstruktur des Formulars ein.
     *
     * @param th Der Transfer-Header.
     * @throws AbasElsterException exception
     */
    public void getFiguresFromMask(TransferHeader th) throws AbasElsterException {
        // Each flag sets its figure to "1" only when true; otherwise the figure stays unset.
        if (this.ustvaAccess.isBericht())
            setValue("10", "1");

        if (this.ustvaAccess.isEinzug())
            setValue("26", "1");

        if (this.ustvaAccess.isVerrech())
            setValue("29", "1");

        if (this.ustvaAccess.isBelege())
            setValue("22", "1");
            
        // Figure 09 is set before setzeKennzahlen. checkMandatoryFigures runs last, so it sees the
        // flags, figure 09 and the provider values.
        setValue("09", buildFigure09(th));
        
        this.ustvaAccess.setzeKennzahlen(this);
        checkMandatoryFigures();
    }
    
    /**
     * Baut die Kennzahl 09 aus den Daten des Mandanten und des Mitwirkenden.
     * @param th
     */
    protected String buildFigure09(TransferHeader th) {
        String berater = null;
        String beruf = null;
        // With no Mitwirkender, both phone parts stay null. Beruf is always null here.
        String[] telefon = new String[2];
        String mandant = ustvaAccess.getMandantName();
        if(ustvaAccess.hasMitwirkender()) {
            berater = ustvaAccess.getMitwirkenderName();
            telefon = splitTelephone(ustvaAccess.getMitwirkenderTelefon(),6,14);
        }

        return buildFigure09(th, berater, beruf, telefon[0], telefon[1], mandant);
    }
    
    /** 
     * @see de.dalrivex.elster.usta.UStA#setRowFigure(java.lang.String, java.lang.String)
     * Zusätzlich wird geprüft, dass bestimmte Kennzahlen positiv sein müssen.
     */                                                                                       
    public void setRowFigure(String figureName, String figureValue) throws AbasElsterException {
        if(log.isDebugEnabled()) log.debug("Versuche Wert zu setzen (" + figureName + "=" + figureValue + ").");
        
        // A figure that isValidFigure rejects is ignored without an error.
        if(isValidFigure(figureName)) { 
            String value = figureValue;
            
            // The sign check uses the value after truncateFraction, the same value that figures
            // without cents store.
            if(hasToBePositive(figureName) && NumberFormatTools.truncateFraction(figureValue) < 0)
                throw new AbasElsterException("Das Kennzeichen " + figureName + " muss positiv sein (Wert: " + figureValue + ")");
            
            // Figures without cents are stored as the truncated whole number; all others keep the
            // string as given.
            if(isWithoutCents(figureName)) {
                value = String.valueOf(NumberFormatTools.truncateFraction(figureValue));
            } else {
                value = figureValue;                
            }
            setValue(figureName,value);
        }
    }
    
    /**
     * Gibt ein Element mit Jahr, Zeitraum und Steuernummer, sowie den gesetzten Kennzahlen zurück.
     */
    public Element createElement(ElsterConfig config, Document doc) {
        // The child order is Jahr, Zeitraum and Steuernummer, followed by the figures.
        Element fall = ElsterDOMUtils.createElement(doc, "Umsatzsteuervoranmeldung");
        fall.appendChild(ElsterDOMUtils.createElement(doc, "Jahr", String.valueOf(getYear()) ));
        fall.appendChild(ElsterDOMUtils.createElement(doc, "Zeitraum", getPeriod() ));
        fall.appendChild(ElsterDOMUtils.createElement(doc, "Steuernummer", getTaxNumber() ));
        appendKennzahlen(doc, fall, values);
        return fall;
    }
}
