/*
 * Accepts a unit type whose prototype is land-based and whose own movement type is anything but
 * WATER; a prototype that is not land-based is rejected before the movement type is read.
 */
package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.game.units.UnitType;

// summary: represent a filter for land non-water units
final class LandNonWaterFilter extends UnitFilter {
	final GameWorld owner;

	LandNonWaterFilter(GameWorld _world, GameWorld world, String landNonWaterKey) {
		super(_world, landNonWaterKey);
		owner = world;
	}

	@Override
    public final boolean accepts(UnitType type)
    {
        BaseUnit2 unit = BaseUnit2.getPrototype(type);
        if (!unit.isLandBased()) {
            return false;
        }
        if (type.getMovementType() != MoveType.WATER) {
            return true;
        }
        return false;
    }
}
