/*
 * Checked exception raised when a service token cannot be produced, as for a null environment or a
 * token array that does not hold five entries.
 */
package com.taltelin.scanbaggo.transport.webservices.core;

public class WebServiceEnvironmentException extends Exception {

	private static final long serialVersionUID = 2922463944936782776L;

	public WebServiceEnvironmentException(final String message) {
		super(message);
	}
	
	public WebServiceEnvironmentException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
