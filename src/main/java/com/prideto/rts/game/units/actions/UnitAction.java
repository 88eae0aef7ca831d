/*
 * Queues a unit type at a factory. Its id is "u_" plus the type id, and its name, description,
 * cost, build speed and sort order all come from that type.
 */
package com.prideto.rts.game.units.actions;

import com.prideto.rts.game.units.UnitType;

public final strictfp class UnitAction extends FactoryAction {

	UnitType unitType;

	public UnitAction(UnitType unitType) {
		super("u_" + unitType.getTypeId());
		this.unitType = unitType;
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
	public final float getBuildSpeed() {
		return unitType.getBuildSpeed();
	}

	@Override
	public final ActionType getCategory() {
		return ActionType.queueUnit;
	}

	@Override
	public final boolean isMultiQueue() {
		// Inverts the type's single-queue flag.
		return !unitType.isSingleQueue();
	}

	@Override
	public final boolean isInstant() {
		return true;
	}
}
