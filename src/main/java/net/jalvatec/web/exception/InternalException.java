/*
 * Message-only AccessException subtype, told apart from its siblings solely by class.
 */
package net.jalvatec.web.exception;

public class InternalException extends AccessException {
	private static final long serialVersionUID = 1L;

	public InternalException(String message) {
		super(message);
	}
}
