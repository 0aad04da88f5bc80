/*
 * Reads an ELSTER response through SAX and records one return-code record for each TransferHeader
 * and each NutzdatenHeader element. A fresh ElsterRC is created when either header opens and is
 * handed to the base class when it closes. In between, the text of Code and Text goes to the
 * Rueckgabe fields or the Stack fields, depending on the current state. Character data is buffered
 * only inside Rueckgabe or Stack, and the buffer is reset at every start tag, so Code and Text
 * receive only their own text.
 */
package de.dalrivex.elster.base;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ElsterReturnContentHandler_v8 extends ElsterReturnContentHandler {

	/**
	 * The state is 0 outside RC, STATE_RC inside RC, and 2 or 3 inside Rueckgabe or Stack; only
	 * values above STATE_RC turn buffering on.
	 */
	private int state = 0;

	private final static int STATE_RC = 1;

	private final static int STATE_RUECKGABE = 2;

	private final static int STATE_STACKTRACE = 3;

	/**
	 * Holds the record for the header that is currently open. It is null before the first header
	 * and between headers, so any Code or Text found there is ignored.
	 */
	private ElsterRC rc;

	private StringBuffer buffer;

	/**
	 * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {

		// Cleared on every start tag, so for <Code>12</Code> the buffer holds exactly "12" when
		// Code ends.
		this.buffer = new StringBuffer();

		if (localName.equals("TransferHeader")) {
			this.rc = new ElsterRC();
		} else if (localName.equals("NutzdatenHeader")) {
			this.rc = new ElsterRC();
		} else if (localName.equals("RC")) {
			// RC folgt auf "code" und "text:
			state = STATE_RC;
		} else if (localName.equals("Rueckgabe")) {
			state = STATE_RUECKGABE;
		} else if (localName.equals("Stack")) {
			state = STATE_STACKTRACE;
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(String, String, String)
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("TransferHeader")) {
			// Passes the record to the base class, which logs it. A header with no RC content
			// passes the defaults, which have code "0".
			setTransferRC(rc);
			rc = null;
		} else if (localName.equals("NutzdatenHeader")) {
			setPayloadRC(rc);
			rc = null;
		} else if (localName.equals("RC")) {
			state = 0;
		} else if (localName.equals("Rueckgabe")) {
			// Going back to STATE_RC rather than 0 stops buffering but keeps the RC context until
			// RC itself closes.
			state = STATE_RC;
		} else if (localName.equals("Code")) {
			if (rc != null) {
				if (state == STATE_RUECKGABE) {
					this.rc.setRueckgabeCode(this.buffer.toString());
				} else if (state == STATE_STACKTRACE) {
					this.rc.setStackCode(this.buffer.toString());
				}
			}
		} else if (localName.equals("Text")) {
			if (rc != null) {
				if (state == STATE_RUECKGABE) {
					this.rc.setRueckgabeText(this.buffer.toString());
				} else if (state == STATE_STACKTRACE) {
					this.rc.setStackText(this.buffer.toString());
				}
			}
		} else if (localName.equals("Stack")) {
			state = STATE_RC;
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state > STATE_RC) {
			this.buffer.append(ch, start, length);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if (state > STATE_RC) {
			this.buffer.append(ch, start, length);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(String)
	 */
	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
	 */
	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(String, String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(String, String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	/**
	 * @see de.dalrivex.elster.base.ElsterReturnContentHandler#noErrors
	 */
	public boolean noErrors() {
		// Relies on the base class choice of record: the transfer record if its code is not "0",
		// otherwise the payload record. For example, a TH code of "0" and an NDH code of "12"
		// gives false.
		return "0".equals(this.getResponseCode());
	}
}
