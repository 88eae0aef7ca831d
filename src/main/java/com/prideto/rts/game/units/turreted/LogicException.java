/*
 * A checked exception with an optional detail string: the one-argument constructor leaves detail
 * null, and the two-argument one stores the spec path there.
 */
package com.prideto.rts.game.units.turreted;

public class LogicException extends Exception {

	public String detail;

	public LogicException(String message) {
		super(message);
	}

	public LogicException(String message, String specPath) {
		super(message);
		this.detail = specPath;
	}
}
