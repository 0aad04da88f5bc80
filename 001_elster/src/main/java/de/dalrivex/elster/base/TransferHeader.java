package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterDOMFragment;

/**
 * Die Klasse <code>TransferHeader</code> ist die Basisklasse für alle Implementierungen
 * des Transferheaders. 
 *
 */
public abstract class TransferHeader implements ElsterDOMFragment {

    /**
     * Eine interne Version des Headers mit der Versionsnummer 8.
     */
    public static final int VERSION_8 = 8;
    
    /**
     * Liefert zu einer Version des Transferheaders die Datei mit dem externen
     * Schema zurück.
     * @param aVersion Die Versionsnummer des Transferheaders.
     * @return Der Classpath der Datei mit dem Schema
     */
    public static final String getSchemaExtern(int aVersion) throws IllegalArgumentException {
        // Only VERSION_8 has a schema file. Any other number throws IllegalArgumentException with
        // the number as message.
        switch (aVersion) {
            case VERSION_8 :
                return "/de/dalrivex/elster/schemas/basis/Elster_TH8.xsd";
            default:
                throw new IllegalArgumentException(String.valueOf(aVersion));
        }
    }
    
    public abstract String getHerstellerID();

    public abstract void setHerstellerID(String herstellerID);

    public abstract String getTestmerker();

    public abstract void setTestmerker(String testmerker);
    
    public abstract String getVersion();
    
    /**
     * Numeric version to compare with constants such as VERSION_8, unlike the string from
     * getVersion.
     */
    public abstract int getInternVersion();
    
    public abstract String getSchema();
    
    /**
     * Liefert <code>true</code> zurück, wenn dieser Transferheader
     * die Lieferung als Testlieferung markiert.
     * @return <code>true</code> zurück, wenn dieser Transferheader
     * die Lieferung als Testlieferung markiert.
     */
    public abstract boolean isTest();
    
}
