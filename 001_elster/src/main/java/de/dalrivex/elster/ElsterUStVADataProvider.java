package de.dalrivex.elster;

import de.dalrivex.elster.usta.Umsatzsteuervoranmeldung;

import java.util.Calendar;

/**
 * Datenprovider fuer die Umsatzsteuervoranmeldung.
 */
public interface ElsterUStVADataProvider extends ElsterDataProvider {

    /**
     * Start and end date bound the reporting period. In ElsterUStVAUtils an empty date field comes
     * back as null.
     */
    public Calendar getStartDatum();

    public Calendar getEndeDatum();

    public int getJahr();

    public String getSteuernummer();

    public String getAbsenderName();

    public String getAbsenderStrasse();

    public String getAbsenderPLZ();

    public String getAbsenderOrt();

    public Calendar getErstellungsdatum();

    public boolean isBericht();

    public boolean isEinzug();

    public boolean isVerrech();

    public boolean isBelege();

    public String getMandantName();

    public boolean hasMitwirkender();

    public String getMitwirkenderName();

    public String getMitwirkenderTelefon();

    /**
     * Uebergibt jede Kennzahl der UStVA, fuer die die Maske einen Wert hat,
     * an {@link Umsatzsteuervoranmeldung#setRowFigure(String, String)}.
     */
    public void setzeKennzahlen(Umsatzsteuervoranmeldung ustva);

}
