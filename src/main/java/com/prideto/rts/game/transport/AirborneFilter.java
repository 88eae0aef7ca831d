/*
 * Decides acceptance from the type's shared prototype alone: an airborne prototype passes and
 * anything else is rejected.
 */
package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;

// summary: Filter that accepts airborne units.
final class AirborneFilter extends UnitFilter {
	final GameWorld owner;

	AirborneFilter(GameWorld _world, GameWorld world, String airborneKey) {
		super(_world, airborneKey);
		owner = world;
	}

    @Override
    public final boolean accepts(UnitType type)
    {
        if (BaseUnit2.getPrototype(type).isAirborne()) {
            return true;
        }
        return false;
    }
}
