/*
 * Message-only AccessException subtype; catch blocks can single it out by type.
 */
package net.jalvatec.web.exception;

public class NotfoundException extends AccessException {
	private static final long serialVersionUID = 1L;

	public NotfoundException(String message) {
		super(message);
	}
}
