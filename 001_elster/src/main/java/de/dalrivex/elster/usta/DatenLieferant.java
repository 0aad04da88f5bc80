/*
 * Plain holder for the data supplier's name, street, postal code, city, telephone and e-mail. Each
 * field starts as null and is reached only through its getter and setter, with no checks on the
 * values, so a field that was never set reads back as null.
 */
package de.dalrivex.elster.usta;

/**
 * Daten des Datenlieferanten einer Anmeldung.
 */
public class DatenLieferant {

    private String name;
    private String strasse;
    private String plz;
    private String ort;
    private String telefon;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrasse() {
        return strasse;
    }

    public void setStrasse(String strasse) {
        this.strasse = strasse;
    }

    public String getPlz() {
        return plz;
    }

    public void setPlz(String plz) {
        this.plz = plz;
    }

    public String getOrt() {
        return ort;
    }

    public void setOrt(String ort) {
        this.ort = ort;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
