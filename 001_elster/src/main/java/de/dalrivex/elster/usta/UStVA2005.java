package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;

/**
 * Diese Klasse erstellt Umsatzsteuererklaerungen fuer das Jahr 2005
 * 
 */
public class UStVA2005 extends Umsatzsteuervoranmeldung {

	/**
	 * This prefix goes in front of the two-character figure number to form the field name.
	 */
	private final String elsterFieldPrefix = "Kz";

	/**
	 * Konstruktor
	 * 
	 * @param config elster-config
	 */
	public UStVA2005(final ElsterConfig config) {
		super(config);
	}

	/**
	 * Setzt alle zu verwendenden Kennziffern, die in Ganzen anstatt in Euro und Cent angegeben werden
	 * und verwaltet sie intern in der Variable figWithoutCents
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setFiguresWithoutCents() {
		// Unlike 2004, "10", "26" and "29" are not whole-euro figures here, although they are
		// still in figures. "52", "60", "73" and "84" are whole-euro figures new in this year.
		// Every entry also appears in figures.
		figWithoutCents = new String[] { "35",  "41",  "42",  "43",  "44",
				                                      "45",  "48",  "49",  "51",  "52",
				                                      "60",  "73",  "76",  "77",  "84",
				                                      "86",  "91",  "93",  "94",  "95",
				                                      "97"  };
	}

	/**
	 * Setzt alle zu verwendenden Kennziffern, die ausschließlich positive Werte enthalten dürfen
	 * und verwaltet sie intern in der Variable figPositive
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setPositiveFigures() {
		// Only "39" is positive-only here, because "38" is not among this year's figures.
		figPositive = new String[] { "39" };

	}

	/**
	 * Setzt alle zu verwendenden Kennziffern und verwaltet sie intern in der Variable figures
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setFigures() {
		// This list differs from the 2004 list: "52", "73" and "84" are added, and "38", "54" and
		// "57" are gone. Each year's lists are kept independently, so a change to one year leaves
		// the other years untouched.
		figures = new String[] { "09",  "10",  "26",  "29",  "35", "36",  "39",
													                        "41",  "42",  "43",  "44",  "45",
													                        "48",  "49",  "51",  "52",  "53",
													                        "59",  "60",  "61",  "62",  "63",
													                        "64",  "65",  "66",  "67",  "69",
													                        "73",  "74",  "76",  "77",  "80",
													                        "83",  "84",  "85",  "86",  "91",
													                        "93",  "94",  "95",  "96",  "97",
													                        "98" };
	}
	
	/**
	 * Setzt das Jahr der Umsatzsteuerklaerung
	 */
	protected void setYear(){
		// Must match the 2005 config that creates this form.
		year = 2005;
		
	}

	/** {@inheritDoc} */
	public String getElsterFigureName(final String figure) {
		// Builds the field name, e.g. "52" becomes "Kz52". Returns null when isValidFigure rejects
		// the figure.
		return isValidFigure(figure) ? new StringBuffer().append(elsterFieldPrefix)
		.append(figure).toString() : null;
	}

	/**
	 * Setzt alle zu verwendenden Kennziffern und verwaltet sie intern in der Variable figString
	 * 
	 * @see de.dalrivex.elster.AbstractFigures#setStringFields()
	 * 
	 * Verwendet werden nur Kennziffern bestehend aus 2 Zeichen (z.B. 05). Es muessen immer 2 Zeichen 
	 * angegeben werden!
	 */
	protected void setStringFields() {
		// "09" is the only text figure. It is also listed in figures.
		figString = new String[] { "09" };
	}

	/**
	 * Prueft ob das aktuelle Feld ausgefuellt werden muss
	 * @param figureName der Name des zu prueffenden Feldes
	 * @return true wenn das Feld ausgefuellt werden muss
	 */
	protected boolean isMandatory(String figureName){
		// Compares the bare figure number, not the "Kz" field name. Only "83" is mandatory, and a
		// null figureName throws NullPointerException.
		if(figureName.equals("83")){
			return true;
		} else return false;
	}
}
