package de.dalrivex.elster.base;

/**
 * Return code and text of one header section plus its stack code and text; the defaults "0" and ""
 * stand for no error.
 */
public class ElsterRC {

	private String rueckgabeCode = "0";

	private String rueckgabeText = "";

	private String stackCode = "0";

	private String stackText = "";

	/**
	 * Returns the rueckgabeCode.
	 * 
	 * @return String
	 */
	public String getRueckgabeCode() {
		return rueckgabeCode;
	}

	/**
	 * Sets the rueckgabeCode.
	 * 
	 * @param rueckgabeCode
	 *            The rueckgabeCode to set
	 *  
	 */
	public void setRueckgabeCode(String rueckgabeCode) {
		this.rueckgabeCode = rueckgabeCode;
	}

	/**
	 * Returns the rueckgabeText.
	 * 
	 * @return String
	 */
	public String getRueckgabeText() {
		return rueckgabeText;
	}

	/**
	 * Sets the rueckgabeText.
	 * 
	 * @param rueckgabeText
	 *            The rueckgabeText to set
	 *  
	 */
	public void setRueckgabeText(String rueckgabeText) {
		this.rueckgabeText = rueckgabeText;
	}

	/**
	 * Returns the stackCode.
	 * 
	 * @return String
	 */
	public String getStackCode() {
		return stackCode;
	}

	/**
	 * Sets the stackCode.
	 * 
	 * @param stackCode
	 *            The stackCode to set
	 *  
	 */
	public void setStackCode(String stackCode) {
		this.stackCode = stackCode;
	}

	/**
	 * Returns the stackText.
	 * 
	 * @return String
	 */
	public String getStackText() {
		return stackText;
	}

	/**
	 * Sets the stackText.
	 * 
	 * @param stackText
	 *            The stackText to set
	 *  
	 */
	public void setStackText(String stackText) {
		this.stackText = stackText;
	}

	/**
	 * Diese Methode liefert <code>true</code>, wenn eine Rückgabe ohne Fehler angegeben wurde, oder
	 * kein Code verfügbar ist.
	 * 
	 * @return <code>true</code>, wenn kein Fehler angezeigt wird.
	 */
	public boolean noError() {
		// Only the return code decides. A non-zero stack code alone is no error, and a null code
		// counts as error.
		return "0".equals(rueckgabeCode);
	}

	public String toString() {
		// Example with the defaults: "Rueckgabe: [code=0;text=], Stack: [code=0;text=]".
		StringBuffer s = new StringBuffer();
		s.append("Rueckgabe: [code=");
		s.append(rueckgabeCode);
		s.append(";text=");
		s.append(rueckgabeText);
		s.append("], Stack: [code=");
		s.append(stackCode);
		s.append(";text=");
		s.append(stackText);
		s.append("]");
		return s.toString();

	}

}
