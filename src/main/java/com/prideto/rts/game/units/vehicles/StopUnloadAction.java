/*
 * Defines the cancel button offered only while a carrier is unloading; Hovercraft.onActionToggle
 * clears its unloading flag when given this action.
 */
package com.prideto.rts.game.units.vehicles;

import com.prideto.rts.game.units.Attackable;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.actions.NoAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class StopUnloadAction extends NoAction {
    StopUnloadAction() {
        super(110);
    }

    @Override
    public final String getDescription() {
        return "-Stop unloading";
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean fromQueue) {
        // The cast means the unit must be Attackable.
        return ((Attackable) unit).isUnloading();
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.cancel");
    }

    @Override
    public final boolean canBuild(BaseUnit2 unit) {
        // canBuild reuses the same rule, passing false for fromQueue.
        return this.isAvailable(unit, false);
    }
}
