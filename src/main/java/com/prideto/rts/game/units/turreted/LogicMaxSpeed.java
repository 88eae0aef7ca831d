/*
 * A condition that is true when the unit's speed exceeds its max speed minus 0.1, compared as
 * squared values; negated inverts it. Example: max speed 2 and velocity (1.5, 1.2) give 2.25 +
 * 1.44 = 3.69, which is more than 1.9² = 3.61, so the result is true.
 */
package com.prideto.rts.game.units.turreted;

import com.prideto.rts.gameFramework.MathUtil;

public final class LogicMaxSpeed extends LogicBoolean {
	boolean aboveMax;

	@Override
	public boolean evaluate(TurretedUnit instance) {
		boolean flag = false;

		float avoidRadius = instance.getMaxSpeed() - 0.1f;
		if (MathUtil.distanceSq(0, 0, instance.velX, instance.velY) > avoidRadius * avoidRadius) {
			flag = true;
		}

		if (negated) {
			flag = !flag;
		}
		return flag;
	}
}
