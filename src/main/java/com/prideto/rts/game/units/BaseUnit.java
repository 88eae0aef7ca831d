package com.prideto.rts.game.units;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.transport.GameWorld;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;

/**
 * A mobile unit. It turns toward its move target at its own turn speed and acceleration, speeds
 * up to its max speed, brakes to stop at the target, keeps to the terrain of its movement type
 * (land, water, both for hover, anything for air, which flies at height), follows a route of tiles
 * round what blocks its straight way, and is pushed apart from the units it touches. A unit that
 * makes no headway for a while gives up its move order instead of pushing against a blocker for
 * ever.
 */
public abstract class BaseUnit extends BuilderUnit {
   /** Height air units fly at. */
   public static final float FLIGHT_HEIGHT = 20.0F;
   static CollisionPusher pusher = new CollisionPusher();

   /** Current forward speed, px per tick. */
   public float speed;
   /** Current turning speed, degrees per tick. */
   public float turnSpeed;
   float stuckTimer;
   float lastTargetDistance;
   /** Where the unit heads this tick: its move target, or the next point of its route there. */
   float steerX;
   float steerY;
   /** The tile the route leads to, and per tile one more than the next tile toward it. */
   int routeGoal = -1;
   int[] route;

   public BaseUnit(boolean isPrototype) {
      super(isPrototype);
   }

   // ---- movement slots (see /tmp/TEAM.md "B1 slots") ----

   public float getMaxSpeed() {
      return 1.0F;
   }

   public float getAcceleration() {
      return 2.0F;
   }

   public float getFriction() {
      return 0.3F;
   }

   public float getDrag() {
      return 0.05F;
   }

   public float getBrake() {
      return 0.1F;
   }

   // ---- movement traits some units answer differently (no engine caller yet) ----

   public boolean isWaterproof() {
      return false;
   }

   public float getSize() {
      return 0.0F;
   }

   public float getMass() {
      return 1.0F;
   }

   public float getMovementTypeMass() {
      return this.getMass();
   }

   public boolean isWaterUnit() {
      return this.getMovementType() == MoveType.WATER;
   }

   public float getHitRadius() {
      return this.radius;
   }

   public boolean canEnterZone() {
      return true;
   }

   public boolean canExitZone() {
      return true;
   }

   public boolean canPlace() {
      return true;
   }

   public boolean canSquash() {
      return false;
   }

   public boolean canHover() {
      return this.getMovementType() == MoveType.HOVER;
   }

   public boolean canCrossWater() {
      return this.getMovementType() == MoveType.HOVER || this.getMovementType() == MoveType.WATER;
   }

   public void addTime(float amount) {
   }

   @Override
   public boolean canMove() {
      return true;
   }

   @Override
   public boolean isAirborne() {
      return this.getMovementType() == MoveType.AIR;
   }

   @Override
   public boolean isMoving() {
      return this.speed != 0.0F;
   }

   @Override
   public void writeState(DataWriter writer) throws IOException {
      super.writeState(writer);
      writer.writeFloat(this.speed);
      writer.writeFloat(this.turnSpeed);
   }

   @Override
   public void readState(DataReader reader) throws IOException {
      super.readState(reader);
      this.speed = reader.stream.readFloat();
      this.turnSpeed = reader.stream.readFloat();
   }

   /**
    * Whether a unit of this movement type may stand at the point: on the map, and on land, water
    * or either as the type requires.
    */
   public boolean canStandAt(float x, float y) {
      GameMap map = Game.getInstance().map;
      if (x < 0.0F || y < 0.0F || x >= map.getPixelWidth() || y >= map.getPixelHeight()) {
         return false;
      }
      MoveType type = this.getMovementType();
      BaseUnit2 building = this.buildingAt(x, y);
      if (type != MoveType.AIR && building != null && building != this.buildingAt(this.posX, this.posY)) {
         return false;
      }
      return type == MoveType.NONE || !GameUtils.isBlocked(x, y, type);
   }

   /**
    * The building on the tile at the point (walls too), or null: a ground unit does not enter a
    * building's tiles, though it may leave the one it stands on.
    */
   BaseUnit2 buildingAt(float x, float y) {
      Game game = Game.getInstance();
      game.map.toTile(x, y);
      int tx = game.map.tileX;
      int ty = game.map.tileY;
      if (!game.map.isInBounds(tx, ty)) {
         return null;
      }
      return game.occupancy.landLayer[tx][ty] != null ? game.occupancy.landLayer[tx][ty] : game.occupancy.seaLayer[tx][ty];
   }

   @Override
   public void update(float deltaSpeed) {
      super.update(deltaSpeed);
      if (this.dead) {
         this.speed = 0.0F;
         this.velX = 0.0F;
         this.velY = 0.0F;
         return;
      }
      if (this.carrier != null) {
         return;
      }
      this.updateHeight(deltaSpeed);
      this.applyMovement(deltaSpeed);
   }

   void updateHeight(float deltaSpeed) {
      if (this.getMovementType() == MoveType.AIR) {
         this.posZ = MathUtil.moveTowards(this.posZ, this.isBuilt() ? FLIGHT_HEIGHT : 0.0F, 0.3F * deltaSpeed);
      }
   }

   void applyMovement(float deltaSpeed) {
      float targetSpeed = 0.0F;
      float wantedTurn = 0.0F;
      if (this.hasMoveTarget && this.canMove()) {
         float distance = MathUtil.distance(this.posX, this.posY, this.moveTargetX, this.moveTargetY);
         float remaining = distance - this.moveStopDistance;
         this.steer();
         float heading = MathUtil.angle(this.posX, this.posY, this.steerX, this.steerY);
         wantedTurn = angleDifference(this.angle, heading);
         float maxSpeed = this.getMaxSpeed() * this.getSpeedScale();
         // Full speed only when roughly facing the target; brake so as to stop at it.
         if (Math.abs(wantedTurn) < 60.0F && remaining > 0.0F) {
            float brakeDeceleration = Math.max(this.getBrake(), 0.01F);
            float stoppingSpeed = (float)Math.sqrt(2.0F * brakeDeceleration * remaining);
            targetSpeed = Math.min(maxSpeed, stoppingSpeed);
         }
         // Turning toward the target is headway too: only a unit facing it can be stuck.
         if (Math.abs(wantedTurn) < 60.0F) {
            this.updateStuck(MathUtil.distance(this.posX, this.posY, this.steerX, this.steerY), deltaSpeed);
         } else {
            this.stuckTimer = 0.0F;
         }
      } else {
         this.stuckTimer = 0.0F;
      }

      float maxTurn = this.getAcceleration();
      float turnGoal = Math.max(-maxTurn, Math.min(maxTurn, wantedTurn / Math.max(deltaSpeed, 0.001F)));
      this.turnSpeed = MathUtil.moveTowards(this.turnSpeed, turnGoal, Math.max(this.getFriction(), 0.01F) * deltaSpeed);
      float turn = this.turnSpeed * deltaSpeed;
      if (this.hasMoveTarget && Math.abs(turn) > Math.abs(wantedTurn)) {
         turn = wantedTurn;
         this.turnSpeed = 0.0F;
      }
      this.angle += turn;

      if (this.speed < targetSpeed) {
         this.speed = Math.min(targetSpeed, this.speed + this.getDrag() * deltaSpeed);
      } else {
         this.speed = Math.max(targetSpeed, this.speed - this.getBrake() * deltaSpeed);
      }

      this.velX = MathUtil.cos(this.angle) * this.speed;
      this.velY = MathUtil.sin(this.angle) * this.speed;
      if (this.speed != 0.0F) {
         float newX = this.posX + this.velX * deltaSpeed;
         float newY = this.posY + this.velY * deltaSpeed;
         // Blocked ahead: slide along the obstacle at full speed, so a unit gets round a building.
         float slideX = this.posX + Math.copySign(this.speed * deltaSpeed, this.velX);
         float slideY = this.posY + Math.copySign(this.speed * deltaSpeed, this.velY);
         if (this.canStandAt(newX, newY)) {
            this.posX = newX;
            this.posY = newY;
         } else if (this.canStandAt(slideX, this.posY)) {
            this.posX = slideX;
         } else if (this.canStandAt(this.posX, slideY)) {
            this.posY = slideY;
         } else {
            this.speed = 0.0F;
            this.velX = 0.0F;
            this.velY = 0.0F;
         }
      }

      if (this.getMovementType() != MoveType.AIR) {
         pusher.push(this, deltaSpeed);
      }
   }

   /**
    * Heads straight at the move target while the way there is clear. Else it takes a route over the
    * tiles it may cross, found when the target's tile changes, and heads for the farthest of its
    * next 8 tiles in clear line; straight again where no route reaches the target, or for aircraft.
    */
   void steer() {
      this.steerX = this.moveTargetX;
      this.steerY = this.moveTargetY;
      GameMap map = Game.getInstance().map;
      map.toTile(this.moveTargetX, this.moveTargetY);
      int goal = map.tileX * map.height + map.tileY;
      if (this.getMovementType() == MoveType.AIR || !map.isInBounds(map.tileX, map.tileY)
            || this.isClearTo(this.moveTargetX, this.moveTargetY)) {
         return;
      }
      if (goal != this.routeGoal) {
         this.routeGoal = goal;
         this.route = new int[map.width * map.height];
         GameWorld.search(goal, this.route, this.getMovementType(), this);
      }
      map.toTile(this.posX, this.posY);
      int t = map.isInBounds(map.tileX, map.tileY) ? map.tileX * map.height + map.tileY : goal;
      for (int i = 0; i < 8 && this.route[t] != 0 && this.route[t] != t + 1; i++) {
         t = this.route[t] - 1;
         float x = t / map.height * map.tileWidth + map.tileOffsetX;
         float y = t % map.height * map.tileHeight + map.tileOffsetY;
         if (i > 0 && !this.isClearTo(x, y)) {
            break;
         }
         this.steerX = x;
         this.steerY = y;
      }
   }

   /**
    * Whether the unit could go straight from where it stands to the point.
    */
   boolean isClearTo(float x, float y) {
      float distance = MathUtil.distance(this.posX, this.posY, x, y);
      for (float d = 0.0F; d < distance; d += 10.0F) {
         float f = Math.min(d + 10.0F, distance) / distance;
         if (!this.canStandAt(this.posX + (x - this.posX) * f, this.posY + (y - this.posY) * f)) {
            return false;
         }
      }
      return true;
   }

   /**
    * A tile a route of this unit may cross: one it may stand on, or one of the building at its move
    * target (which it attacks).
    */
   public boolean canRouteThrough(float x, float y) {
      BaseUnit2 goal = this.buildingAt(this.moveTargetX, this.moveTargetY);
      return this.canStandAt(x, y)
            || goal != null && this.buildingAt(x, y) == goal && !GameUtils.isBlocked(x, y, this.getMovementType());
   }

   /**
    * Counts the ticks without headway toward the point it steers for; after 90 of them the move
    * order is dropped (a move order that is the current one) or the move target cleared for this
    * tick.
    */
   void updateStuck(float distance, float deltaSpeed) {
      if (distance < this.lastTargetDistance - 0.2F * deltaSpeed) {
         this.stuckTimer = 0.0F;
      } else {
         this.stuckTimer += deltaSpeed;
      }
      this.lastTargetDistance = distance;
      if (this.stuckTimer > 90.0F) {
         this.stuckTimer = 0.0F;
         UnitOrder order = this.getCurrentOrder();
         if (order != null && order.type == OrderType.move) {
            this.finishOrder();
         }
         this.hasMoveTarget = false;
      }
   }

   /**
    * Pushes a ground unit out of the other ground units it overlaps, half the overlap each tick,
    * onto ground it may stand on.
    */
   static final class CollisionPusher extends UnitVisitor {
      float deltaSpeed;

      void push(BaseUnit unit, float deltaSpeed) {
         this.deltaSpeed = deltaSpeed;
         Game.getInstance().unitGrid.queryUnits(unit.posX, unit.posY, unit.radius + 80.0F, unit, deltaSpeed, this);
      }

      @Override
      public Team resolveTeam(BuilderUnit unit) {
         return null;
      }

      @Override
      public void visit(BuilderUnit unit, float units, BaseUnit2 other) {
         // A building is solid by its tiles: it only pushes out the units that stand on them.
         if (other == unit || other.dead || other.carrier != null || other.isAirborne()
               || !other.canMove() && ((BaseUnit)unit).buildingAt(unit.posX, unit.posY) != other) {
            return;
         }
         float minDistance = unit.radius + other.radius;
         float distance = MathUtil.distance(unit.posX, unit.posY, other.posX, other.posY);
         if (distance >= minDistance || minDistance <= 0.0F) {
            return;
         }
         float away = distance > 0.01F ? MathUtil.angle(other.posX, other.posY, unit.posX, unit.posY) : MathUtil.randomRange(0.0F, 360.0F);
         float share = other.canMove() ? 0.5F : 1.0F;
         float step = Math.min((minDistance - distance) * share, 1.5F * units);
         float newX = unit.posX + MathUtil.cos(away) * step;
         float newY = unit.posY + MathUtil.sin(away) * step;
         if (((BaseUnit)unit).canStandAt(newX, newY)) {
            unit.posX = newX;
            unit.posY = newY;
         }
      }
   }
}
