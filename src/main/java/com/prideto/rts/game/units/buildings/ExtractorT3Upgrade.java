/*
 * Defines the queued action that raises an extractor from level 2 to level 3. Its cost is the
 * extractor's level 3 price, and it is queued rather than instant. Extractor.applyOrder matches
 * entries with this action's id and calls onHit(3), which adds the level 3 health bonus.
 * getUnitType returns null, so no unit is produced.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class ExtractorT3Upgrade extends FactoryAction {
    ExtractorT3Upgrade() {
        super(103);
    }

    @Override
    public final String getDescription() {
        return Localizer.getText("units.extractor.upgrade.descriptionT3");
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean z) {
        Extractor extractor = (Extractor) unit;
        // Shown only at level 2, so the level 1 to 2 upgrade must finish first. It is also hidden
        // while an entry with this id is still queued.
        return extractor.level == 2 && extractor.getQueuedCount(this.id, z) <= 0 && super.isAvailable(unit, z);
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.upgradeT3");
    }

    @Override
    public final boolean isInstant() {
        return false;
    }

    @Override
    public final int getCost() {
        return UnitId.extractor.getPriceForLevel(3);
    }

    @Override
    public final ActionType getCategory() {
        return ActionType.upgrade;
    }

    @Override
    public final UnitType getUnitType() {
        return null;
    }

    @Override
    public final float getBuildSpeed() {
        // Smaller than the T2 upgrade's 5.0E-4, so this upgrade takes longer to build.
        return 2.0E-4f;
    }
}
