/*
 * Test base that points the code under test at changed copies of the example screen and the
 * default settings. Each change writes a fresh temporary properties file and sets the system
 * property that names it; writeXML, refusal and text then run the real writer and inspect its
 * output. Each copy gets a new file path, so ElsterConfigBundle sees a changed path and reloads
 * the settings.
 */
package de.dalrivex.elster;

import static org.junit.Assert.fail;

import de.dalrivex.elster.usta.UStAElsterConfigBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.w3c.dom.Document;

/**
 * Maske des ERP (Beispielwerte aus example/screen.properties) und
 * Einstellungen (elsterconfig.properties), je Test abaenderbar.
 */
public abstract class ElsterTestSupport {

    @Before
    public void resetScreenAndSettings() throws Exception {
        // Resetting both before every test stops one test's changes from leaking into the next
        // through the system properties.
        screen();
        settings();
    }

    /** Beispielmaske mit den Aenderungen "Ausdruck", "Wert", ... */
    protected static void screen(String... changes) throws Exception {
        System.setProperty("de.dalrivex.eks.values", write("example/screen.properties", changes));
    }

    /** Standardeinstellungen mit den Aenderungen "Schluessel", "Wert" (null: entfernt), ... */
    protected static void settings(String... changes) throws Exception {
        System.setProperty(ElsterConfigBundle.CONFIG_FILE_PROPERTY,
            write("src/main/resources/elsterconfig.properties", changes));
    }

    private static String write(String base, String... changes) throws Exception {
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(base), "UTF-8")) {
            props.load(in);
        }
        // Changes come as key/value pairs. An odd count makes changes[i + 1] run past the end of
        // the array.
        for (int i = 0; i < changes.length; i += 2) {
            if (changes[i + 1] == null) {
                props.remove(changes[i]);
            } else {
                props.setProperty(changes[i], changes[i + 1]);
            }
        }
        File file = File.createTempFile("elster", ".properties");
        file.deleteOnExit();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            props.store(out, null);
        }
        return file.getPath();
    }

    /** Startet AbasElsterXMLWriter und liest die geschriebene Datei. */
    protected static Document writeXML(String datenArt, int year) throws Exception {
        File file = File.createTempFile("elster", ".xml");
        file.deleteOnExit();
        AbasElsterXMLWriter.main(new String[] { datenArt, String.valueOf(year), file.getPath() });
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed because text and the tests look elements up with
        // getElementsByTagNameNS and the wildcard namespace.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    /** @return die Meldung, mit der die Erzeugung der Nachricht abgelehnt wird */
    protected static String refusal(String datenArt, int year) {
        try {
            new UStAElsterConfigBuilder().getConfig(datenArt, year).getMessageBuilder().createElsterMessage();
        } catch (AbasElsterException e) {
            return e.getMessage();
        }
        fail("Die Nachricht wurde nicht abgelehnt.");
        // This line is never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }

    /** @return den Text des ersten Elements <code>name</code> */
    protected static String text(Document doc, String name) {
        // item(0) is null for a missing element, so this throws; tests check absence through
        // getLength instead.
        return doc.getElementsByTagNameNS("*", name).item(0).getTextContent();
    }
}
