package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.base.sign.PayloadSignatures;

/**
 * Die Schnittstelle fuer alle Klassen, die den <code>NutzdatenHeader</code>
 * realisieren.
 */
public interface PayloadHeader extends ElsterDOMFragment {
    
    /**
     * The value BaseConfig reports as payload header version together with transfer header version
     * 8.
     */
    public static final int VERSION_10 = 10;
    
    /**
     * Diese Methode liefert die Version als <code>String</code> Wert.
     * @return die jeweilige Variante.
     */
    public String getVersion();
    
    /**
     * Diese Methode fuegt die uebergebenen Signaturen an den NutzdatenHeaderTeil an.
     * @param signatures die anzufuegenden Signaturen.
     */
    public void addSignatures(PayloadSignatures signatures);
    
    public void addSingleSignature(String vorname, String nachname);
    
}
