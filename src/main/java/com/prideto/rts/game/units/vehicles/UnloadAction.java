/*
 * Defines the unload button for carriers. Its count badge is the number of loaded units, and
 * Hovercraft.onActionToggle turns it into an unload whose first drop comes after a 30-unit wait.
 */
package com.prideto.rts.game.units.vehicles;

import com.prideto.rts.game.units.Attackable;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.actions.NoAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class UnloadAction extends NoAction {
    UnloadAction() {
        super(109);
    }

    @Override
    public final int getCount(BaseUnit2 unit) {
        return ((Attackable) unit).getLoadedCount();
    }

    @Override
    public final String getDescription() {
        return "-Unload all units";
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean fromQueue) {
        // The result is true only when the unit is not already unloading, is not over water and
        // carries at least one unit. Every other path keeps false.
        boolean notAvailable = false;
        boolean available;
        if (((Attackable) unit).isUnloading()) {
            available = notAvailable;
        } else {
            available = notAvailable;
            // The unit is cast to BuilderUnit here and to Attackable above, so it must be both.
            if (!((BuilderUnit) unit).isOverWater()) {
                available = notAvailable;
                if (((Attackable) unit).getLoadedCount() > 0) {
                    available = true;
                }
            }
        }

        return available;
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.unload");
    }
}
