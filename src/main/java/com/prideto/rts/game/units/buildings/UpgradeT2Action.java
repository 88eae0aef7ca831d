/*
 * Defines a factory upgrade order that unlocks tech-2 production, costing 1500 at a build speed of
 * 0.0005. It is offered only to a tier-1 `AirFactory` with no copy of itself already queued. The
 * name is localized, but the description is a fixed English string.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class UpgradeT2Action extends FactoryAction {
    UpgradeT2Action() {
        super(110);
    }

    @Override
    public final UnitType getUnitType() {
        return null;
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.upgradeT2");
    }

    @Override
    public final String getDescription() {
        return "-Allows factory to build Tech 2 units";
    }

    @Override
    public final int getCost() {
        return 1500;
    }

    @Override
    public final float getBuildSpeed() {
        return 5.0E-4F;
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean includeQueued) {
        // The unit is cast to `AirFactory`, so a unit of any other type throws
        // `ClassCastException`.
        AirFactory factory = (AirFactory)unit;
        // Both conditions must hold before the superclass check runs. For example, a tier-1
        // factory with one copy already queued gets false, and so does a tier-2 factory.
        return factory.tier == 1 && factory.getQueuedCount(this.id, includeQueued) <= 0 ? super.isAvailable(unit, includeQueued) : false;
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
