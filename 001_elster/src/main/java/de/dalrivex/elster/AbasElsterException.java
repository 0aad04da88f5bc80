package de.dalrivex.elster;

/**
 * Standard-Exception der ELSTER-Anbindung. Sie ist ungeprueft, da sie auch
 * dort geworfen wird, wo keine Methode sie deklariert.
 */
public class AbasElsterException extends RuntimeException {

    /**
     * Only the message is printed on a failed run, so it should read as a complete sentence for
     * the user.
     */
    public AbasElsterException(String message) {
        super(message);
    }

    public AbasElsterException(String message, Throwable cause) {
        super(message, cause);
    }
}
