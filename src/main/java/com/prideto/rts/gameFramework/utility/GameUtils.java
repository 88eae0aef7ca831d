package com.prideto.rts.gameFramework.utility;

import android.graphics.Paint;
import android.graphics.PointF;

import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.map.Occupancy;
import com.prideto.rts.game.map.Tile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.particles.ParticleDetail;
import com.prideto.rts.gameFramework.particles.ParticleType;

/**
 * Helpers shared by the unit classes: range rings, glows, movement puffs, placement and terrain
 * tests.
 */
public final class GameUtils {
   static final Paint rangePaint = newStrokePaint(0x80FFFFFF);
   static final Paint placingRangePaint = newStrokePaint(0x8040FF40);

   private GameUtils() {
   }

   public static Paint newPaint() {
      return new Paint();
   }

   private static Paint newStrokePaint(int color) {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(color);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1.5F);
      return paint;
   }

   /**
    * A ring of the given range around the unit (world units, view-relative drawing).
    */
   public static void drawRange(BaseUnit2 unit, float range) {
      drawRange(unit, range, false);
   }

   /**
    * The range circle of a selected unit; placing: the unit is a building being placed, drawn in
    * the placement colour.
    */
   public static void drawRange(BaseUnit2 unit, float range, boolean placing) {
      if (!placing && !unit.selected) {
         return;
      }
      Game game = Game.getInstance();
      game.graphics.drawCircle(unit.posX - game.viewX, unit.posY - game.viewY, range, placing ? placingRangePaint : rangePaint);
   }

   /**
    * Draws image as a glow at the muzzle of the unit's first turret, scaled by scale (0 draws
    * nothing).
    */
   public static void drawEffect(BuilderUnit unit, GameImage image, float scale) {
      if (scale <= 0.0F || image == null) {
         return;
      }
      Game game = Game.getInstance();
      PointF muzzle = unit.getTurretPosition(0);
      float x = muzzle.x - game.viewX;
      float y = muzzle.y - game.viewY - unit.posZ;
      game.graphics.save();
      game.graphics.scaleAround(scale, scale, x, y);
      game.graphics.drawImage(image, x, y, null);
      game.graphics.restore();
   }

   /**
    * The draw-pass extra of a unit: while it moves at ground level it leaves a wake puff behind
    * it on water, or dust on land, every 8 ticks.
    */
   public static void updateAnimation(BaseUnit2 unit) {
      Game game = Game.getInstance();
      if (unit.dead || unit.posZ > 2.0F || unit.velX == 0.0F && unit.velY == 0.0F || (game.tick + unit.id) % 8 != 0) {
         return;
      }
      float backX = unit.posX - MathUtil.cos(unit.angle) * unit.radius;
      float backY = unit.posY - MathUtil.sin(unit.angle) * unit.radius;
      Particle puff = game.effects.emit(backX, backY, 0.0F, ParticleType.custom, false, ParticleDetail.low);
      if (puff != null) {
         if (Terrain.isWater(backX, backY)) {
            puff.imageIndex = 13;
            puff.alpha = 0.7F;
         } else {
            puff.color = 0xFF9A8660;
            puff.alpha = 0.4F;
         }
         puff.life = 50.0F;
         puff.maxLife = puff.life;
         puff.startScale = 0.8F;
         puff.endScale = 2.0F;
      }
   }

   public static boolean isSameType(BaseUnit2 a, BaseUnit2 b) {
      return a.getUnitType() == b.getUnitType();
   }

   /**
    * Whether a transport may carry the unit: a live land unit that is not carried already.
    */
   public static boolean canBeTransported(BaseUnit2 unit) {
      return !unit.dead && unit.carrier == null && unit.getMovementType() == MoveType.LAND;
   }

   /**
    * Whether the terrain at the world point stops that kind of movement (off the map stops all).
    */
   public static boolean isBlocked(float x, float y, MoveType type) {
      GameMap map = Game.getInstance().map;
      map.toTile(x, y);
      Tile tile = map.getTile(map.tileX, map.tileY);
      if (tile == null) {
         return true;
      }
      switch (type) {
         case LAND:
            return tile.water;
         case WATER:
            return !tile.water;
         case HOVER:
         case AIR:
            return false;
         default:
            return true;
      }
   }

   /**
    * Whether a unit of the type can stand at the point: its terrain, and for all but aircraft no
    * building on the tile.
    */
   public static boolean isPassable(float x, float y, MoveType type) {
      if (isBlocked(x, y, type)) {
         return false;
      }
      Occupancy occupancy = Game.getInstance().occupancy;
      return type == MoveType.AIR || occupancy.landLayer[occupancy.map.tileX][occupancy.map.tileY] == null
            && occupancy.seaLayer[occupancy.map.tileX][occupancy.map.tileY] == null;
   }

   /**
    * Whether the unit could stand at the point: passable for its movement and clear of every other
    * live ground unit but its own carrier.
    */
   public static boolean canPlaceAt(BaseUnit2 unit, float x, float y) {
      if (isBlocked(x, y, unit.getMovementType())) {
         return false;
      }
      BaseUnit2[] units = BaseUnit2.allUnits.getArray();
      for (int i = 0; i < BaseUnit2.allUnits.size; ++i) {
         BaseUnit2 other = units[i];
         if (other != unit && other != unit.carrier && !other.dead && other.carrier == null && other.getMovementType() != MoveType.AIR) {
            float gap = other.radius + unit.radius;
            if (MathUtil.distanceSq(x, y, other.posX, other.posY) < gap * gap) {
               return false;
            }
         }
      }
      return true;
   }
}
