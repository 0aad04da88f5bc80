/*
 * Stand-in fuer das abas ERP (Klasse EKS der FO-Schnittstelle), das hier
 * nicht verfuegbar ist. Es beantwortet die Ausdruecke aus einer Wertedatei
 * (Ausdruck = Wert, z.B. "M|fanr = 2801" oder "T|progvers = 2011r4"), deren
 * Pfad die System-Property "de.dalrivex.eks.values" nennt. Leere oder
 * unbekannte Felder liefern einen Leerstring, wie das ERP.
 */
package de.dalrivex.eks.jfop.remote;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class EKS {

    public static final String VALUES_PROPERTY = "de.dalrivex.eks.values";

    public static String textexpr(String expr) {
        return values().getProperty(expr, "");
    }

    public static boolean boolexpr(String expr) {
        String value = textexpr(expr).trim().toLowerCase();
        return "1".equals(value) || "true".equals(value);
    }

    private static Properties values() {
        Properties values = new Properties();
        String file = System.getProperty(VALUES_PROPERTY);
        if (file == null) {
            throw new IllegalStateException("Die System-Property " + VALUES_PROPERTY
                + " nennt keine Wertedatei.");
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Fehler beim Lesen der Wertedatei " + file, e);
        }
        return values;
    }
}
