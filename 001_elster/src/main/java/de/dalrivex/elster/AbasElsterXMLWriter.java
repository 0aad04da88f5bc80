/*
 * Command-line entry that turns the ERP mask values into an ELSTER XML file. It requires exactly
 * three arguments, gets the configuration for the given data kind and year from the UStA config
 * builder, and lets that configuration's message builder assemble the message. The message's
 * element becomes the root of a new DOM document, which is serialized to the output file. Refusals
 * thrown as AbasElsterException are printed and end the process with status 1; any other
 * exception, such as a non-numeric year, propagates out of main.
 */
package de.dalrivex.elster;

import de.dalrivex.elster.base.ElsterMessage;
import de.dalrivex.elster.usta.UStAElsterConfigBuilder;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Erzeugt aus den Werten der Maske des ERP die ELSTER-XML-Datei einer
 * Anmeldung.
 * 
 * Aufruf: AbasElsterXMLWriter (UStVA | DFV | UStSV) jahr ausgabedatei
 */
public class AbasElsterXMLWriter {

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("Usage: AbasElsterXMLWriter (UStVA | DFV | UStSV) year output_file");
            System.exit(1);
        }
        try {
            ElsterConfig config = new UStAElsterConfigBuilder().getConfig(args[0], Integer.parseInt(args[1]));
            ElsterMessage message = config.getMessageBuilder().createElsterMessage();

            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(message.createElement(config, doc));

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The encoding used for the written file comes from the ELSTER version of the
            // configuration, not from the platform default.
            transformer.setOutputProperty(OutputKeys.ENCODING, config.getElsterVersion().getElsterXMLEncoding());
            transformer.transform(new DOMSource(doc), new StreamResult(new File(args[2])));
        } catch (AbasElsterException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
