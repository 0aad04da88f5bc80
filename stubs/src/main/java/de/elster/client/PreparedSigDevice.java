/*
 * Stand-in fuer das vorbereitete Signaturgeraet der ELSTER-Client-Bibliothek,
 * die von keiner Registry bezogen werden kann; geschrieben nach seinen
 * Aufrufern im Client.
 *
 * Geraet 0 (Software-Token) arbeitet mit dem JDK: die Zertifikatsdatei ist ein
 * PKCS#12-Keystore, der mit der PIN geoeffnet wird. Signiert wird das Element
 * Nutzdaten (als Text, UTF-8) mit dem privaten Schluessel (SHA256); die
 * Signatur steht Base64-kodiert im Element Sig des NutzdatenHeaders.
 * Die Hardware-Geraete 1 bis 3 sind hier nicht vorhanden und antworten mit
 * einem Fehlercode.
 */
package de.elster.client;

import de.elster.client.signature.ElsterSig;
import de.elster.client.util.ElsterException;
import de.elster.util.xml.ElsterXMLWorker;
import de.elster.util.xml.Elster_ReturnCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.util.Base64;
import java.util.Enumeration;

public class PreparedSigDevice {

    private static final int SOFTTOKEN = 0;

    private static final String RC_PIN_FALSCH = "10006001";
    private static final String RC_ZERTIFIKAT = "10006100";
    private static final String RC_KEIN_GERAET = "10006101";
    private static final String RC_XML = "10006102";

    private int deviceID = -1;
    private String certOrDll;
    private String readySignedXml;

    public void initToken(int id, int subType, String pathOrDll) {
        deviceID = id;
        certOrDll = pathOrDll;
        if (id != SOFTTOKEN) {
            result(RC_KEIN_GERAET, "Kein Signaturger\u00e4t vorhanden (Ger\u00e4t " + id + ")", "");
        } else if (pathOrDll == null || !new File(pathOrDll).canRead()) {
            result(RC_ZERTIFIKAT, "Zertifikatsdatei nicht gefunden: " + pathOrDll, "");
        } else {
            result("0", "", "");
        }
    }

    /** @return das Ergebnis des letzten Aufrufs: signiertes XML oder Rueckgabecode */
    public String getReadySignedXml() {
        return readySignedXml;
    }

    public int needsPin() {
        return deviceID == SOFTTOKEN ? 1 : 0;
    }

    public void freeTokenResources() {
        certOrDll = null;
    }

    public Elster_ReturnCode getReturnCode() {
        try {
            return new Elster_ReturnCode(readySignedXml);
        } catch (ElsterException e) {
            return null;
        }
    }

    String sign(String xml, String pin) {
        if (deviceID != SOFTTOKEN || certOrDll == null) {
            return result(RC_KEIN_GERAET, "Kein Signaturger\u00e4t vorhanden (Ger\u00e4t " + deviceID + ")", "");
        }
        String header = ElsterXMLWorker.tag2tag(xml, "NutzdatenHeader", 0);
        String sig = ElsterXMLWorker.tag2tag(header, "Sig", 0);
        String nutzdaten = ElsterXMLWorker.tag2tag(xml, "Nutzdaten", 0);
        if (sig.length() == 0 || nutzdaten.length() == 0) {
            return result(RC_XML, "Das XML hat keine Nutzdaten oder kein Element Sig im NutzdatenHeader", "");
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(certOrDll)) {
                keyStore.load(in, pin.toCharArray());
            }
            PrivateKey key = null;
            for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements() && key == null;) {
                String alias = (String)aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    key = (PrivateKey)keyStore.getKey(alias, pin.toCharArray());
                }
            }
            if (key == null) {
                return result(RC_ZERTIFIKAT, "Die Zertifikatsdatei enth\u00e4lt keinen Schl\u00fcssel: " + certOrDll, "");
            }
            String algorithm = key.getAlgorithm();
            Signature signature = Signature.getInstance("SHA256with" + ("EC".equals(algorithm) ? "ECDSA" : algorithm));
            signature.initSign(key);
            signature.update(nutzdaten.getBytes(StandardCharsets.UTF_8));
            String value = Base64.getEncoder().encodeToString(signature.sign());
            int pos = xml.indexOf(header) + header.indexOf(sig);
            readySignedXml = xml.substring(0, pos) + "<Sig>" + value + "</Sig>" + xml.substring(pos + sig.length());
            return readySignedXml;
        } catch (IOException e) {
            if (e.getCause() instanceof UnrecoverableKeyException) {
                return result(RC_PIN_FALSCH, "PIN falsch", e.getMessage());
            }
            return result(RC_ZERTIFIKAT, "Zertifikatsdatei kann nicht gelesen werden: " + certOrDll, e.getMessage());
        } catch (GeneralSecurityException e) {
            return result(RC_ZERTIFIKAT, "Fehler beim Signieren mit " + certOrDll, e.getMessage());
        }
    }

    private String result(String code, String text, String stackText) {
        readySignedXml = ElsterSig.returnCodeToTHeaderXML(code, text, code, stackText);
        return readySignedXml;
    }
}
