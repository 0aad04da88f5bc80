/*
 * Checks the escaped-length cutting directly and through the fields the writer produces.
 */
package de.dalrivex.elster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

public class ElsterUtilsTest extends ElsterTestSupport {

    @Test
    public void cutWithEscapedEntities() {
        // Escaped lengths count & as 5, < and > as 4, and each quote as 6. For example, a&b counts
        // 1, 6, 7, so a limit of 7 keeps a&b, 6 keeps a& and 5 keeps a. In the last case the
        // double quote alone counts 6, and the apostrophe raises it to 12.
        assertEquals("a&b", ElsterUtils.cutWithEscapedEntities("a&b", 7));
        assertEquals("a&", ElsterUtils.cutWithEscapedEntities("a&b", 6));
        assertEquals("a", ElsterUtils.cutWithEscapedEntities("a&b", 5));
        assertEquals("<", ElsterUtils.cutWithEscapedEntities("<>", 7));
        assertEquals("\"", ElsterUtils.cutWithEscapedEntities("\"'", 11));
    }

    @Test
    public void fieldsCutToTheirLength() throws Exception {
        screen("M|mitname", "M\u00fcller & S\u00f6hne <Steuerberatung> GmbH",
            "M|absname", "Musterfirma f\u00fcr sehr lange Namen von Datenlieferanten GmbH", "M|lieftelefon", "");
        Document doc = writeXML("UStVA", 2011);

        assertEquals("20592*M\u00fcller & S\u00f6hne <St***0721654321*MUSTER01", text(doc, "Kz09"));
        // The sender name keeps its first 45 characters, and the empty telephone drops its part
        // from DatenLieferant.
        assertEquals("Musterfirma f\u00fcr sehr lange Namen von Datenlie", text(doc, "Name"));
        assertEquals("Muster GmbH;76131;Karlsruhe;Hauptstrasse 1;Deutschland;steuer@muster.example;"
            + "Erika Mustermann", text(doc, "DatenLieferant"));
    }
}
