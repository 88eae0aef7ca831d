/*
 * Accepts a unit type only when its prototype reports air-or-hover and the type's own movement
 * type is AIR or HOVER, so both checks must pass. The owner field keeps the second world argument.
 */
package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.game.units.UnitType;

// summary: Filter that accepts air or hover units.
final class AirOrHoverFilter extends UnitFilter {
	final GameWorld owner;

	AirOrHoverFilter(GameWorld _world, GameWorld world, String airOrHoverKey) {
		super(_world, airOrHoverKey);
		owner = world;
	}
	@Override
	public final boolean accepts(UnitType unitType) {
        BaseUnit2 unit = BaseUnit2.getPrototype(unitType);
        if (!unit.isAirOrHover()) return false;
        if (unitType.getMovementType() != MoveType.AIR) {
            if (unitType.getMovementType() != MoveType.HOVER) return false;
        }
        return true;
    }
}
