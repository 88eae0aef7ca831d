/*
 * A condition with a fixed result that ignores both the unit and its negated flag.
 */
package com.prideto.rts.game.units.turreted;

public final class LogicConstant extends LogicBoolean {
	boolean value;

	LogicConstant(boolean value) {
		this.value = value;
	}

	@Override
	public boolean evaluate(TurretedUnit instance) {
		return value;
	}
}
