/*
 * AccessException subtype thrown by both interceptors when no user is logged in.
 */
package net.jalvatec.web.exception;

public class NotloginException extends AccessException {
	private static final long serialVersionUID = 1L;

	public NotloginException(String reason) {
		super(reason);
	}
}
