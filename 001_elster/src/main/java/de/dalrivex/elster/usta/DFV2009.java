/*
 * Holds the 2009 settings for the Dauerfristverlaengerung base: the figure and string-field lists
 * each contain only "09", no positive-only or cent-free figures exist, and isMandatory returns
 * false for every name.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;

public class DFV2009 extends Dauerfristverlaengerung {

	public DFV2009(ElsterConfig config) {
		super(config);
	}
	
	private final String elsterFieldPrefix = "Kz";	

	protected void setYear() {
		this.year = 2009;
	}
	
	/**
	 * Prefixes a figure that passes isValidFigure with "Kz", so "09" becomes "Kz09"; anything else
	 * gives null.
	 */
	public String getElsterFigureName(String figure) {
		if (isValidFigure(figure)) {
			return new StringBuffer().append(elsterFieldPrefix).append(figure).toString();
		}					
		return null;		
	}

	protected void setFigures() {		
        figures = new String[]{
        		"09"
                };
	}	
		
	@Override
	protected void setPositiveFigures() {
	}
	
	@Override
	protected void setStringFields() {
        figString = new String[]{
        		"09"
                };
	}
	
	@Override
	protected void setFiguresWithoutCents() {		
	}	
		
	@Override
	protected boolean isMandatory(String figureName) {
		return false;
	}	
	
	
}
