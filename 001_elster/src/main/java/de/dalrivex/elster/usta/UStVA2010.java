/*
 * Holds the 2010 tables for the advance VAT return form. Compared with UStVA2009, it adds codes 21
 * and 46 to both the no-cents list and the full list, and adds 47 to the full list only. The
 * prefix, positive code 39, text code 09 and mandatory code 83 are unchanged.
 * Umsatzsteuervoranmeldung does the filling and checking with these tables.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;

/**
 * Implementation der UStVA 2010.
 */
public class UStVA2010 extends Umsatzsteuervoranmeldung {
    /**
     * Joined to a code, this forms names such as "Kz21".
     */
    private final String elsterFieldPrefix = "Kz";

    /**
     * Konstruktor.
     */
    public UStVA2010(ElsterConfig config) {
        super(config);
    }

    /**
     * @see de.dalrivex.elster.usta.UStA#setFiguresWithoutCents()
     */
    protected void setFiguresWithoutCents() {
        // Codes 21 and 46 are new in this list; 47 is accepted but is not in this list.
        figWithoutCents = new String[] { "21", "35", "41", "42", "43", "44",
                "45", "46", "48", "49", "81", "52", "60", "73", "76", "77",
                "84", "86", "91", "93", "94", "95", "89" };
    }

    /**
     * @see de.dalrivex.elster.usta.UStA#setPositiveFigures()
     */
    protected void setPositiveFigures() {
        // A negative value for code 39 makes setRowFigure throw AbasElsterException.
        figPositive = new String[] { "39" };
    }

    /**
     * @see de.dalrivex.elster.usta.UStA#setFigures()
     */
    protected void setFigures() {
        // Full accepted set, which contains every code from the other lists plus 47.
        figures = new String[] { "09", "10", "21", "22", "26", "29", "35",
                "36", "39", "41", "42", "43", "44", "45", "46", "47", "48",
                "49", "81", "52", "53", "59", "60", "61", "62", "63", "64",
                "65", "66", "67", "69", "73", "74", "76", "77", "80", "83", "84",
                "85", "86", "91", "93", "94", "95", "96", "89", "98" };
    }

    /**
     * @see de.dalrivex.elster.usta.UStA#setYear()
     */
    protected void setYear() {
        this.year = 2010;
    }
    
    /**
     * @see de.dalrivex.elster.usta.UStA#getElsterFigureName(java.lang.String)
     * @param figure available figurenames
     */
    public String getElsterFigureName(String figure) {
        // FELD KENNZAHL
        if (isValidFigure(figure))
            return new StringBuffer().append(elsterFieldPrefix).append(figure).toString();
        // Gives null for any code that is not accepted this year.
        return null;
    }

    /**
     * @see de.dalrivex.elster.usta.UStA#setStringFields()
     */
    protected void setStringFields() {
        // Code 09 carries the text from buildFigure09.
        figString = new String[] { "09" };
    }

    /**
     * @see de.dalrivex.elster.usta.UStA#isMandatory(java.lang.String)
     */
    protected boolean isMandatory(String figureName) {
        // Only "83" is mandatory, checked by exact match.
        if (figureName.equals("83"))
            return true;
        return false;
    }
}
