package de.dalrivex.elster;

import java.util.Calendar;

/**
 * Datenprovider fuer die Dauerfristverlaengerung und die
 * Umsatzsteuersondervorauszahlung.
 */
public interface ElsterDFVDataProvider extends ElsterDataProvider {

    /**
     * Beyond the supplier data, DFV and UStSV use only the tax number, creation date and year.
     */
    public String getSteuernummer();

    public Calendar getErstellungsdatum();

    public int getJahr();

}
