package com.prideto.rts.game.units.turreted;

/**
 * Checks which altitude band the unit is in: below -2 underwater, between -2 and 5
 * ground, above 5 flying.
 * 
 * Several bands may be enabled at once.
 */
public final class LogicSelfAltitude extends LogicBoolean {
	boolean underwater;
	boolean ground;
	boolean flying;

	@Override
	public boolean evaluate(TurretedUnit instance) {
		boolean flag = false;
		if (underwater) {
			if (instance.posZ < -2.0f) {
				flag = true;
			}
		}
		if (ground) {
			// Bounds are strict, so an altitude of exactly -2 or 5 matches no band.
			if (instance.posZ > -2.0f && instance.posZ < 5.0f) {
				flag = true;
			}
		}
		if (flying) {
			if (instance.posZ > 5.0f) {
				flag = true;
			}
		}

		// Negation is applied after the enabled bands are combined with OR.
		if (negated) {
			flag = !flag;
		}
		return flag;
	}
}
