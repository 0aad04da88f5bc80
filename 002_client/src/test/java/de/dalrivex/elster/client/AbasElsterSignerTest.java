/*
 * Tests signing of a UStVA XML file with a PKCS#12 software token, mostly by running
 * AbasElsterSigner as its own JVM and checking exit code, stdout, stderr and files. A @BeforeClass
 * step copies the XML resource into a temporary folder and creates an RSA key pair with the JDK
 * keytool. Every test shares that input, keystore and PIN through static fields. assertSigned
 * verifies the Base64 value in Sig against the Nutzdaten text using the keystore's certificate.
 * The PIN dialog test runs signXMLFile on a worker thread while enterPin operates the Swing dialog
 * from the test thread.
 */
package de.dalrivex.elster.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Signieren einer UStVA, die AbasElsterXMLWriter mit elster.UStVA.sign=true
 * geschrieben hat, mit einem Software-Token (PKCS#12).
 */
public class AbasElsterSignerTest {

    /**
     * keytool receives this as -storepass, and assertSigned loads the keystore with it, so both
     * must stay equal.
     */
    private static final String PIN = "geheim1";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once in createInputAndCertificate and read by every test and helper.
     */
    private static String input;
    private static String cert;

    @BeforeClass
    public static void createInputAndCertificate() throws Exception {
        File in = tmp.newFile("ustva.xml");
        // The signer takes a file path, so the classpath resource is copied into a real file
        // first.
        try (InputStream xml = AbasElsterSignerTest.class.getResourceAsStream("/ustva-send-sig.xml")) {
            Files.copy(xml, in.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        input = in.getPath();
        cert = new File(tmp.getRoot(), "cert.p12").getPath();
        // Creates the keystore with alias "elster", which assertSigned looks up, and store type
        // PKCS12, which it loads. inheritIO puts keytool's output into the test log, and exit code
        // 0 proves the file exists.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-storetype", "PKCS12", "-keystore", cert, "-storepass", PIN, "-alias", "elster", "-keyalg", "RSA",
            "-dname", "CN=Muster GmbH").inheritIO().start();
        assertEquals(0, keytool.waitFor());
    }

    @Test
    public void signFromTheCommandLine() throws Exception {
        String out = new File(tmp.getRoot(), "signed.xml").getPath();
        // The signed XML goes to the file given with -o, not to stdout.
        Result result = run("-i", input, "-e", "ISO-8859-15", "-s", "ELSTERSOFTTOKEN", "-c", cert, "-p", PIN,
            "-o", out);

        // stderr is the failure message, so a nonzero exit shows the signer's error text.
        assertEquals(result.err, 0, result.exit);
        // Reads the file in the encoding given with -e and checks that the declaration names the
        // same encoding.
        String signed = new String(Files.readAllBytes(new File(out).toPath()), "ISO-8859-15");
        assertTrue(signed.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-15\""));
        assertSigned(signed);
    }

    @Test
    public void deviceAndCertificateFromASettingsFile() throws Exception {
        // No -s or -c here: device type and certificate path must come from the settings file
        // given with -C. Without -o the result is read from stdout.
        Result result = run("-i", input, "-e", "ISO-8859-15", "-C", settings("ELSTERSOFTTOKEN"), "-p", PIN);

        assertEquals(result.err, 0, result.exit);
        assertTrue(result.out.startsWith("<?xml"));
        assertSigned(result.out);
    }

    @Test
    public void eachSettingsFileKeepsItsOwnSettings() throws Exception {
        // Both bundles are created before either is read, so loading the second file must not
        // change what the first returns.
        AbasElsterClientConfigBundle soft = new AbasElsterClientConfigBundle(settings("ELSTERSOFTTOKEN"));
        AbasElsterClientConfigBundle hard = new AbasElsterClientConfigBundle(settings("ELSTERHARDTOKEN"));

        assertEquals("ELSTERSOFTTOKEN", soft.getProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_DEVICE_TYPE));
        assertEquals("ELSTERHARDTOKEN", hard.getProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_DEVICE_TYPE));
    }

    /** Einstellungsdatei mit dem Geraet und dem Zertifikat. */
    private static String settings(String device) throws Exception {
        Properties props = new Properties();
        props.setProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_DEVICE_TYPE, device);
        props.setProperty(AbasElsterClientConfigBundle.PROP_SIGNATURE_SOFTTOKEN_FILE, cert);
        // newFile() without a name gives a fresh file on each call, so two settings files in one
        // test do not overwrite each other.
        File settings = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(settings)) {
            props.store(out, null);
        }
        return settings.getPath();
    }

    @Test
    public void refusals() throws Exception {
        File errors = new File(tmp.getRoot(), "errors.txt");
        // A wrong PIN must give exit code 1 and write the return code and its text to the file
        // named with -E.
        Result wrongPin = run("-i", input, "-e", "ISO-8859-15", "-s", "ELSTERSOFTTOKEN", "-c", cert, "-p", "falsch",
            "-E", errors.getPath());
        assertEquals(1, wrongPin.exit);
        assertTrue(new String(Files.readAllBytes(errors.toPath())).contains("Code: 10006001, Text: PIN falsch"));

        // The missing certificate path must be named in the message on stderr.
        Result noCertificate = run("-i", input, "-e", "ISO-8859-15", "-c", cert + ".fehlt", "-p", PIN);
        assertEquals(1, noCertificate.exit);
        assertTrue(noCertificate.err, noCertificate.err.contains("Zertifikatsdatei nicht gefunden: " + cert + ".fehlt"));

        // Leaving out -i, or leaving out -e, must both end with exit code 1 and the usage text on
        // stderr.
        Result noInput = run("-e", "ISO-8859-15", "-c", cert, "-p", PIN);
        assertEquals(1, noInput.exit);
        assertTrue(noInput.err.startsWith("Usage: AbasElsterSigner -i input_xml_file -e encoding"));
        Result noEncoding = run("-i", input, "-c", cert, "-p", PIN);
        assertEquals(1, noEncoding.exit);
        assertTrue(noEncoding.err.startsWith("Usage: AbasElsterSigner"));
    }

    @Test
    public void pinDialogAsksAgainAfterAWrongPin() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // signXMLFile waits for the PIN dialog, so it runs on a single worker thread while this
        // thread answers the dialog.
        Future<String> signed = executor.submit(new Callable<String>() {
            public String call() throws Exception {
                return new AbasElsterSigner().signXMLFile(input, "ISO-8859-15", "ELSTERSOFTTOKEN", null, null, cert);
            }
        });
        // A wrong PIN is confirmed with the OK button, then the right one with Enter. The second
        // call waits until a dialog with an empty field shows again after the refusal.
        enterPin("falsch", false);
        enterPin(PIN, true);

        // The timeout makes a signer that never finishes fail the test instead of hanging it.
        assertSigned(signed.get(30, TimeUnit.SECONDS));
        executor.shutdown();
    }

    @Test
    public void jvmVersionCheck() throws Exception {
        // checkJREVersion is private and static, hence reflection and invoke(null). Its exception
        // arrives wrapped in InvocationTargetException.
        Method check = AbasElsterSigner.class.getDeclaredMethod("checkJREVersion");
        check.setAccessible(true);
        String version = System.getProperty("java.runtime.version");
        try {
            System.setProperty("java.runtime.version", "1.5.0_22-b03");
            check.invoke(null);
            System.setProperty("java.runtime.version", "1.4.2_19-b04");
            check.invoke(null);
            // Reached only if 1.4 was accepted. An AssertionError is not caught by the catch
            // below, so it fails the test.
            throw new AssertionError("Eine JVM 1.4 wurde angenommen.");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause().getMessage().startsWith(
                "Die Signaturkomponente ist nur einer Sun JVM Version >= 1.5 lauff\u00e4hig."));
        } finally {
            // Restores the real version for the other tests, and the call after it checks that the
            // running JVM is accepted.
            System.setProperty("java.runtime.version", version);
        }
        check.invoke(null);
    }

    /** Wartet auf den leeren PIN-Dialog, gibt die PIN ein und bestaetigt mit Enter oder OK. */
    private static void enterPin(final String pin, final boolean enter) throws Exception {
        // One-element arrays let the Runnable on the event thread hand the found components back
        // to this thread, since captured locals must be final.
        final JPasswordField[] field = new JPasswordField[1];
        final JButton[] ok = new JButton[1];
        // One 30-second deadline covers both the wait for the dialog and the wait until the PIN is
        // taken.
        long until = System.currentTimeMillis() + 30000;
        while (field[0] == null) {
            assertTrue("Kein PIN-Dialog", System.currentTimeMillis() < until);
            Thread.sleep(50);
            // The frames are scanned on the event dispatch thread via invokeAndWait, polling every
            // 50 ms.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Frame frame : Frame.getFrames()) {
                        if (frame.isShowing() && "Bitte PIN eingeben".equals(frame.getTitle())) {
                            // The PIN dialog is the JFrame's content pane, hence the cast.
                            AbasElsterPINDialog dialog = (AbasElsterPINDialog)((JFrame)frame).getContentPane();
                            JPasswordField f = find(dialog, JPasswordField.class);
                            // Only a dialog with an empty field counts. After a wrong PIN this
                            // keeps the test from typing into a field that still holds the old
                            // input.
                            if (f.getPassword().length == 0) {
                                field[0] = f;
                                ok[0] = find(dialog, JButton.class);
                            }
                        }
                    }
                }
            });
        }
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field[0].setText(pin);
                // postActionEvent fires the field's action listeners as Enter would. Otherwise the
                // first JButton found depth-first is clicked as OK.
                if (enter) {
                    field[0].postActionEvent();
                } else {
                    ok[0].doClick();
                }
            }
        });
        // bis der Dialog die Eingabe verarbeitet hat
        while (field[0].getPassword().length > 0) {
            // The dialog is expected to empty the field once it has taken the PIN.
            assertTrue("PIN nicht abgeholt", System.currentTimeMillis() < until);
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth-first and returns the first component of the type, testing each component
     * before descending into it. Gives null if none is found.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container)c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Die Signatur im Sig des NutzdatenHeaders passt zu den Nutzdaten und dem Zertifikat. */
    private static void assertSigned(String xml) throws Exception {
        // The +5 skips "<Sig>". The +12 keeps "</Nutzdaten>", so the signed text is the whole
        // Nutzdaten element with both tags, as UTF-8 bytes.
        String sig = xml.substring(xml.indexOf("<Sig>") + 5, xml.indexOf("</Sig>"));
        String nutzdaten = xml.substring(xml.indexOf("<Nutzdaten>"), xml.indexOf("</Nutzdaten>") + 12);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(cert)) {
            keyStore.load(in, PIN.toCharArray());
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keyStore.getCertificate("elster"));
        verifier.update(nutzdaten.getBytes(StandardCharsets.UTF_8));
        assertTrue("Signatur passt nicht", verifier.verify(Base64.getDecoder().decode(sig)));
        // The SigUser block must stand directly before Sig, so signing must leave the surrounding
        // header unchanged.
        assertTrue(xml.contains("<SigUser><UserInfo><User id=\"1\"><Name>Erika Mustermann</Name></User></UserInfo><Sig>"));
    }

    /**
     * Exit code and captured stdout and stderr of one run of the signer.
     */
    private static class Result {
        int exit;
        String out;
        String err;
    }

    /** Startet AbasElsterSigner als eigenes Programm. */
    private static Result run(String... args) throws Exception {
        // Starts the java binary of the running JVM with the same classpath and AbasElsterSigner
        // as main class. The given arguments follow the four fixed entries.
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = AbasElsterSigner.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        File out = tmp.newFile();
        File err = tmp.newFile();
        // stdout and stderr go to temporary files, so the child cannot block on a full pipe that
        // nobody reads during waitFor. Both files are read after exit in the platform charset.
        Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
        Result result = new Result();
        result.exit = process.waitFor();
        result.out = new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
        result.err = new String(Files.readAllBytes(err.toPath()), Charset.defaultCharset());
        return result;
    }
}
