/*
 * Queued upgrade that raises a sea factory to tier 2. Completion is applied by
 * SeaFactory.applyOrder, which recognises an order carrying this action's id and raises the
 * factory's tier.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class SeaFactoryUpgrade extends FactoryAction {
	SeaFactoryUpgrade() {
		super(110);
	}

	@Override
	public final String getName() {
		return Localizer.getText("gui.actions.upgradeT2");
	}

	@Override
	public final boolean isAvailable(BaseUnit2 unit, boolean showDialog) {
		// Offered only while the factory is at tier 1 and nothing with this action's id is already
		// queued; then the base action's checks decide.
		SeaFactory seaFactory = (SeaFactory)unit;
		return seaFactory.tier == 1
				&& seaFactory.getQueuedCount(id, showDialog) <= 0
				? super.isAvailable(unit, showDialog)
				: false;
	}

	@Override
	public final String getDescription() {
		return "-Allows factory to build Tech 2 units";
	}

	@Override
	public final int getCost() {
		// The price comes from the sea factory's level-2 price, not from a constant.
		return UnitId.seaFactory.getPriceForLevel(2);
	}

	@Override
	public final UnitType getUnitType() {
		return null;
	}

	@Override
	public final float getBuildSpeed() {
		return 1 / 2000.0F;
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
