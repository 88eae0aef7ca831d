package com.prideto.rts.gameFramework.effect;

import android.graphics.Rect;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.OrderType;
import com.prideto.rts.game.units.UnitOrder;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;

import java.util.ArrayList;

/**
 * A building the player has ordered whose construction has not started yet. Each one registers
 * itself, so placement keeps later buildings off its tiles. It goes once its builder no longer
 * waits to build there: the building was started, the order was dropped or the builder died.
 */
public class PendingBuild {
   public static ArrayList<PendingBuild> pending = new ArrayList<PendingBuild>();
   public UnitType unitType;
   public float x;
   public float y;
   public boolean active;
   public BuilderUnit builder;
   public Team team;
   public Team owner;
   /** The placement session it was made in. */
   public int id;
   /** The tick it was made in; its order reaches the builder on the next tick. */
   int tick;

   public PendingBuild() {
      this.tick = Game.getInstance().tick;
      pending.add(this);
   }

   public static boolean isBlocked(Team team, BuilderUnit preview) {
      return isBlockedExcept(team, preview, -1);
   }

   /**
    * True if the preview's footprint overlaps a tile of one of the team's pending builds, leaving
    * out those of the session sessionId.
    */
   public static boolean isBlockedExcept(Team team, BuilderUnit preview, int sessionId) {
      for (int i = pending.size() - 1; i >= 0; i--) {
         PendingBuild build = pending.get(i);
         if (!build.isWaiting()) {
            build.active = false;
            pending.remove(i);
         } else if (build.team == team && build.id != sessionId && build.overlaps(preview)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Whether the builder still has the order to start this building here.
    */
   boolean isWaiting() {
      if (!this.active || this.builder.dead) {
         return false;
      }
      if (Game.getInstance().tick <= this.tick) {
         return true;
      }
      for (int i = 0; i < this.builder.getQueuedOrderCount(); i++) {
         UnitOrder order = this.builder.getQueuedOrder(i);
         if (order.type == OrderType.build && order.target == null && order.buildType == this.unitType && order.x == this.x && order.y == this.y) {
            return true;
         }
      }
      return false;
   }

   boolean overlaps(BuilderUnit preview) {
      GameMap map = Game.getInstance().map;
      Rect mine = ((BuilderUnit) BaseUnit2.getPrototype(this.unitType)).getFootprint();
      Rect other = preview.getFootprint();
      map.toTile(this.x, this.y);
      int tileX = map.tileX;
      int tileY = map.tileY;
      map.toTile(preview.posX, preview.posY);
      int otherX = map.tileX;
      int otherY = map.tileY;
      return tileX + mine.left <= otherX + other.right && otherX + other.left <= tileX + mine.right
            && tileY + mine.top <= otherY + other.bottom && otherY + other.top <= tileY + mine.bottom;
   }
}
