/*
 * Defines a display-only action that shows how many interceptors an anti-nuke launcher has stored.
 * It issues no command, has no category and costs nothing, and it reads its count straight from
 * the launcher's `nukeCount`.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionCommand;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class AntiNukeCountAction extends UiAction {
    AntiNukeCountAction() {
        super(145);
    }

    @Override
    public final UnitType getUnitType() {
        return null;
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.antiNukeCount");
    }

    @Override
    public final String getDescription() {
        return "";
    }

    @Override
    public final int getCost() {
        return 0;
    }

    @Override
    public final int getCount(BaseUnit2 unit) {
        // The unit is cast to `AntiNukeLauncher`, so passing any other unit type throws
        // `ClassCastException`.
        return ((AntiNukeLauncher)unit).nukeCount;
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean includeQueued) {
        // The action reports itself unavailable only while the stored count is zero.
        return ((AntiNukeLauncher)unit).nukeCount != 0;
    }

    @Override
    public final ActionCommand getCommand() {
        return ActionCommand.none;
    }

    @Override
    public final ActionType getCategory() {
        return ActionType.none;
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
