package de.dalrivex.elster;

/**
 * Konstanten der ELSTER-Schnittstelle.
 */
public class ElsterConstants {

    /** Testmerker fuer Testfaelle. */
    public static final String TESTMERKER = "700000004";

    /**
     * @return <code>true</code>, wenn der Testmerker eine Testlieferung kennzeichnet.
     */
    public static boolean isTest(String testmerker) {
        // A null marker gives false, since the constant is the receiver.
        return TESTMERKER.equals(testmerker);
    }
}
