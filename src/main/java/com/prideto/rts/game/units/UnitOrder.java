package com.prideto.rts.game.units;

/**
 * One queued order of a BuilderUnit. With a target unit set, the target point follows the unit.
 */
public class UnitOrder {
   public OrderType type = OrderType.move;
   public BaseUnit2 target;
   public float x;
   public float y;
   public UnitType buildType;
   public int variant = 1;

   public void reset() {
      this.type = OrderType.move;
      this.target = null;
      this.x = 0.0F;
      this.y = 0.0F;
      this.buildType = null;
      this.variant = 1;
   }

   public float getTargetX() {
      return this.target != null ? this.target.posX : this.x;
   }

   public float getTargetY() {
      return this.target != null ? this.target.posY : this.y;
   }
}
