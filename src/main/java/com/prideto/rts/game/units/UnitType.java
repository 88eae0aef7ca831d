package com.prideto.rts.game.units;

import java.util.ArrayList;

/**
 * A kind of unit: the built-in UnitId values and the CustomUnit types loaded from ini files.
 */
public interface UnitType {
   /** Stable unique id, used in action ids ("u_" + id). */
   String getTypeId();

   /** Internal name, matched by canBuild/builtFrom entries. */
   String getName();

   /** Localized name shown on buttons. */
   String getDisplayName();

   String getDescription();

   int getCost();

   int getPriceForLevel(int level);

   /** Build progress per tick. */
   float getBuildSpeed();

   int getTechLevel();

   BaseUnit2 createInstance();

   boolean isBuildingType();

   boolean isUseAsBuilder();

   MoveType getMovementType();

   boolean isPlaceOnlyOnResPool();

   /** Actions offered at tech level 1 to 3; valid after initBuildLists. */
   ArrayList getBuildList(int level);

   void initBuildLists();

   boolean isAvailableInDemo();

   /** True when the computer player may pick the type: the types of the demo. */
   default boolean isReady() {
      return isAvailableInDemo();
   }

   /** Ascending key for build buttons. */
   default int getSortOrder() {
      return 100;
   }

   /** True when only one may be queued at a time. */
   default boolean isSingleQueue() {
      return false;
   }
}
