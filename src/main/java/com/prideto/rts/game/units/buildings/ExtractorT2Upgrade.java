/*
 * Defines the queued action that raises an extractor from level 1 to level 2. Its cost is the
 * extractor's level 2 price, and it is queued rather than instant. Extractor.applyOrder recognises
 * entries carrying this action's id and calls onHit(2). getUnitType returns null, so the action
 * produces no unit.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class ExtractorT2Upgrade extends FactoryAction {
    ExtractorT2Upgrade() {
        // FabricatorUpgrade passes the same number.
        super(102);
    }

    @Override
    public final String getDescription() {
        return Localizer.getText("units.extractor.upgrade.description");
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean z) {
        Extractor extractor = (Extractor) unit;
        // Offered only at level 1 and only when no entry with this id is already queued, so the
        // upgrade cannot be queued twice. The z flag is passed through unchanged.
        return extractor.level == 1 && extractor.getQueuedCount(this.id, z) <= 0 && super.isAvailable(unit, z);
    }

    @Override
    public final String getName() {
        return Localizer.getText("gui.actions.upgradeT2");
    }

    @Override
    public final int getCost() {
        return UnitId.extractor.getPriceForLevel(2);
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
        // Larger than the T3 upgrade's 2.0E-4, so this upgrade finishes faster.
        return 5.0E-4f;
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
