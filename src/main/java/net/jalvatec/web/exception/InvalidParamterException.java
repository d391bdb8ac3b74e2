/*
 * AccessException subtype whose constructor takes a reason string used as message.
 */
package net.jalvatec.web.exception;

public class InvalidParamterException extends AccessException {
	private static final long serialVersionUID = 1L;

	public InvalidParamterException(String reason) {
		super(reason);
	}
}
