/*
 * Defines the queued action that upgrades a fabricator once. Its cost is the fabricator's level 2
 * price, and it builds over time rather than instantly. Fabricator.applyOrder matches this
 * action's id and calls onHit(2). getUnitType returns null, so no unit is produced.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final class FabricatorUpgrade extends FactoryAction {
    FabricatorUpgrade() {
        // ExtractorT2Upgrade passes the same number.
        super(102);
    }

    @Override
    public final String getDescription() {
        return Localizer.getText("units.fabricator.upgrade.description");
    }

    @Override
    public final boolean isAvailable(BaseUnit2 unit, boolean z) {
        Fabricator fabricator = (Fabricator) unit;
        // Offered only while the fabricator is not yet upgraded and no entry with this id is
        // queued, which stops duplicate upgrade orders.
        return !fabricator.upgraded && fabricator.getQueuedCount(this.id, z) <= 0 && super.isAvailable(unit, z);
    }

    @Override
    public final String getName() {
        return Localizer.getText("units.fabricator.upgrade.name");
    }

    @Override
    public final int getCost() {
        return UnitId.fabricator.getPriceForLevel(2);
    }

    @Override
    public final boolean isInstant() {
        return false;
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
        return 3.0E-4f;
    }
}
