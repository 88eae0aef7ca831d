/*
 * The one-time tier-2 upgrade offered by the experimental land factory: it costs 1500, progresses
 * at 1/2000 per step and belongs to the upgrade category. It is offered only while the factory is
 * not yet upgraded and none is queued. It names no unit type, so
 * ExperimentalLandFactory.applyOrder recognises it by id.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class FactoryUpgradeAction extends FactoryAction {
    FactoryUpgradeAction() {
        super(110);
    }

    @Override
    final public String getDescription() {
        return "-Allows factory to build Tech 2 units";
    }

    @Override
    final public boolean isAvailable(BaseUnit2 unit, boolean forPanel) {
        // The cast throws if this action is offered to a unit that is not this factory.
        ExperimentalLandFactory factory = (ExperimentalLandFactory) unit;
        // A queued upgrade hides the button, so the upgrade can't be queued twice.
        if (!factory.upgraded && factory.getQueuedCount(id, forPanel) <= 0) {
            return super.isAvailable(unit, forPanel);
        } else {
            return false;
        }
    }

    @Override
    final public String getName() {
        return Localizer.getText("gui.actions.upgradeT2");
    }

    @Override
    final public int getCost() {
        return 1500;
    }

    @Override
    final public float getBuildSpeed() {
        return 1f / 2000;
    }

    @Override
    final public ActionType getCategory() {
        return ActionType.upgrade;
    }

    @Override
    final public boolean isInstant() {
        return false;
    }

    @Override
    final public UnitType getUnitType() {
        return null;
    }
}
