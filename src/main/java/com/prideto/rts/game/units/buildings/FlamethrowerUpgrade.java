/*
 * Queued upgrade action that turns a level-1 turret into the flamethrower variant when it
 * completes, at a cost of 700.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class FlamethrowerUpgrade extends FactoryAction {
	FlamethrowerUpgrade() {
		super(103);
	}

	@Override
	public final String getName() {
		return Localizer.getText("gui.actions.upgradeToFlamethrower");
	}

	@Override
	public final boolean isAvailable(BaseUnit2 unit, boolean showDialog) {
		// Offered only for a level-1 turret with nothing queued under the key "-1"; in that case
		// the base action's own checks decide, otherwise it is refused.
		Turret turret = (Turret)unit;
		return turret.getTurretLevel() == 1
				&& turret.getQueuedCount("-1", showDialog) <= 0
				? super.isAvailable(unit, showDialog)
				: false;
	}

	@Override
	public final String getDescription() {
		return "-Short range area affect\n-Adds self-repair";
	}

	@Override
	public final int getCost() {
		return 700;
	}

	@Override
	public final UnitType getUnitType() {
		return null;
	}

	@Override
	public final float getBuildSpeed() {
		return 0.002f;
	}

	@Override
	public final ActionType getCategory() {
		return ActionType.upgrade;
	}

	/**
	 * Runs when the upgrade finishes and switches the turret's type to flamethrower.
	 */
	@Override
	public final void onActivate(BaseUnit2 turret) {
		((Turret)turret).setTurretType(Turret.FLAMETHROWER_TYPE);
	}

	@Override
	public final boolean isInstant() {
		return false;
	}

	/**
	 * Same level test as isAvailable but without the queue check, so only a level-1 turret can
	 * build it.
	 */
	@Override
	public final boolean canBuild(BaseUnit2 turret) {
		return ((Turret)turret).getTurretLevel() == 1;
	}
}
