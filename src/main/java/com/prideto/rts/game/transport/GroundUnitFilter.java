/*
 * Accepts a unit type only when its prototype is a BuilderUnit that is land-based, neither
 * airborne nor air-or-hover, and marked for use as a builder.
 */
package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitType;

// summary: Filter that accepts ground/land units.
final class GroundUnitFilter extends UnitFilter {
	final GameWorld owner;
	GroundUnitFilter(GameWorld world, GameWorld world2, String groundUnitsKey) {
		super(world, groundUnitsKey);
		owner = world2;
	}

	@Override
    public final boolean accepts(UnitType unitType) {
        BaseUnit2 b = BaseUnit2.getPrototype(unitType);
        // The instanceof test comes before the cast, so a non-builder prototype is rejected
        // instead of failing the cast.
        return !b.isAirborne() && (b instanceof BuilderUnit) && !b.isAirOrHover() && b.isLandBased() && ((BuilderUnit) b).isUseAsBuilder();
    }
}
