/*
 * Assembles an ElsterMessage for a Dauerfristverlaengerung from the DFV data provider obtained for
 * the config. It builds a transfer header, a payload header for recipient EMPFAENGER_ID_F, and
 * Nutzdaten wrapping an Anmeldungssteuern that carries supplier data, the creation date and a
 * Steuerfall. The year-specific Dauerfristverlaengerung is taken from the UStAElsterConfig,
 * checked against the provider's year, and filled with the tax number and the figures before it is
 * attached to the Steuerfall.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterDFVDataProvider;
import de.dalrivex.elster.ElsterDFVUtils;
import de.dalrivex.elster.ElsterDataProviderUtils;
import de.dalrivex.elster.ElsterUtils;
import de.dalrivex.elster.base.ElsterMessage;
import de.dalrivex.elster.base.Nutzdaten;
import de.dalrivex.elster.base.PayloadHeader;
import de.dalrivex.elster.base.PayloadHeaderFactory;
import de.dalrivex.elster.base.TransferHeader;
import de.dalrivex.elster.base.TransferHeaderFactory;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ein MessageBuilder-Instanz ist zustaendig fuer das
 * Zusammensetzen einer ElsterMessage-Instanz fuer eine
 * Dauerfristverlaengerung.<br>
 */
public final class DFVMessageBuilder extends UStAMessageBuilder {
	
	/** Das Logging Facility. */
	private static Log log = LogFactory.getLog(DFVMessageBuilder.class);
	    
    /**
     * Konstruktor.
     * @param config die Konfiguration der Uebermittlung
     */
    public DFVMessageBuilder(UStAElsterConfig config) {
        super(config);        
    }
    
    /** {@inheritDoc} */
    public ElsterMessage createElsterMessage() throws AbasElsterException {
    	
        log.info("Erstelle Dauerfristverl\u00e4ngerung.");
        
        ElsterDFVDataProvider dfvAccess = ElsterDFVUtils.getDataProvider(config);
        
        String steuerNr = dfvAccess.getSteuernummer();
        String faNummer = dfvAccess.getFANummer();
        
        // Combines the provider's tax number with the tax office number into the form that
        // Dauerfristverlaengerung writes as its Steuernummer element.
        String elsterSteuerNr = ElsterDataProviderUtils.getElsterStNr(steuerNr, faNummer);           
        
        ElsterMessage message = new ElsterMessage(config);  
        
        // gemeinsamer Header
        TransferHeader th = TransferHeaderFactory.createTransferHeader(config, dfvAccess);        
        message.setTransferHeader(th);            
        
        PayloadHeader ndh = PayloadHeaderFactory.createPayloadHeader(config, null, PayloadHeaderFactory.EMPFAENGER_ID_F, dfvAccess);
                
        Nutzdaten nd      = new Nutzdaten();        
        Anmeldungssteuern anmSteuern = new Anmeldungssteuern();
        
        // Only name, street, postcode and city are set; Anmeldungssteuern writes Telefon and Email
        // only when those values are non-empty.
        DatenLieferant datenLieferant = new DatenLieferant();        
        
        datenLieferant.setName(dfvAccess.getLieferantName());
        datenLieferant.setStrasse(dfvAccess.getLieferantStrasse());
        datenLieferant.setPlz(dfvAccess.getLieferantPLZ());
        datenLieferant.setOrt(dfvAccess.getLieferantOrt());
        
        anmSteuern.setDatenLieferant(datenLieferant);
        
        Steuerfall fall = new Steuerfall();       
        
        // Erstellungsdatum - muss immer gefuellt werden!
        Calendar erstDat = dfvAccess.getErstellungsdatum();
        
        // The pattern gives a four-digit year followed by two-digit month and day, eight digits in
        // all, which Anmeldungssteuern passes to its Erstellungsdatum element.
        anmSteuern.setErstellungsdatum(
                ElsterDataProviderUtils.formatDate(erstDat, "yyyyMMdd"));        
        
        // Fuellt das Dauerfristverlaengerung Objekt
        UStAElsterConfig ustaConfig = (UStAElsterConfig)config;
        // The cast requires the config to hold a Dauerfristverlaengerung subclass such as DFV2010;
        // any other UStA type fails here with ClassCastException.
        Dauerfristverlaengerung dfv = (Dauerfristverlaengerung)ustaConfig.getUStA();

        int year = dfvAccess.getJahr();
		
		// A year the instance rejects stops the build with AbasElsterException, unless
		// ElsterUtils.inRefSys() is true, in which case the year check is skipped.
		if (!dfv.isValidYear(year) && !ElsterUtils.inRefSys()) {
			String msg = ElsterUtils.getSaveMessage(6, null, 
                    "Ung\u00fcltiger Zeitraum fuer die elektronische Uebermittlung.");
			throw new AbasElsterException(msg);
		}
        
         
        dfv.setTaxNumber(elsterSteuerNr);
        // Fills figures 10, 26, 29 and 09 from the provider flags, the transfer header and the
        // supplier name.
        dfv.getFiguresFromMask(th, dfvAccess.getLieferantName());
                
                
        // Only the Dauerfristverlaengerung is set, so Steuerfall.createElement emits it rather
        // than an Umsatzsteuervoranmeldung.
        fall.setDauerfristverlaengerung(dfv);
        anmSteuern.setSteuerfall(fall);
        
        nd.setPayloadObject(anmSteuern);                   
                   
        message.appendPayload(ndh, nd);     
        
        return message;
    }     
    

}
