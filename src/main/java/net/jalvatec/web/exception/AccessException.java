/*
 * Checked IrpException subtype extended by the more specific request-error exceptions.
 */
package net.jalvatec.web.exception;

public class AccessException extends IrpException {
	private static final long serialVersionUID = 1L;

	public AccessException(String message) {
		super(message);
	}
}
