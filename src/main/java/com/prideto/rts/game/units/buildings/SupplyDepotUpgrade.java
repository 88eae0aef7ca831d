/*
 * Queued upgrade that lifts a supply depot from level 1 to level 2, with localized name and
 * description and a cost of 1000. Completion is applied by SupplyDepot.applyOrder when an order
 * carries this action's id.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final class SupplyDepotUpgrade extends FactoryAction {
	SupplyDepotUpgrade() {
		super(102);
	}

	@Override
	public final String getName() {
		return Localizer.getText("units.supplyDepot.upgrade.name");
	}

	@Override
	public final boolean isAvailable(BaseUnit2 unit, boolean showDialog) {
		// Offered only at level 1 with nothing already queued under this id; then the base
		// action's checks decide, otherwise it is refused.
		SupplyDepot supplyDepot = (SupplyDepot)unit;
		return supplyDepot.depotLevel == 1
				&& supplyDepot.getQueuedCount(id, showDialog) <= 0
				? super.isAvailable(unit, showDialog)
				: false;
	}

	@Override
	public final String getDescription() {
		return Localizer.getText("units.supplyDepot.upgrade.description");
	}

	@Override
	public final int getCost() {
		return 1000;
	}

	@Override
	public final UnitType getUnitType() {
		return null;
	}

	@Override
	public final float getBuildSpeed() {
		return 0.0004f;
	}

	@Override
	public final ActionType getCategory() {
		return ActionType.upgrade;
	}

	@Override
	public final boolean isInstant() {
		return false;
	}
}
