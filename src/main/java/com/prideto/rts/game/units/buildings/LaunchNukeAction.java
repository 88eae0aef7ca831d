/*
 * A UI action for a NukeLauncher: it costs nothing, names no unit type, and asks the player for a
 * ground point rather than acting at once. The shown count and the availability both read
 * nukesLeft from the selected unit.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionCommand;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.localization.Localizer;

/**
 * Launches a stored nuke at a picked point (NukeLauncher.onActionAt). Shows the stored count and is
 * offered while at least one is stored.
 */
final strictfp class LaunchNukeAction extends UiAction {
    LaunchNukeAction() {
        super(142);
    }

    @Override
    public final UnitType getUnitType() {
        return null;
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.launchNuke");
    }

    @Override
    public final String getDescription() {
        return Localizer.getText("gui.actions.launchNuke.description");
    }

    @Override
    public final int getCost() {
        return 0;
    }

    @Override
    public final int getCount(BaseUnit2 unit) {
        // Casts the unit, so it must be a NukeLauncher; any other BaseUnit2 throws
        // ClassCastException here and in isAvailable.
        return ((NukeLauncher) unit).nukesLeft;
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean includeQueued) {
        // includeQueued is ignored: only the stored count matters, so with zero left the action is
        // unavailable.
        return ((NukeLauncher) unit).nukesLeft > 0;
    }

    @Override
    public final ActionCommand getCommand() {
        return ActionCommand.targetGround;
    }

    @Override
    public final ActionType getCategory() {
        return ActionType.action;
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
