/*
 * Tests ElsterVersion in two ways: looking up a configuration by version code and data kind, and
 * reading return codes from an answer document with the version's SAX content handler. Answers are
 * assembled as strings by answer and rc and parsed namespace-aware into the handler.
 */
package de.dalrivex.elster.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterTestSupport;
import de.dalrivex.elster.usta.Anmeldungssteuern;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ElsterVersionTest extends ElsterTestSupport {

    @Test
    public void configOfAVersion() {
        ElsterConfig config = ElsterVersion.getConfig("201101", "UStVA");

        assertEquals(ElsterVersion.V201101, config.getElsterVersion());
        assertEquals("ElsterAnmeldung", config.getVerfahren());
        ElsterMessage message = config.getMessageBuilder().createElsterMessage();
        Nutzdatenblock block = (Nutzdatenblock)message.getDataPart().getPayloadBlocks().get(0);
        Anmeldungssteuern anmeldung = (Anmeldungssteuern)block.getPayload().getPayloadObject();
        assertEquals("03", anmeldung.getSteuerfall().getUmsatzsteuervoranmeldung().getPeriod());

        // The lookup returns null, not an exception, for a version code without a configuration
        // and for a data kind the version does not offer, here DFV.
        assertNull(ElsterVersion.getConfig("200301", "UStVA"));
        assertNull(ElsterVersion.getConfig("201101", "DFV"));
    }

    @Test
    public void returnCodesOfAnAnswer() throws Exception {
        ElsterReturnContentHandler handler = ElsterVersion.V201101.getElsterReturnContentHandler();

        // With code 0 in the transfer header and 200 in the payload header, the handler reports
        // the payload's non-zero code together with its text and stack.
        read(handler, answer(rc("0", "Daten angenommen", "0", ""), rc("200", "Steuernummer ung\u00fcltig", "7", "Kz")));
        assertFalse(handler.noErrors());
        assertEquals("200", handler.getResponseCode());
        assertEquals("Steuernummer ung\u00fcltig", handler.getResponseText());
        assertEquals("7", handler.getStackTraceCode());
        assertEquals("Kz", handler.getStackTrace());

        // reset clears the results of the previous read before the handler is reused.
        handler.reset();
        // When both headers carry a non-zero code, the transfer header's code wins. Its text is
        // split at ';' into lines, so Fehler B is the second line.
        read(handler, answer(rc("610001", "Fehler A;Fehler B", "1", "TH"), rc("200", "NDH", "7", "Kz")));
        assertEquals("610001", handler.getResponseCode());
        assertEquals("Fehler B", handler.getResponseTextLines()[1]);
        assertEquals("TH", handler.getStackTrace());

        handler.reset();
        // An answer with no RC elements at all counts as free of errors.
        read(handler, answer("", ""));
        assertTrue(handler.noErrors());
    }

    private static String rc(String code, String text, String stackCode, String stackText) {
        return "<RC><Rueckgabe><Code>" + code + "</Code><Text>" + text + "</Text></Rueckgabe><Stack><Code>"
            + stackCode + "</Code><Text>" + stackText + "</Text></Stack></RC>";
    }

    private static String answer(String transferRC, String payloadRC) {
        // transferRC goes into the TransferHeader and payloadRC into the NutzdatenHeader, so each
        // test chooses which level reports which code.
        return "<Elster xmlns=\"http://www.elster.de/2002/XMLSchema\"><TransferHeader version=\"8\">"
            + "<Verfahren>ElsterAnmeldung</Verfahren>" + transferRC + "</TransferHeader><DatenTeil>"
            + "<Nutzdatenblock><NutzdatenHeader version=\"10\"><NutzdatenTicket>1</NutzdatenTicket>"
            + payloadRC + "</NutzdatenHeader></Nutzdatenblock></DatenTeil></Elster>";
    }

    private static void read(ElsterReturnContentHandler handler, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }
}
