/*
 * A condition that is true when the unit reports being over water, and inverted when negated is
 * set; it differs from the in-water check only in the query it makes.
 */
package com.prideto.rts.game.units.turreted;

public final class LogicOverWater extends LogicBoolean {
	@Override
	public boolean evaluate(TurretedUnit instance) {
		boolean flag = false;

		if (instance.isOverWater()) {
			flag = true;
		}

		if (negated) {
			flag = !flag;
		}
		return flag;
	}
}
