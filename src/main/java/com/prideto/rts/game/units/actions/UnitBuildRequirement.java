package com.prideto.rts.game.units.actions;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;

/**
 * Places a building of the given type; the builder then walks there and builds it. Shown only to
 * units whose level reaches the entry's tech level.
 */
public final class UnitBuildRequirement extends UiAction {

	UnitType unitType;
	int techLevel;

	public UnitBuildRequirement(UnitType unitType) {
		this(unitType, 1);
	}

	public UnitBuildRequirement(UnitType unitType, int techLevel) {
		super("b_" + unitType.getTypeId());
		this.unitType = unitType;
		this.techLevel = techLevel;
	}

	@Override
	public final int getCount(BaseUnit2 ignore) {
		return -1;
	}

	@Override
	public final String getDescription() {
		return unitType.getDescription();
	}

	@Override
	public final String getName() {
		return unitType.getDisplayName();
	}

	@Override
	public final int getCost() {
		return unitType.getCost();
	}

	@Override
	public final UnitType getUnitType() {
		return unitType;
	}

	@Override
	public final boolean canBuild(BaseUnit2 builder) {
		return techLevel <= Math.max(1, builder.getLevel());
	}

	@Override
	public final ActionCommand getCommand() {
		return ActionCommand.placeBuilding;
	}

	@Override
	public final ActionType getCategory() {
		return ActionType.building;
	}

	@Override
	public final boolean isInstant() {
		return false;
	}
}
