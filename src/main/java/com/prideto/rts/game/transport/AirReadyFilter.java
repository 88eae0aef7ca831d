/*
 * Accepts a unit type when its prototype from BaseUnit2.getPrototype is airborne and the type
 * itself reports ready; if either check fails, the type is rejected.
 */
package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;

// summary: Filter that accepts airborne units that are ready.
final class AirReadyFilter extends UnitFilter {
	final GameWorld owner;

	AirReadyFilter(GameWorld world, GameWorld world2, String airReadyKey) {
		super(world, airReadyKey);
		this.owner = world2;
	}

    @Override
    public final boolean accepts(UnitType unitType)
    {
        BaseUnit2 b = BaseUnit2.getPrototype(unitType);
        if (b.isAirborne() && unitType.isReady()) {
            return true;
        }
        return false;
    }
}
