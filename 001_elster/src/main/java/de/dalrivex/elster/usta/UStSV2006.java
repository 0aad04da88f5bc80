package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;

/**
 * Diese Klasse erstellt die Umsatzsteuersondervorauszahlungen für das Jahr 2006
 * 
 */
public class UStSV2006 extends Umsatzsteuersondervorauszahlung {

	/**
	 * This prefix goes in front of the two-character figure number to form the field name.
	 */
	private final String elsterFieldPrefix = "Kz";

	public UStSV2006(ElsterConfig config) {
		super(config);
	}

	/**
	 * Builds the field name, e.g. "29" becomes "Kz29". Returns null when isValidFigure rejects the
	 * figure.
	 */
	public String getElsterFigureName(final String figure) {
		return isValidFigure(figure) ? new StringBuffer().append(elsterFieldPrefix)
				.append(figure).toString() : null;
	}

	/**
	 * Setzt alle zu verwendenden Kennziffern, die in Ganzen anstatt in Euro und Cent angegeben werden
	 * und verwaltet sie intern in der Variable figWithoutCents
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setFiguresWithoutCents() {
		// These are all the entries of figures except the text figure "09".
		figWithoutCents = new String[] { "10", "26", "29", "38"};
	}

	/**
	 * Setzt alle zu verwendenden Kennziffern, die ausschließlich positive Werte enthalten dürfen
	 * und verwaltet sie intern in der Variable figPositive
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setPositiveFigures() {
		// "38" is the only positive-only figure. It is also a whole-euro figure.
		figPositive = new String[] { "38" };
	}

	/**
	 * Setzt alle zu verwendenden Kennziffern und verwaltet sie intern in der Variable figString
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setStringFields() {
		// "09" is the only text figure. It is also listed in figures.
		figString = new String[] { "09" };
	}

	/**
	 * Setzt alle zu verwendenden Kennziffern und verwaltet sie intern in der Variable figures
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setFigures() {
		// This is the full set of figure numbers. The other three lists are drawn from it.
		figures = new String[] { "09", "10", "26", "29", "38" };
	}

	/**
	 * Setzt das Jahr der Umsatzsteuersondervorauszahlung
	 */
	protected void setYear(){
		// Must match the 2006 config that creates this form.
		year = 2006;

	}
	
	/**
	 * Prueft ob das aktuelle Feld ausgefuellt werden muss
	 * @param figureName der Name des zu prueffenden Feldes
	 * @return true wenn das Feld ausgefuellt werden muss
	 */
	protected boolean isMandatory(String figureName){
		// No figure is mandatory in this form, whatever figureName is passed, including null.
		return false;
	}
}
