/*
 * UStVA data provider over the ERP mask. It adds the period dates, the sender address, the flags
 * and the per-figure values to the shared getters of its base class.
 */
package de.dalrivex.elster;

import de.dalrivex.elster.usta.Umsatzsteuervoranmeldung;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Datenprovider fuer die Umsatzsteuervoranmeldung: liest die Felder der Maske
 * des ERP, die Kennzahlen aus den Feldern "kz" + Kennzahl.
 */
public class ElsterUStVAUtils extends ElsterDataProviderUtils implements ElsterUStVADataProvider {

    public static ElsterUStVADataProvider getDataProvider(ElsterConfig config) {
        return new ElsterUStVAUtils();
    }

    public Calendar getStartDatum() {
        return date("M|anfdatum");
    }

    public Calendar getEndeDatum() {
        return date("M|enddatum");
    }

    public String getAbsenderName() {
        return text("M|absname");
    }

    public String getAbsenderStrasse() {
        return text("M|absstrasse");
    }

    public String getAbsenderPLZ() {
        return text("M|absplz");
    }

    public String getAbsenderOrt() {
        return text("M|absort");
    }

    public boolean isBelege() {
        return bool("M|belege");
    }

    public String getMandantName() {
        return text("M|mandant");
    }

    public boolean hasMitwirkender() {
        return bool("M|mitwirkender");
    }

    /**
     * The figure list comes from the message side. For each figure that the
     * Umsatzsteuervoranmeldung iterates, the mask field "M|kz" plus that figure is read; for
     * example, figure 83 reads M|kz83. Only non-blank values are passed to setRowFigure, so a
     * figure left empty on the mask is never set.
     */
    public void setzeKennzahlen(Umsatzsteuervoranmeldung ustva) {
        for (Iterator it = ustva.iterateAllFigures(); it.hasNext();) {
            String figure = (String)it.next();
            String value = text("M|kz" + figure);
            if (value.length() > 0) {
                ustva.setRowFigure(figure, value);
            }
        }
    }
}
