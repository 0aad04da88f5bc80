/*
 * Shared base of the mask-backed data providers. Each getter reads one named mask field through
 * FOWrapper and converts it with text, bool or date, so the UStVA and DFV subclasses only add
 * their own fields. Fields are read again on every call, because this class stores nothing. The
 * static helpers format dates and build the thirteen-digit tax number from the mask's tax number
 * and tax office number.
 */
package de.dalrivex.elster;

import de.dalrivex.elster.base.StFaNummerUtils;
import de.dalrivex.elster.utils.FOWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Hilfsmethoden fuer die Datenprovider und deren gemeinsame Basis: jeder
 * Getter liest ein Feld der Maske des ERP ueber den FOWrapper.
 */
public abstract class ElsterDataProviderUtils implements ElsterDataProvider {

    /** Datumsformat der Datumsfelder der Maske. */
    public static final String MASK_DATE_PATTERN = "dd.MM.yyyy";

    /** Die ELSTER-Laenderkennungen. */
    private static final String[] LAENDER = { "BW", "BE", "HB", "HH", "ND", "RP", "SH", "HE",
        "BY", "BB", "MV", "NW", "SL", "SN", "ST", "TH" };

    public static String formatDate(Calendar date, String pattern) {
        return new SimpleDateFormat(pattern).format(date.getTime());
    }

    /**
     * Liefert die dreizehnstellige ELSTER-Steuernummer. Das Bundesland ist
     * dasjenige, zu dem die Bundesfinanzamtsnummer gehoert.
     */
    public static String getElsterStNr(String steuerNr, String faNummer) throws AbasElsterException {
        String land = null;
        // The land == null test ends the loop at the first entry whose check accepts the office
        // number; if no entry accepts it, land stays null and is passed on as null.
        for (int i = 0; i < LAENDER.length && land == null; i++) {
            if (StFaNummerUtils.checkBuFaNum(faNummer, LAENDER[i])) {
                land = LAENDER[i];
            }
        }
        return StFaNummerUtils.getElsterSteuernummer(land, steuerNr, faNummer);
    }

    /** Liest ein Textfeld der Maske. */
    protected static String text(String field) {
        // Trimming makes a field holding only blanks count as empty, which date and
        // setzeKennzahlen test with length() == 0.
        return FOWrapper.textexpr(field).trim();
    }

    /** Liest ein Ja/Nein-Feld der Maske. */
    protected static boolean bool(String field) {
        return FOWrapper.boolexpr(field);
    }

    /** Liest ein Datumsfeld der Maske; <code>null</code>, wenn es leer ist. */
    protected static Calendar date(String field) {
        String value = text(field);
        if (value.length() == 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(MASK_DATE_PATTERN);
        // With strict parsing a value such as 31.02.2011 raises an AbasElsterException instead of
        // rolling over into March.
        format.setLenient(false);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(value));
            return cal;
        } catch (ParseException e) {
            throw new AbasElsterException("Ung\u00fcltiges Datum im Feld " + field + ": " + value, e);
        }
    }

    public String getFANummer() {
        return text("M|fanr");
    }

    public String getSteuernummer() {
        return text("M|steuernr");
    }

    public int getJahr() {
        // An empty or non-numeric year field makes parseInt throw NumberFormatException, not
        // AbasElsterException.
        return Integer.parseInt(text("M|jahr"));
    }

    public Calendar getErstellungsdatum() {
        return date("M|erstdatum");
    }

    public String getLieferantName() {
        return text("M|liefname");
    }

    public String getLieferantStrasse() {
        return text("M|liefstrasse");
    }

    public String getLieferantPLZ() {
        return text("M|liefplz");
    }

    public String getLieferantOrt() {
        return text("M|liefort");
    }

    public String getLieferantTelefon() {
        return text("M|lieftelefon");
    }

    public String getLieferantEMail() {
        return text("M|liefemail");
    }

    public String getLieferantAnsprechpartner() {
        return text("M|liefansprech");
    }

    public boolean isBericht() {
        return bool("M|bericht");
    }

    public boolean isEinzug() {
        return bool("M|einzug");
    }

    public boolean isVerrech() {
        return bool("M|verrech");
    }

    public String getMitwirkenderName() {
        return text("M|mitname");
    }

    public String getMitwirkenderTelefon() {
        return text("M|mittelefon");
    }
}
