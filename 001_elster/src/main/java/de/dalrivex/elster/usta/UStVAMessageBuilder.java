/*
 * Builds an ELSTER message for the advance VAT return. createElsterMessage reads the period dates,
 * year, tax number and sender from the data provider. It stops if either date is missing or the
 * two dates fall in different calendar years. It then attaches a transfer header and appends one
 * payload made of a header and data. That data wraps the sender, a creation date and a tax case
 * holding the Umsatzsteuervoranmeldung object taken from the config. setUStVADate turns the start
 * and end months into the period code, and the tax number and period are set on the return before
 * getFiguresFromMask fills in its figures.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterDataProviderUtils;
import de.dalrivex.elster.ElsterUStVADataProvider;
import de.dalrivex.elster.ElsterUStVAUtils;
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
 * Tool zum Erzeugen einer UStVA-Nachricht.
 */
public final class UStVAMessageBuilder extends UStAMessageBuilder {
    /**
     * Shared logger; the debug messages are built only when debug logging is on.
     */
    private static Log log = LogFactory.getLog(UStVAMessageBuilder.class);

    public UStVAMessageBuilder(UStAElsterConfig config) {
        super(config);
    }

    /**
     * Erzeugt ein Paket inkl. USt.
     * 
     * @throws AbasElsterException
     */
    public ElsterMessage createElsterMessage() throws AbasElsterException {
        log.info("Erstelle UStVA.");
        if(log.isDebugEnabled())
            log.debug("createUStVA() start");
        
        // All input for this message comes from this provider.
        ElsterUStVADataProvider ustvaAccess = ElsterUStVAUtils.getDataProvider(config);
        
        Calendar anfdat = ustvaAccess.getStartDatum();
        Calendar enddat = ustvaAccess.getEndeDatum();
        // A missing start or end date means the form has not been calculated yet, so nothing is
        // built.
        if(anfdat == null || enddat == null) {
            String msg = ElsterUtils.getSaveMessage(12, null,
            "Der Anmeldezeitraum konnte nicht ermittelt werden. Bitte das Formular berechnen.");
            throw new AbasElsterException(msg);
        }

        //Nur jahresübergreifende Zeiträume lassen wir nicht zu.
        if (anfdat.get(Calendar.YEAR) != enddat.get(Calendar.YEAR)) {
            String msg = ElsterUtils.getSaveMessage(11, null,
                    "Es ist kein jahresübergreifender Anmeldezeitraum zulässig.");
            throw new AbasElsterException(msg);
        }

        // The year comes from the provider, not from the dates; setUStVADate checks it with
        // isValidYear.
        int year = ustvaAccess.getJahr();
        int amon = anfdat.get(Calendar.MONTH) + 1; // Monat (0-11)+1
        int emon = enddat.get(Calendar.MONTH) + 1; // Monat (0-11)+1

        if (log.isDebugEnabled()) {
            log.debug("USTVA Anfangsmonat=" + amon);
            log.debug("USTVA Endmonat=" + emon);
        }
        
        String steuerNr = ustvaAccess.getSteuernummer();
        String faNummer = ustvaAccess.getFANummer();
        // Joins the tax number and tax office number into the form that is written into the
        // return.
        String elsterSteuerNr = ElsterDataProviderUtils.getElsterStNr(steuerNr,faNummer);
        
        if (log.isDebugEnabled()) {
            log.debug("Steuernummer: " + steuerNr);
            log.debug("Finanzamtsnummer: " + faNummer);
        }

        /*
         * Transfer-Header
         */
        ElsterMessage message = new ElsterMessage(config);
        // The transfer header is built from the same config and provider as the payload.
        TransferHeader th = TransferHeaderFactory.createTransferHeader(config,
                ustvaAccess);
        message.setTransferHeader(th);

        /*
         * Payload-Header + Nutzdaten
         */
        PayloadHeader ndh = PayloadHeaderFactory.createPayloadHeader(config,
                null, PayloadHeaderFactory.EMPFAENGER_ID_F, ustvaAccess);
        Nutzdaten nd = new Nutzdaten();
        Anmeldungssteuern anmSteuern = new Anmeldungssteuern();
        DatenLieferant datenLieferant = new DatenLieferant();
        datenLieferant.setName(ustvaAccess.getAbsenderName());
        datenLieferant.setStrasse(ustvaAccess.getAbsenderStrasse());
        datenLieferant.setPlz(ustvaAccess.getAbsenderPLZ());
        datenLieferant.setOrt(ustvaAccess.getAbsenderOrt());
        // In test mode, fixed contact data is added to the sender.
        if (ElsterUtils.isTest()) {
            log.info("Testfall erkannt.");
            datenLieferant.setEmail("testsys@vendor.example");
            datenLieferant.setTelefon("0123/456789");
        }
        anmSteuern.setDatenLieferant(datenLieferant);
        anmSteuern.setErstellungsdatum(ElsterDataProviderUtils.formatDate(ustvaAccess.getErstellungsdatum(),"yyyyMMdd"));
        Steuerfall fall = new Steuerfall();
        // This cast and the one below throw ClassCastException unless the config and the form it
        // returns have these types.
        UStAElsterConfig ustaConfig = ((UStAElsterConfig)config);
        Umsatzsteuervoranmeldung ustva = (Umsatzsteuervoranmeldung)ustaConfig.getUStA();
        // The tax number and period must be on the return before it is filled, because
        // getFiguresFromMask builds figure 09 from the transfer header and hands the object to the
        // provider.
        ustva.setTaxNumber(elsterSteuerNr);
        setUStVADate(ustva, year, amon, emon);
        ustva.getFiguresFromMask(th);
        fall.setUmsatzsteuervoranmeldung(ustva);
        anmSteuern.setSteuerfall(fall);

        nd.setPayloadObject(anmSteuern);
        message.appendPayload(ndh, nd);
        
        if(log.isDebugEnabled())
            log.debug("createUStVA() end");
        return message;
    }
    
    /**
     * Ermittelt den Zeitraum, für den die UStVA erzeugt werden soll. Ist der Zeitraum
     * ungültig, wird eine Exception geworfen.
     * 
     * @param ustva - Die UStVA
     * @param year - Das Jahr
     * @param amon - Der Anfangsmonat
     * @param emon - Der Endmonat
     * @throws AbasElsterException
     */
    protected void setUStVADate(Umsatzsteuervoranmeldung ustva, int year, int amon, int emon) throws AbasElsterException {
        // An invalid year is accepted only when ElsterUtils.inRefSys() is true.
        if (!ustva.isValidYear(year) && !ElsterUtils.inRefSys()) {
            String msg = ElsterUtils.getSaveMessage(6, null,
                    "Ungültiger Zeitraum für die elektronische Übermittlung.");
            throw new AbasElsterException(msg);
        }

        String zeitraum = null;
        // A single month becomes a two-digit code, so 3 gives "03" and 11 gives "11".
        if (amon == emon) {
            zeitraum = "";
            if (amon < 10)
                zeitraum = "0";
            zeitraum += String.valueOf(amon);
        }
        
        // Quartal: Kennung 41 bis 44
        else if (emon-amon == 2) {
            // A three-month span counts as a quarter only if it starts in month 1, 4, 7 or 10; a
            // span from 2 to 4 leaves zeitraum null.
            switch (amon) {
                case 1:
                    zeitraum="41";
                    break;
                case 4:
                    zeitraum="42";
                    break;
                case 7:
                    zeitraum="43";
                    break;
                case 10:
                    zeitraum="44";
                    break;
            }
        }
        
        // The log runs before the null check, so a rejected period is logged as null.
        log.info("Setze USTVA Zeitraum: " + zeitraum);
        // This also covers spans of two months, spans of four or more, and an end month before the
        // start month.
        if (zeitraum == null) {
            String msg = ElsterUtils.getSaveMessage(13, null,
                    "Ungültiger Zeitraum für die UStVA " +
                    "(nur monats- oder quartalsweise).");
            throw new AbasElsterException(msg);
        }
        
        ustva.setPeriod(zeitraum);
    }
}
