/*
 * Describes a queued, non-instant factory action with a localized name and description, a cost of
 * 9000 and a build speed of 0.0003, but no unit type.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.gameFramework.localization.Localizer;

final class BuildNukeAction extends FactoryAction {
   BuildNukeAction() {
      super(143);
   }

   @Override
   public final String getDescription() {
      return Localizer.getText("gui.actions.buildNuke.description");
   }

   @Override
   public final boolean isAvailable(BaseUnit2 unit, boolean flag) {
      // Adds no condition of its own to the inherited availability check.
      return super.isAvailable(unit, flag);
   }

   @Override
   public final String getName() {
      return Localizer.getText("gui.actions.buildNuke");
   }

   @Override
   public final int getCost() {
      return 9000;
   }

   @Override
   public final UnitType getUnitType() {
      // Null unit type: the action names no unit to produce.
      return null;
   }

   @Override
   public final float getBuildSpeed() {
      return 3.0E-4F;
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
