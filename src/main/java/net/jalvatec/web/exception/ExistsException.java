/*
 * AccessException subtype adding nothing beyond its message; callers distinguish it by type.
 */
package net.jalvatec.web.exception;

public class ExistsException extends AccessException {
	private static final long serialVersionUID = 1L;

	public ExistsException(String message) {
		super(message);
	}
}
