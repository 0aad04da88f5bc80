/*
 * Builds the version-8 transfer header for an ELSTER submission from the configuration and a
 * provider of sender data. createTransferHeader picks a builder from the configured transfer
 * header version, and only version 8 is handled. createVersion8 copies the procedure, data type
 * and operation from the config and fixes compression, encryption and client version. It takes the
 * sender line from formatLieferant8, which delegates to formatLieferant7. Once the object exists,
 * the manufacturer id is chosen from its test marker, so the marker has to be set first.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDataProvider;
import de.dalrivex.elster.ElsterUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Erzeugt einen {@link TransferHeader} Objekt, welches auch als
 * Verbindungsobjekt fuer die Transfer Header DOM Elemente dient.
 */
public class TransferHeaderFactory {

    private static Log log = LogFactory.getLog(TransferHeaderFactory.class);

    /**
     * Maps the textual version to the internal constant. Only "8" is accepted; null and any other
     * text throw IllegalArgumentException, and for other text the message is the rejected value.
     */
    public static int getXMLVersion(String thXMLVersion) throws IllegalArgumentException {
        if (thXMLVersion == null)
            throw new IllegalArgumentException("thXMLVersion==null!");
        else if("8".equals(thXMLVersion))
            return TransferHeader.VERSION_8;
        else
            throw new IllegalArgumentException(thXMLVersion);
    }

    /**
     * Erzeugt ein TransferHeader Objekt.
     * 
     * @param config Konfiguration mit Elster Version, Verfahren und Vorgang
     * @param provider liefert die Daten des Datenlieferanten
     * @return der erzeugte TransferHeader
     */
    public static TransferHeader createTransferHeader(ElsterConfig config,
                                                      ElsterDataProvider provider)
    throws AbasElsterException {
        log.info("Erstelle Transfer Header (version=" + config.getElsterVersion().getTransferHeaderVersion() + ").");
        TransferHeader th = null;
        // The switch has only the VERSION_8 branch, so any other configured version ends in an
        // unchecked IllegalArgumentException rather than the declared AbasElsterException.
        switch (config.getElsterVersion().getTransferHeaderVersion()) {
            case TransferHeader.VERSION_8 :
                th = createVersion8(config, provider);  
                // HerstellerID is set here, after createVersion8, because isTest reads the
                // Testmerker that createVersion8 has just stored; setting it earlier would always
                // pick from an empty marker.
                if(th != null) {
                    if(th.isTest())
                        th.setHerstellerID(BaseConstants.HERSTELLER_ID_TEST);
                    else
                        th.setHerstellerID(BaseConstants.HERSTELLER_ID);
                }
                break;
            default :
                throw new IllegalArgumentException("Illegal transfer header: " + config.getElsterVersion().getTransferHeaderVersion());
        }        
        return th;        
    }

    
    /**
     * Fills a TransferHeader_v8 from config and provider. DatenGroesse and TransportSchluessel are
     * not touched and keep their empty defaults.
     */
    private static TransferHeader createVersion8(ElsterConfig config,
                                                 ElsterDataProvider provider)
    throws AbasElsterException {
        TransferHeader_v8 th = new TransferHeader_v8();

        th.setVerfahren(config.getVerfahren());
        // The configured DatenArt is not copied as is; it is translated through the ElsterVersion
        // in use.
        th.setDatenArt(config.getElsterVersion().getDatenArt(config.getDatenArt()));
        th.setVorgang(config.getVorgangsart());
        
        ///////////////////////////////////////////
        // setting DatenLieferant
        String sender = formatLieferant8(provider);
        // Only for the signed send operation is the sender prefixed, giving
        // "<ELSTER_PORTAL_PREFIX>: Name;PLZ;...". A null Vorgangsart throws NullPointerException
        // on this equals call.
        if(config.getVorgangsart().equals(BaseConstants.SEND_WITH_SIGNATURE))
            th.setDatenLieferant(BaseConstants.ELSTER_PORTAL_PREFIX + ": " + sender);
        else
            th.setDatenLieferant(sender);

        ///////////////////////////////////////////
        // Testmerker
        th.setTestmerker(ElsterUtils.getTestmerker());

        ///////////////////////////////////////////
        // Kompression
        th.setKompression("GZIP");
        ///////////////////////////////////////////
        // Verschluesselung

        th.setVerschluesselung("PKCS#7v1.5");
        ///////////////////////////////////////////
        // Version of the client
        th.setVersionClient(String.valueOf(BaseConstants.CLIENT_VERSION));

        return th;
    }

    /**
     * Builds the semicolon-separated sender line "Name;PLZ;Ort;Strasse;Deutschland" followed by
     * any non-empty Telefon, EMail and Ansprechpartner, in that order. Semicolons inside name,
     * street, city and contact person become spaces so they cannot split a field; PLZ, phone and
     * e-mail are taken unchanged.
     */
    private static String formatLieferant7(ElsterDataProvider provider) 
    throws AbasElsterException {
        StringBuffer lieferant = new StringBuffer();
        
        // replaceAll is called on the getter results before the null checks below, so a null name,
        // street, city or contact person raises NullPointerException here instead of
        // AbasElsterException.
        String name = provider.getLieferantName().replaceAll(";", " ");
        String strasse = provider.getLieferantStrasse().replaceAll(";", " ");
        String plz = provider.getLieferantPLZ();
        String ort = provider.getLieferantOrt().replaceAll(";"," ");
        String telefon = provider.getLieferantTelefon();
        String ansprech = provider.getLieferantAnsprechpartner().replaceAll(";", " ");
        String email = provider.getLieferantEMail();
        
        name = name.replaceAll(";", " ");
        // The country is fixed and is appended for every provider.
        String land="Deutschland";

        //  Check input, if the data matches the xml scheme
        if( name!=null&&!name.equals("") ) {
            lieferant.append(name + ";");
        }else{
            String msg = ElsterUtils.getSaveMessage(
                7,
                null,                 
                "Firmenname nicht gesetzt.");
            throw new AbasElsterException(msg);
        }
        if( plz!=null&&!plz.equals("") ) {
            lieferant.append(plz+";");
        }else{
            String msg = ElsterUtils.getSaveMessage(
                8,
                null,                 
                "Postleitzahl nicht gesetzt.");
            throw new AbasElsterException(msg);
        }
        if( ort!=null&&!ort.equals("") ) {
            lieferant.append(ort+";");
        }else{
            String msg = ElsterUtils.getSaveMessage(
                9,
                null,                 
                "Ort nicht gesetzt.");
            throw new AbasElsterException(msg);
        }      
        if( strasse!=null&&!strasse.equals("") ) {
            lieferant.append(strasse+";");
        }else{
            String msg = ElsterUtils.getSaveMessage(
                10,
                null,                 
                "Strasse nicht gesetzt.");
            throw new AbasElsterException(msg);
        }      
        lieferant.append(land + ";");

        // Optional fields are skipped entirely when empty, leaving no empty slot, so a missing
        // phone number moves the e-mail into the sixth position.
        if( telefon!=null&&!telefon.equals("") )
            lieferant.append(telefon + ";");
        if( email!=null&&!email.equals("") )
            lieferant.append(email + ";");
        if( ansprech!=null&&!ansprech.equals("") )
            lieferant.append(ansprech);

        // Every appended field except the contact person ends in ';', so without a contact person
        // the last separator is cut. For example "A;12345;B;C;Deutschland;" becomes
        // "A;12345;B;C;Deutschland".
        if( lieferant.charAt(lieferant.length()-1)==';' ) {
            return lieferant.substring(0 , lieferant.length()-1);
        }
        
        return lieferant.toString();
    }

    /**
     * Version 8 uses the same sender format as formatLieferant7.
     */
    private static String formatLieferant8(ElsterDataProvider provider) 
    throws AbasElsterException {
        return formatLieferant7(provider);
    }

}
