/*
 * Tests the whole path from mask values and settings to the written XML by running
 * AbasElsterXMLWriter through writeXML and reading single elements back, and tests refusal
 * messages by building messages through refusal. Every test starts from the example screen and the
 * default settings. Each screen or settings call replaces the earlier changes instead of adding to
 * them.
 */
package de.dalrivex.elster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UStVA, DFV und UStSV, wie AbasElsterXMLWriter sie aus der Maske schreibt.
 */
public class ElsterMessageTest extends ElsterTestSupport {

    @Test
    public void ustvaForAMonth() throws Exception {
        Document doc = writeXML("UStVA", 2011);

        Element root = doc.getDocumentElement();
        assertEquals("http://www.elster.de/2002/XMLSchema", root.getNamespaceURI());
        assertEquals("send-NoSig", text(doc, "Vorgang"));
        assertEquals("", text(doc, "Testmerker"));
        assertEquals("20592", text(doc, "HerstellerID"));
        assertEquals("2801", text(doc, "Empfaenger"));
        assertEquals("2011", text(doc, "Jahr"));
        // The example screen gives a monthly period written as a two-digit month, and the creation
        // date is written as yyyyMMdd.
        assertEquals("03", text(doc, "Zeitraum"));
        assertEquals("2801081508152", text(doc, "Steuernummer"));
        assertEquals("20110408", text(doc, "Erstellungsdatum"));
        assertEquals("10000", text(doc, "Kz81"));
        assertEquals("1234.56", text(doc, "Kz66"));
        assertEquals("0.00", text(doc, "Kz83"));
        assertEquals("1", text(doc, "Kz26"));
        // Kz09 joins its parts with asterisks. With the default telephone the area code part stays
        // empty and the whole number sits in the part after it.
        assertEquals("20592*Steuerbuero Beispiel***0721654321*MUSTER01", text(doc, "Kz09"));
        // A figure without a mask value is left out of the document entirely, so its absence is
        // checked by count; text would fail on the missing element.
        assertEquals(0, doc.getElementsByTagNameNS("*", "Kz10").getLength());
    }

    @Test
    public void areaCodeInBracketsSplitOff() throws Exception {
        screen("M|mittelefon", "(0721) 654321");
        // A bracketed area code gets its own part, and a leading +49 becomes a leading 0, so both
        // spellings give 0721 and 654321.
        assertEquals("20592*Steuerbuero Beispiel**0721*654321*MUSTER01", text(writeXML("UStVA", 2011), "Kz09"));
        screen("M|mittelefon", "+49 (721) 654321");
        assertEquals("20592*Steuerbuero Beispiel**0721*654321*MUSTER01", text(writeXML("UStVA", 2011), "Kz09"));
    }

    @Test
    public void ustvaForAQuarterInEveryYear() throws Exception {
        String[][] quarters = { { "01.01.", "31.03.", "41" }, { "01.04.", "30.06.", "42" },
            { "01.07.", "30.09.", "43" }, { "01.10.", "31.12.", "44" } };
        for (int year = 2004; year <= 2011; year++) {
            // year % 4 cycles through the quarters: 2004 gives the first quarter and Zeitraum 41,
            // 2007 the fourth quarter and 44, and 2008 the first quarter again.
            String[] quarter = quarters[year % 4];
            screen("M|jahr", String.valueOf(year), "M|anfdatum", quarter[0] + year,
                "M|enddatum", quarter[1] + year, "M|kz83", "-12.5");
            Document doc = writeXML("UStVA", year);
            assertEquals(year + "01", doc.getElementsByTagNameNS("*", "Anmeldungssteuern").item(0)
                .getAttributes().getNamedItem("version").getNodeValue());
            assertEquals(String.valueOf(year), text(doc, "Jahr"));
            assertEquals(quarter[2], text(doc, "Zeitraum"));
            assertEquals("-12.5", text(doc, "Kz83"));
        }
    }

    @Test
    public void dauerfristverlaengerung() throws Exception {
        Document doc = writeXML("DFV", 2011);

        Element dfv = (Element)doc.getElementsByTagNameNS("*", "Dauerfristverlaengerung").item(0);
        assertEquals("2011", text(doc, "Jahr"));
        assertEquals("2801081508152", text(doc, "Steuernummer"));
        // In the DFV the occupation and area code parts of Kz09 are filled from their own mask
        // fields, and the telephone is kept as entered without splitting.
        assertEquals("20592*Steuerbuero Beispiel*Steuerberater*0721*+49 721 654321*Muster Gm",
            text(doc, "Kz09"));
        assertEquals(3, dfv.getChildNodes().getLength());
    }

    @Test
    public void umsatzsteuersondervorauszahlung() throws Exception {
        Document doc = writeXML("UStSV", 2011);

        assertEquals(1, doc.getElementsByTagNameNS("*", "Umsatzsteuersondervorauszahlung").getLength());
        assertEquals("1500", text(doc, "Kz38"));
        assertEquals("1", text(doc, "Kz26"));
        assertTrue(text(doc, "Kz09").startsWith("20592*Steuerbuero Beispiel*"));
    }

    @Test
    public void testMode() throws Exception {
        settings("elster.test", "true");
        Document doc = writeXML("UStVA", 2011);

        // Test mode changes the test marker, the producer ID used both in HerstellerID and at the
        // start of Kz09, and the e-mail address.
        assertEquals("700000004", text(doc, "Testmerker"));
        assertEquals("74931", text(doc, "HerstellerID"));
        assertTrue(text(doc, "Kz09").startsWith("74931*"));
        assertEquals("testsys@vendor.example", text(doc, "Email"));
    }

    @Test
    public void signedMessage() throws Exception {
        settings("elster.UStVA.sign", "true");
        Document doc = writeXML("UStVA", 2011);

        // Signing changes the Vorgang and writes the data supplier as one semicolon-separated
        // string with a fixed prefix. The User element sits two levels below a SigUser element,
        // and Sig stays empty.
        assertEquals("send-Sig", text(doc, "Vorgang"));
        assertEquals("ElsterOnline-Portal: Muster GmbH;76131;Karlsruhe;Hauptstrasse 1;Deutschland;"
            + "0721 123456;steuer@muster.example;Erika Mustermann", text(doc, "DatenLieferant"));
        Element user = (Element)doc.getElementsByTagNameNS("*", "User").item(0);
        assertEquals("SigUser", user.getParentNode().getParentNode().getLocalName());
        assertEquals("1", user.getAttribute("id"));
        assertEquals("Erika Mustermann", text(doc, "Name"));
        assertEquals("", text(doc, "Sig"));
    }

    @Test
    public void refusals() throws Exception {
        screen("M|anfdatum", "01.12.2010");
        // A start date in December 2010 makes the period cross into another year, so the message
        // is refused.
        assertEquals("Es ist kein jahres\u00fcbergreifender Anmeldezeitraum zul\u00e4ssig.", refusal("UStVA", 2011));

        String noPeriod = "Ung\u00fcltiger Zeitraum f\u00fcr die UStVA (nur monats- oder quartalsweise).";
        // Because screen starts again from the example screen, this call undoes the changed start
        // date. Only the end date differs, and the resulting period is neither one month nor one
        // quarter.
        screen("M|enddatum", "31.05.2011");
        assertEquals(noPeriod, refusal("UStVA", 2011));
        screen("M|anfdatum", "01.02.2011", "M|enddatum", "30.04.2011");
        assertEquals(noPeriod, refusal("UStVA", 2011));

        screen("M|anfdatum", "");
        assertTrue(refusal("UStVA", 2011).startsWith("Der Anmeldezeitraum konnte nicht ermittelt werden."));

        screen("M|kz39", "-1.5");
        assertEquals("Das Kennzeichen 39 muss positiv sein (Wert: -1.5)", refusal("UStVA", 2011));

        // Each address field is blanked on its own, since every screen call resets the others. The
        // name is checked through a DFV message and the other fields through UStVA.
        screen("M|liefname", "");
        assertEquals("Firmenname nicht gesetzt.", refusal("DFV", 2011));
        screen("M|liefplz", "");
        assertEquals("Postleitzahl nicht gesetzt.", refusal("UStVA", 2011));
        screen("M|liefort", "");
        assertEquals("Ort nicht gesetzt.", refusal("UStVA", 2011));
        screen("M|liefstrasse", "");
        assertEquals("Strasse nicht gesetzt.", refusal("UStVA", 2011));

        // The Kz09 name length setting is removed and the screen is reset, so the missing setting
        // is the only cause of the refusal.
        settings("elster.kz09len.name", null);
        screen();
        assertEquals("Die Einstellung elster.kz09len.name ist nicht gesetzt.", refusal("UStVA", 2011));
    }

    @Test
    public void yearNotCoveredByTheVersion() throws Exception {
        String wrongYear = "Ung\u00fcltiger Zeitraum f\u00fcr die elektronische \u00dcbermittlung.";
        screen("M|jahr", "2010");
        // A mask year of 2010 against the 2011 version is refused, and the DFV message spells the
        // same text without umlauts. The 2003 call is refused too.
        assertEquals(wrongYear, refusal("UStVA", 2011));
        assertEquals("Ung\u00fcltiger Zeitraum fuer die elektronische Uebermittlung.", refusal("DFV", 2011));
        assertEquals(wrongYear, refusal("UStVA", 2003));

        // On the reference system the year check is skipped, and the written year follows the
        // argument instead of the mask.
        screen("M|jahr", "2010", "T|refsys", "true");
        assertEquals("2011", text(writeXML("UStVA", 2011), "Jahr"));
    }
}
