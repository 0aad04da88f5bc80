/*
 * Unchecked exception used throughout the Elster client for configuration, file, platform and
 * signing failures. Each constructor only hands its message and cause to RuntimeException.
 */
package de.dalrivex.elster.client;

/**
 * 
 * Standard-Exception für den abas ERP Elster-Client
 * 
 */
public class AbasElsterClientException extends RuntimeException {
	public AbasElsterClientException() {
		super();	
	}

	public AbasElsterClientException(String message) {
		super(message);
	}

	public AbasElsterClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public AbasElsterClientException(Throwable cause) {
		super(cause);
	}
}
