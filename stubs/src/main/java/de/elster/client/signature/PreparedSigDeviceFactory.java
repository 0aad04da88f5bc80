/*
 * Stand-in fuer die Geraete-Fabrik der ELSTER-Client-Bibliothek, die von
 * keiner Registry bezogen werden kann; geschrieben nach ihren Aufrufern im
 * Client.
 */
package de.elster.client.signature;

import de.elster.client.PreparedSigDevice;

public class PreparedSigDeviceFactory {

    public static PreparedSigDevice createPreparedSigDevice() {
        return new PreparedSigDevice();
    }
}
