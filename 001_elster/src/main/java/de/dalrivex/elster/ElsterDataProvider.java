package de.dalrivex.elster;

/**
 * Liefert die Daten des Datenlieferanten und das Finanzamt aus dem ERP.
 */
public interface ElsterDataProvider {

    /**
     * Values are strings as read, so format checks are up to the caller.
     */
    public String getFANummer();

    public String getLieferantName();

    public String getLieferantStrasse();

    public String getLieferantPLZ();

    public String getLieferantOrt();

    public String getLieferantTelefon();

    public String getLieferantEMail();

    public String getLieferantAnsprechpartner();

}
