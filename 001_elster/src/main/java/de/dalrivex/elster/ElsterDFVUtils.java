package de.dalrivex.elster;

/**
 * Datenprovider fuer die Dauerfristverlaengerung und die
 * Umsatzsteuersondervorauszahlung: liest die Felder der Maske des ERP.
 */
public class ElsterDFVUtils extends ElsterDataProviderUtils implements ElsterDFVDataProvider {

    public static ElsterDFVDataProvider getDataProvider(ElsterConfig config) {
        // The config is not used. Every getter reads the mask when called, and nothing is cached.
        return new ElsterDFVUtils();
    }

    public String getMitwirkenderBeruf() {
        return text("M|mitberuf");
    }

    public String getMitwirkenderVorwahl() {
        return text("M|mitvorwahl");
    }

    /** Anteil der Sondervorauszahlung (Kennzahl 38). */
    public String getAnteilSondervorauszahlung() {
        // Returned as trimmed text, without parsing.
        return text("M|sondervz");
    }
}
