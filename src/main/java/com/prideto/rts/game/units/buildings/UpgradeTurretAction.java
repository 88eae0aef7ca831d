/*
 * Defines the turret upgrade order, costing 1200 at a build speed of 0.001. `AntiAirTurret` lists
 * it and compares incoming event ids against its id to trigger the level-2 upgrade.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;

final strictfp class UpgradeTurretAction extends FactoryAction {
    UpgradeTurretAction() {
        super(102);
    }

    @Override
    public final UnitType getUnitType() {
        return null;
    }

    @Override
    public final String getName() {
        return "Upgrade";
    }

    @Override
    public final String getDescription() {
        return "-Increases HP, attack damage, and range";
    }

    @Override
    public final int getCost() {
        return 1200;
    }

    @Override
    public final float getBuildSpeed() {
        return 0.001F;
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean includeQueued) {
        Turret turret = (Turret)unit;
        // The order is offered only to a turret that is not yet upgraded and has no copy queued,
        // which stops it being bought twice. Otherwise the result is false without consulting the
        // superclass.
        return !turret.upgraded && turret.getQueuedCount(this.id, includeQueued) <= 0 ? super.isAvailable(unit, includeQueued) : false;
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
