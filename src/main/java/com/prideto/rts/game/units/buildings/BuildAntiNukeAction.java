/*
 * Defines the factory queue action that builds one interceptor for an anti-nuke launcher, costing
 * 3000 at a build speed of 0.0007. The launcher's `applyOrder` adds one to `nukeCount` when it
 * receives an event carrying this action's id. Availability adds no check of its own, so there is
 * no limit on how many can be queued or stored.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class BuildAntiNukeAction extends FactoryAction {
    BuildAntiNukeAction() {
        super(144);
    }

    @Override
    public final UnitType getUnitType() {
        return null;
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.buildAntiNuke");
    }

    @Override
    public final String getDescription() {
        return Localizer.getText("gui.actions.buildAntiNuke.description");
    }

    @Override
    public final int getCost() {
        return 3000;
    }

    @Override
    public final float getBuildSpeed() {
        return 7.0E-4F;
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean includeQueued) {
        // This only defers to the superclass. Unlike the upgrade actions, it does not check
        // whether a copy is already queued.
        return super.isAvailable(unit, includeQueued);
    }

    @Override
    public final ActionType getCategory() {
        return ActionType.queueUnit;
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
