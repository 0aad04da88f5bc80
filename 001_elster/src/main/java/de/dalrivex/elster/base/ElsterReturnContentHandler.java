package de.dalrivex.elster.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.ContentHandler;

public abstract class ElsterReturnContentHandler implements ContentHandler {

	protected static final Log log = LogFactory
	.getLog(ElsterReturnContentHandler.class);

	/**
	 * Both start without error, so before parsing getResponseCode gives "0".
	 */
	private ElsterRC thRC = new ElsterRC();

	private ElsterRC ndhRC = new ElsterRC();

	public String getResponseCode() {
		return getRC().getRueckgabeCode();
	}

	/**
	 * alle Rückgabe-Informationen, sind mit ";" getrennt.
	 * 
	 * @return String[]
	 */
	public String[] getResponseTextLines() {
		// Trailing empty entries are dropped: "a;b;" gives ["a","b"], while an empty text still
		// gives one empty line.
		return getRC().getRueckgabeText().split(";");
	}

	/**
	 * Diese Methode liefert die Rückgabe-Informationen als Zusammenfügung aller Zeilen:
	 * <code>getResponseTextLines().join(</code>";"<code>)</code>
	 * 
	 * @see #getResponseTextLines()
	 * @return String der zurückegegebenen Fehlermeldungen von "ERiC" oder "Elster" oder dazwischen.
	 */
	public String getResponseText() {
		return getRC().getRueckgabeText();
	}

	public String getStackTrace() {
		return getRC().getStackText();
	}

	public String getStackTraceCode() {
		return getRC().getStackCode();
	}

	public abstract boolean noErrors();

	/**
	 * Call before reusing an instance for another response.
	 */
	public void reset() {
        ndhRC = new ElsterRC();
        thRC = new ElsterRC();
	}

	protected void setPayloadRC(ElsterRC rc) {
        this.ndhRC = rc;
        log.info("RC (NDH): "+rc);
	}

    protected void setTransferRC(ElsterRC rc) {
        this.thRC = rc;
        log.info("RC (TH): "+rc);
	}

	private ElsterRC getRC() {
		// A transfer header error wins; otherwise the payload header result is reported, error or
		// not.
		if (thRC.noError())
			return ndhRC; // Fehler, wenn ndhRC.noError()==false, ansonsten auch OK
		else
			return thRC; // Fehler
	}
}
