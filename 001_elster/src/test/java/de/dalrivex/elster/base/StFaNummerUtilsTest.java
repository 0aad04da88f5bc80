/*
 * Checks how tax numbers in each Land's own format become the 13-digit ELSTER tax number, and
 * which combinations are refused. Valid cases go through ElsterDataProviderUtils.getElsterStNr.
 * Refusals go through StFaNummerUtils.getElsterSteuernummer, which must throw AbasElsterException.
 */
package de.dalrivex.elster.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterDataProviderUtils;

import org.junit.Test;

public class StFaNummerUtilsTest {

    /**
     * Each expected value is the Finanzamt number, a 0, then the last eight digits of the tax
     * number: 93815/08152 with 2801 gives 2801 0 81508152. Berlin's seven digits 815/0815 gain a 0
     * and become 815 00815.
     */
    @Test
    public void elsterSteuernummerOfTheLandOfTheFinanzamt() {
        // 10 Stellen (BW), 11 Stellen (BY), Hessen mit fuehrender 0, Berlin mit 7 Stellen
        assertEquals("2801081508152", ElsterDataProviderUtils.getElsterStNr("93815/08152", "2801"));
        assertEquals("9181081508155", ElsterDataProviderUtils.getElsterStNr("181/815/08155", "9181"));
        assertEquals("2613081508153", ElsterDataProviderUtils.getElsterStNr("013 815 08153", "2613"));
        assertEquals("1127081500815", ElsterDataProviderUtils.getElsterStNr("815/0815", "1127"));
        assertEquals("5117081508151", ElsterDataProviderUtils.getElsterStNr("117/815/08151", "5117"));
    }

    @Test
    public void finanzamtOfAnotherLand() {
        // 2801, accepted for BW above, must be refused for Land BY.
        assertRefused("BY", "93815/08152", "2801",
            "2801 ist keine g\u00fcltige Bundesfinanzamtsnummer f\u00fcr das Bundesland BY");
    }

    @Test
    public void wrongLength() {
        // This is the eleven-digit BY example, which must be refused for BW.
        assertRefused("BW", "181/815/08155", "2801",
            "181/815/08155 ist keine g\u00fcltige Steuernummer f\u00fcr das Bundesland BW");
    }

    @Test
    public void laenderkennungen() {
        // Three-letter Land codes map to two-letter codes, and an unknown code gives null.
        assertEquals("BY", StFaNummerUtils.getElsterFinLakenn("BAY"));
        assertEquals("ND", StFaNummerUtils.getElsterFinLakenn("NIE"));
        assertEquals("NW", StFaNummerUtils.getElsterFinLakenn("NRW"));
        assertNull(StFaNummerUtils.getElsterFinLakenn("XYZ"));
        assertTrue(StFaNummerUtils.checkBuFaNum("9281", "BAY"));
        assertFalse(StFaNummerUtils.checkBuFaNum("9281", "XYZ"));
        assertFalse(StFaNummerUtils.checkBuFaNum("928", "BY"));
    }

    /**
     * Passes only on an AbasElsterException whose message starts with the common prefix plus the
     * reason. Text after the reason is allowed.
     */
    private static void assertRefused(String land, String steuerNr, String faNummer, String reason) {
        try {
            StFaNummerUtils.getElsterSteuernummer(land, steuerNr, faNummer);
            fail(steuerNr + " wurde angenommen.");
        } catch (AbasElsterException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(
                "Fehler bei der Ermittlung der ELSTER-Steuernummer: " + reason));
        }
    }
}
