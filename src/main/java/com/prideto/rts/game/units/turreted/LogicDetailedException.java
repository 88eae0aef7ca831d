/*
 * An exception that carries a spec path in detail, set the same way the two-argument parent
 * constructor already sets it.
 */
package com.prideto.rts.game.units.turreted;

public final class LogicDetailedException extends LogicException {
	public LogicDetailedException(String message, String specPath) {
		super(message, specPath);
		this.detail = specPath;
	}
}
