/*
 * Root checked exception of the application, built with or without a message.
 */
package net.jalvatec.web.exception;

public class IrpException extends Exception {
	private static final long serialVersionUID = 1L;

	public IrpException(String message) {
		super(message);
	}

	public IrpException() {
	}
}
