/*
 * Builds the payload header (NutzdatenHeader) of an ELSTER submission from the configuration, a
 * ticket, a receiver type and a data provider. createPayloadHeader reads the header version from
 * the config and hands off to a version-specific builder; only version 10 is handled.
 * createVersion10 fills a PayloadHeader_v10 with ticket, receiver, supplier string and product
 * data, and may add one signature. formatLieferant checks the provider's supplier data and joins
 * it into one semicolon-separated string, throwing on the first missing required field.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDataProvider;
import de.dalrivex.elster.ElsterUtils;
import de.dalrivex.elster.utils.FOWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PayloadHeaderFactory {
    /**
     * Receiver type codes accepted by createPayloadHeader: F takes the receiver from the
     * provider's tax office number, and L is rejected with an AbasElsterException.
     */
    public static final int EMPFAENGER_ID_F = 0;

    public static final int EMPFAENGER_ID_L = 1;

    private static Log log = LogFactory.getLog(PayloadHeaderFactory.class);

    /**
     * Returns a header whose concrete class depends on
     * config.getElsterVersion().getPayloadHeaderVersion(); provider data is read only in the
     * version builder, so a bad version fails before any provider access.
     */
    public static PayloadHeader createPayloadHeader(
                                                    ElsterConfig config,
                                                    String ticket,
                                                    int receiverType,
                                                    ElsterDataProvider provider)
            throws AbasElsterException {
        log.info("Erstelle Nutzdaten Header (version="
                        + config.getElsterVersion().getPayloadHeaderVersion()
                        + ").");
        switch (config.getElsterVersion().getPayloadHeaderVersion()) {
        case PayloadHeader.VERSION_10:
            return createVersion10(config, ticket, receiverType, provider);
        default:
            // An unknown version raises the unchecked IllegalArgumentException rather than
            // AbasElsterException, so callers that catch only the checked type will not handle it.
            throw new IllegalArgumentException(
                    "Unbekannte Nutzdatenheaderversion: "
                            + config.getElsterVersion()
                                    .getPayloadHeaderVersion());
        }
    }

    private static PayloadHeader createVersion10(
                                                 ElsterConfig config,
                                                 String ticket,
                                                 int receiverType,
                                                 ElsterDataProvider provider)
    throws AbasElsterException {
        PayloadHeader_v10 ndh = new PayloadHeader_v10();
        // A null or empty ticket becomes "1"; PayloadHeader_v10.createElement applies the same
        // default when writing the XML.
        if(ticket==null || ticket.length()==0)
            ndh.setNutzdatenTicket("1");
        else
            ndh.setNutzdatenTicket(ticket);
        // A receiverType other than the two constants matches no case, so empfaengerID and
        // empfaenger keep their initial empty strings.
        switch (receiverType) {
        case EMPFAENGER_ID_F:
            ndh.setEmpfaengerID("F");
            ndh.setEmpfaenger(provider.getFANummer());
            break;
        case EMPFAENGER_ID_L:
            ndh.setEmpfaengerID("L");
            // The id is set before the throw, but the half-built header is discarded because the
            // exception leaves the method.
            throw new AbasElsterException("Empfaengerart L nicht unterstützt.");
        }
        // formatLieferant may throw for missing supplier fields, so no header is returned unless
        // name, postcode, city and street are all present.
        ndh.setDatenLieferant(formatLieferant(provider));
        ndh.setProduktName(BaseConstants.PRODUKT_NAME);
        ndh.setProduktVersion(FOWrapper.textexpr("T|progvers"));
        // A signature entry is added only for this Vorgangsart; it has no first name and uses the
        // name from ElsterUtils.getUserNameFromPassword as the last name.
        if(config.getVorgangsart().equals(BaseConstants.SEND_WITH_SIGNATURE))
        {
            ndh.addSingleSignature(null, ElsterUtils.getUserNameFromPassword());
        }
        return ndh;
    }

    /**
     * Output order is name;postcode;city;street;Deutschland, then telephone, e-mail and contact
     * person when present; for example, with only a telephone number the buffer ends
     * "...;Deutschland;T;" and the trailing separator is cut off.
     */
    private static String formatLieferant(ElsterDataProvider provider) throws AbasElsterException
    {
        StringBuffer lieferant = new StringBuffer();
        // Semicolons in the free-text fields become spaces so they cannot be read as field
        // separators; postcode, telephone and e-mail are taken unchanged.
        String name = provider.getLieferantName().replaceAll(";", " ");
        String strasse = provider.getLieferantStrasse().replaceAll(";", " ");
        String plz = provider.getLieferantPLZ();
        String ort = provider.getLieferantOrt().replaceAll(";", " ");
        String telefon = provider.getLieferantTelefon();
        String ansprech = provider.getLieferantAnsprechpartner().replaceAll(";", " ");
        String email = provider.getLieferantEMail();
        name=name.replaceAll(";", " ");
        
        String land = "Deutschland";
        
        // The required fields are checked in the order name, postcode, city, street; each uses its
        // own message number (7 to 10) for ElsterUtils.getSaveMessage, with the German text as
        // fallback.
        if(name==null || name.length()<=0)
        {
            String msg = ElsterUtils.getSaveMessage(
                    7,
                    null,
                    "Firmenname nicht gesetzt.");
            throw new AbasElsterException(msg);
        }
        lieferant.append(name+";");
        
        if(plz==null || plz.length()<=0)
        {
            String msg = ElsterUtils.getSaveMessage(
                    8,
                    null,
                    "Postleitzahl nicht gesetzt.");
            throw new AbasElsterException(msg);
        }
        lieferant.append(plz+";");
        
        if(ort==null || ort.length()<=0)
        {
            String msg = ElsterUtils.getSaveMessage(
                    9,
                    null,
                    "Ort nicht gesetzt.");
            throw new AbasElsterException(msg);
        }
        lieferant.append(ort+";");
        
        if(strasse==null || strasse.length()<=0)
        {
            String msg = ElsterUtils.getSaveMessage(
                    10,
                    null,
                    "Strasse nicht gesetzt.");
            throw new AbasElsterException(msg);
        }
        lieferant.append(strasse+";");
        
        // The country is always appended, so the buffer is never empty when its last character is
        // inspected below.
        lieferant.append(land+";");
        
        if(telefon!=null && telefon.length()>0)
        {
            lieferant.append(telefon+";");
        }
        if(email!=null && email.length()>0)
        {
            lieferant.append(email+";");
        }
        // The contact person is appended without a separator because it is the last possible
        // field.
        if(ansprech!=null && ansprech.length()>0)
        {
            lieferant.append(ansprech);
        }
        // abschliessendes Trennzeichen entfernen
        if(lieferant.charAt(lieferant.length()-1)==';')
        {
            // The trailing separator exists only when the last appended field was the country,
            // telephone or e-mail.
            return lieferant.substring(0, lieferant.length()-1);
        }
        return lieferant.toString();
    }

}
