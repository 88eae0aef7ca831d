/*
 * A condition that is true when the unit reports being in water, and inverted when negated is set.
 */
package com.prideto.rts.game.units.turreted;

public final class LogicInWater extends LogicBoolean {

	@Override
	public boolean evaluate(TurretedUnit instance) {
		boolean flag = false;

		if (instance.isInWater()) {
			flag = true;
		}

		if (negated) {
			flag = !flag;
		}
		return flag;
	}
}
