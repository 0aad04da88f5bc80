package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;

/**
 * Diese Klasse erstellt die Umsatzsteuersondervorauszahlungen für das Jahr 2011
 * 
 */
public class UStSV2011 extends Umsatzsteuersondervorauszahlung {

	/**
	 * This prefix goes in front of the two-character figure number to form the field name.
	 */
	private final String elsterFieldPrefix = "Kz";

	/**
	 * Konstruktor
	 * @param config zur Verwendung
	 */
	public UStSV2011(final ElsterConfig config) {
		super(config);
	}

	/* (non-Javadoc)
	 * @see de.dalrivex.elster.AbstractFigures#getElsterFigureName(java.lang.String)
	 */
	@Override
	public String getElsterFigureName(final String figure) {
		// Builds the field name, e.g. "29" becomes "Kz29". Returns null for a rejected figure.
		return isValidFigure(figure) ? new StringBuffer().append(elsterFieldPrefix)
		.append(figure).toString() : null;
	}

	/* (non-Javadoc)
	 * @see de.dalrivex.elster.AbstractFigures#setFiguresWithoutCents()
	 */
	@Override
	protected void setFiguresWithoutCents() {
		// These are all the entries of figures except the text figure "09".
		figWithoutCents = new String[] { "10", "26", "29", "38"};

	}

	/* (non-Javadoc)
	 * @see de.dalrivex.elster.AbstractFigures#setPositiveFigures()
	 */
	@Override
	protected void setPositiveFigures() {
		// "38" is positive-only and also a whole-euro figure.
		figPositive = new String[] { "38" };

	}

	/* (non-Javadoc)
	 * @see de.dalrivex.elster.AbstractFigures#setStringFields()
	 */
	@Override
	protected void setStringFields() {
		figString = new String[] { "09" };

	}

	/* (non-Javadoc)
	 * @see de.dalrivex.elster.AbstractFigures#setFigures()
	 */
	@Override
	protected void setFigures() {
		// This is the full set of figure numbers. The other lists are drawn from it.
		figures = new String[] { "09", "10", "26", "29", "38" };

	}
	
	/**
	 * Setzt das Jahr der Umsatzsteuersondervorauszahlung
	 */
	protected void setYear(){
		// Must match the 2011 config that creates this form.
		year = 2011;
		
	}
	
	/**
	 * Prueft ob das aktuelle Feld ausgefuellt werden muss
	 * @param figureName der Name des zu prueffenden Feldes
	 * @return true wenn das Feld ausgefuellt werden muss
	 */
	protected boolean isMandatory(String figureName){
		// No figure is mandatory, whatever figureName is passed, including null.
		return false;
	}
}
