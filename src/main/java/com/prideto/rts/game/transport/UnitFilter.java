package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.UnitType;

/**
 * One of the computer team's production roles: it tells which unit types fill the role.
 */
public abstract class UnitFilter {
   final GameWorld world;
   final String key;

   UnitFilter(GameWorld world, String key) {
      this.world = world;
      this.key = key;
   }

   public abstract boolean accepts(UnitType type);
}
