/*
 * Upgrade action that takes a land factory from level 1 to level 2 over time rather than
 * instantly, for the factory type's level 2 price. It is offered only to a factory that is not yet
 * upgraded and has none of this action already queued. The factory applies the upgrade when it
 * receives an order carrying this action's id.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final strictfp class LandFactoryUpgrade extends FactoryAction {
   LandFactoryUpgrade() {
      super(110);
   }

   @Override
   public final int getCost() {
      return UnitId.landFactory.getPriceForLevel(2);
   }

   @Override
   public final float getBuildSpeed() {
      return 5.0E-4F;
   }

   @Override
   public final boolean isInstant() {
      return false;
   }

   @Override
   public final String getName() {
      return Localizer.getText("units.landFactory.upgrade.name");
   }

   @Override
   public final String getDescription() {
      return Localizer.getText("units.landFactory.upgrade.description");
   }

   @Override
   public final boolean isAvailable(BaseUnit2 unit, boolean isMultiplayer) {
      LandFactory landFactory = (LandFactory)unit;
      return !landFactory.upgraded && landFactory.getQueuedCount(this.id, isMultiplayer) <= 0 ? super.isAvailable(unit, isMultiplayer) : false;
   }

   @Override
   public final UnitType getUnitType() {
      // Null, since the upgrade produces no unit.
      return null;
   }

   @Override
   public final ActionType getCategory() {
      return ActionType.upgrade;
   }
}
