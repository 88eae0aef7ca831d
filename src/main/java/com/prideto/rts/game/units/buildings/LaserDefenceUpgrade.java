/*
 * A factory action, built with the value 102, that upgrades a laser defence building. It stops
 * being offered once the building's upgraded flag is set or while one such upgrade is already
 * queued; otherwise FactoryAction's own availability check decides. It takes time to build,
 * belongs to the upgrade category, costs the laser defence's level-2 price and takes its name and
 * description from the localizer.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final class LaserDefenceUpgrade extends FactoryAction {
	LaserDefenceUpgrade() {
		super(102);
	}

	@Override
	public boolean isAvailable(BaseUnit2 unit, boolean drawDisabled) {
		// The cast means this action may only be offered on LaserDefence units; any other unit
		// throws ClassCastException here.
		LaserDefence d = (LaserDefence) unit;
		if (d.upgraded == true) {
			return false;
		}
		// Refusing while a copy is queued stops the same one-time upgrade from being queued twice.
		int i = d.getQueuedCount(id, drawDisabled);
		if (i > 0) {
			return false;
		}

		return super.isAvailable(unit, drawDisabled);
	}

	@Override
	public boolean isInstant() {
		return false;
	}

	@Override
	public float getBuildSpeed() {
		return 30f * 1f / 100000f;
	}

	@Override
	public ActionType getCategory() {
		return ActionType.upgrade;
	}

	@Override
	public UnitType getUnitType() {
		// There is no unit type because the action upgrades the existing building instead of
		// producing a new unit.
		return null;
	}

	@Override
	public String getName() {
		return Localizer.getText("units.laserDefence.upgrade.name");
	}

	@Override
	public String getDescription() {
		return Localizer.getText("units.laserDefence.upgrade.description");
	}

	@Override
	public int getCost() {
		return UnitId.laserDefence.getPriceForLevel(2);
	}
}
