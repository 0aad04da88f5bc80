/*
 * Stand-in fuer den XML-Helfer der ELSTER-Client-Bibliothek, die von keiner
 * Registry bezogen werden kann; geschrieben nach seinen Aufrufern im Client.
 * Er schneidet Elemente als Text aus dem XML, ohne Namespace-Praefixe.
 */
package de.elster.util.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElsterXMLWorker {

    /**
     * @return das n-te (ab 0) Element <code>tag</code> samt Start- und
     *         Endtag, oder einen Leerstring
     */
    public static String tag2tag(String xml, String tag, int n) {
        int[] pos = find(xml, tag, n);
        return pos == null ? "" : xml.substring(pos[0], pos[3]);
    }

    /**
     * @return den Inhalt des ersten Elements <code>tag</code>, oder einen
     *         Leerstring
     */
    public static String tag2tagBetween(String xml, String tag) {
        int[] pos = find(xml, tag, 0);
        return pos == null ? "" : xml.substring(pos[1], pos[2]);
    }

    /** Start, Inhaltsanfang, Inhaltsende und Ende des n-ten Elements. */
    private static int[] find(String xml, String tag, int n) {
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*|/)?>").matcher(xml);
        for (int i = 0; i <= n; i++) {
            if (!m.find()) {
                return null;
            }
        }
        if (m.group().endsWith("/>")) {
            return new int[] { m.start(), m.end(), m.end(), m.end() };
        }
        int close = xml.indexOf("</" + tag + ">", m.end());
        if (close < 0) {
            return null;
        }
        return new int[] { m.start(), m.end(), close, close + tag.length() + 3 };
    }
}
