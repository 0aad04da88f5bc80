package de.dalrivex.elster;

import de.dalrivex.elster.utils.FOWrapper;

import java.text.MessageFormat;

/**
 * Allgemeine Hilfsmethoden der ELSTER-Anbindung.
 */
public class ElsterUtils {

    /**
     * Liefert den Meldungstext, dessen Platzhalter {0}, {1}, ... mit den
     * Argumenten gefuellt sind.
     * 
     * @param nr Nummer der Meldung
     * @param args Argumente oder <code>null</code>
     * @param text Meldungstext
     */
    public static String getSaveMessage(int nr, Object[] args, String text) {
        // Without args the text is returned as is. With args MessageFormat applies, so single
        // quotes in the text act as quoting and must be doubled to appear.
        if (args == null) {
            return text;
        }
        return MessageFormat.format(text, args);
    }

    /**
     * @return <code>true</code>, wenn die Einstellung "elster.test" eine
     *         Testlieferung verlangt.
     */
    public static boolean isTest() {
        // Presence is checked first, so a missing "elster.test" means no test instead of an
        // exception.
        return ElsterConfigBundle.isPropertySet("elster.test")
            && ElsterConfigBundle.getBooleanProperty("elster.test");
    }

    /**
     * @return den Testmerker bei Testlieferungen, sonst einen Leerstring.
     */
    public static String getTestmerker() {
        // Outside test mode this is empty, not null, so the Testmerker element is still written,
        // with empty text.
        return isTest() ? ElsterConstants.TESTMERKER : "";
    }

    /**
     * @return <code>true</code>, wenn das ERP als Referenzsystem laeuft.
     */
    public static boolean inRefSys() {
        return FOWrapper.boolexpr("T|refsys");
    }

    /**
     * @return den Namen des angemeldeten ERP-Benutzers aus seinem Passwort.
     */
    public static String getUserNameFromPassword() {
        return FOWrapper.textexpr("T|passwort^name");
    }

    /**
     * Kuerzt den Text so, dass er als XML geschrieben (&amp; &lt; &gt; &quot;
     * &apos; ersetzt) hoechstens <code>len</code> Zeichen lang ist.
     */
    public static String cutWithEscapedEntities(String text, int len) {
        // Each character counts at the length it takes once escaped: & is 5, < and > are 4, " and
        // ' are 6, all others 1.
        int escapedLen = 0;
        for (int i = 0; i < text.length(); i++) {
            switch (text.charAt(i)) {
            case '&':
                escapedLen += 5;
                break;
            case '<':
            case '>':
                escapedLen += 4;
                break;
            case '"':
            case '\'':
                escapedLen += 6;
                break;
            default:
                escapedLen++;
            }
            // The character that pushes the count past len is dropped along with everything after
            // it. For example, "a&b" with len 6 counts 1, 6, 7 and returns "a&".
            if (escapedLen > len) {
                return text.substring(0, i);
            }
        }
        // Empty text, or text that fits, is returned unchanged.
        return text;
    }
}
