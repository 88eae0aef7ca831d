package com.prideto.rts.game.units;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.map.Tile;
import com.prideto.rts.game.transport.UnitGroup;
import com.prideto.rts.game.units.vehicles.Hovercraft;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.utility.Terrain;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A unit that takes orders: the order queue (move, attack, build, repair, reclaim, load), the
 * build target, and the turrets and weapons that vehicles and turret buildings share. Moving is
 * left to BaseUnit; here a unit only sets where it wants to go.
 */
public abstract class BuilderUnit extends BaseUnit2 {
   public static boolean debugDraw = false;
   public static boolean debugPaths = false;
   /** Shared scratch point; valid until the next call that uses it. */
   public static PointF tempPoint = new PointF();
   static Paint imagePaint = new Paint();
   static Paint shadowPaint = new Paint();
   static Paint debugPaint = new Paint();
   static TargetFinder targetFinder = new TargetFinder();

   public float sightRange;
   public float currentSightRange;
   public GameImage currentImage;
   /** Shadow image; getShadowImage returns it unless a unit overrides that. */
   public GameImage shadowImage;
   /** Draw layer; wrecks go to 0. */
   public int renderLayer = 2;
   public boolean selectable = true;
   public boolean disabled;
   /** The computer team's squad that holds the unit; only UnitGroup sets it. */
   public UnitGroup group;
   public boolean hasBuildTarget;
   public RangeMode rangeMode = RangeMode.normal;
   /** Turret aim angles in degrees; the saved slot angles. */
   public float[] turretAngles = this.slotAngle;
   /** Ticks until each turret may fire again; the saved slot times. */
   public float[] reloadTimers = this.slotTime;
   /** Glow timers after a shot, counting down. */
   public float[] dischargeTimer = new float[10];
   public ArrayList<UnitOrder> orders = new ArrayList<UnitOrder>();
   /** The enemy the turrets engage when no attack order gives one. */
   public BaseUnit2 target;
   float retargetTimer;
   BaseUnit2 buildTarget;
   boolean reclaiming;
   float reclaimProgress;

   /** Where the unit wants to go this tick; BaseUnit moves there. */
   public boolean hasMoveTarget;
   public float moveTargetX;
   public float moveTargetY;
   public float moveStopDistance;

   PointF turretPivot = new PointF();
   PointF turretMuzzle = new PointF();
   PointF turretOrigin = new PointF();
   Rect sourceRect = new Rect();

   public BuilderUnit(boolean isPrototype) {
      super(isPrototype);
      // Health for the units that set none of their own (Builder, Artillery).
      this.maxHealth = 250.0F;
      this.health = this.maxHealth;
   }

   // ---- slots with defaults (see /tmp/TEAM.md "B1 slots") ----

   public GameImage getCurrentImage() {
      return this.currentImage;
   }

   public GameImage getTurretImage(int turret) {
      return null;
   }

   public GameImage getShadowImage() {
      return this.shadowImage;
   }

   public boolean isShadowVisible() {
      return Game.getInstance().settings.enabled && !this.dead && this.posZ >= -1.0F;
   }

   public float getMinRange() {
      return 2.0F;
   }

   public float getSelectRadius() {
      return 2.0F;
   }

   public float getNanoBuildSpeed() {
      return 1.0F;
   }

   public boolean canAttack() {
      return true;
   }

   public boolean isGroundUnit() {
      return false;
   }

   public float getMaxAttackRange() {
      return 0.0F;
   }

   /** How far the weapons reach; melee units (outOfRange) reach as far as their turret. */
   public float getAttackReach() {
      return this.rangeMode == RangeMode.outOfRange ? Math.max(this.getMaxAttackRange(), this.getTurretSize(0)) : this.getMaxAttackRange();
   }

   public float getShootDelay(int turret) {
      return 60.0F;
   }

   public float getReloadTime(int turret) {
      return 99.0F;
   }

   public float getTurretSize(int turret) {
      return 0.0F;
   }

   public float getBuildRange(int turret) {
      return 30.0F;
   }

   public float getDamageFactor(int turret) {
      return 1.0F;
   }

   // ---- traits a few units and buildings answer differently (no engine caller yet) ----

   public int getBuildRange() {
      return 0;
   }

   public float getSpeed(int id) {
      return 1.0F;
   }

   public boolean isLandable() {
      return false;
   }

   public boolean isCharging() {
      return false;
   }

   // ---- traits buildings answer (BuildingBase overrides them; no engine caller yet) ----

   /** Other units may cross its tiles; buildings block theirs. */
   public boolean isWalkable() {
      return true;
   }

   /** Movement speed; buildings answer 0. */
   public float getSpeed() {
      return 0.0F;
   }

   /** Turn rate in degrees per tick; buildings answer 0. */
   public float getTurnRate() {
      return 0.0F;
   }

   /** Upgrade level set (1 or 2) by the unit's upgrade action; units without upgrades ignore it. */
   public void onHit(int level) {
   }

   /** Tile rect for selection; only buildings occupy tiles. */
   public Rect getSelectionRect() {
      return null;
   }

   /** Build-menu image at the given width; null = the icon is used. */
   public GameImage getBuildImage(int width) {
      return null;
   }

   public boolean isLandUnit() {
      return false;
   }

   public boolean canAssist(BaseUnit2 unit) {
      return unit.buildProgress < 1.0F;
   }

   /**
    * Creates this turret's projectiles at the target; units with weapons override it.
    */
   public void fireWeapon(BaseUnit2 target, int turret) {
   }

   /** Draw pass after every body: build beams, overlay images. */
   public void drawOverlay(float deltaSpeed) {
   }

   public Paint getPaint() {
      return imagePaint;
   }

   // ---- weapon traits only custom units answer (no engine caller) ----

   /** Where the unit aims: its body angle. */
   public float getAimAngle() {
      return this.angle;
   }

   public float getArmor() {
      return 0.0F;
   }

   public AttackType getAttackType() {
      return AttackType.normal;
   }

   public boolean isOutOfAmmo() {
      return false;
   }

   public float getCostPerShot() {
      return 0.0F;
   }

   public float getFireDelay() {
      return 0.0F;
   }

   public int getFireGroup(BaseUnit2 target) {
      return 0;
   }

   public int getFireGroupIndex(int turret) {
      return 0;
   }

   public float getMaxAmmo() {
      return 0.0F;
   }

   public float getMin_Range() {
      return 0.0F;
   }

   public float getSpread() {
      return 0.0F;
   }

   public int getSalvoSize() {
      return 0;
   }

   public boolean canFireTurret(int turret) {
      return true;
   }

   public float getTurretBaseAngle(int turret) {
      return this.angle;
   }

   public float getTurretDamage(int turret) {
      return 0.0F;
   }

   public boolean isRangeLimited() {
      return false;
   }

   public boolean showsRange() {
      return false;
   }

   public boolean usesCharge() {
      return false;
   }

   public boolean hasShadow() {
      return this.getShadowImage() != null;
   }

   /** Label of the unit's own command button; null = none. */
   public String getCommandName() {
      return null;
   }

   /** Rotation of turret 0's image: its aim, turned so that up is forward. */
   public float getTurretAngle() {
      return this.turretAngles[0] + 90.0F;
   }

   /** The turret's pivot in world coordinates. */
   public PointF getTurretPoint(int turret) {
      this.turretPivot.set(this.posX, this.posY);
      return this.turretPivot;
   }

   /** The barrel end: the pivot plus the turret size along the turret's angle. */
   public PointF getTurretPosition(int turret) {
      PointF pivot = this.getTurretPoint(turret);
      float size = this.getTurretSize(turret);
      this.turretMuzzle.set(pivot.x + MathUtil.cos(this.turretAngles[turret]) * size, pivot.y + MathUtil.sin(this.turretAngles[turret]) * size);
      return this.turretMuzzle;
   }

   public PointF getTurretOrigin(int turret) {
      this.turretOrigin.set(this.getTurretPoint(turret));
      return this.turretOrigin;
   }

   // ---- BaseUnit2 abstracts, from the unit type ----

   @Override
   public MoveType getMovementType() {
      UnitType type = this.getUnitType();
      return type != null ? type.getMovementType() : MoveType.NONE;
   }

   @Override
   public boolean isUseAsBuilder() {
      UnitType type = this.getUnitType();
      return type != null && type.isUseAsBuilder();
   }

   @Override
   public boolean isPlaceOnlyOnResPool() {
      UnitType type = this.getUnitType();
      return type != null && type.isPlaceOnlyOnResPool();
   }

   @Override
   public boolean isSelectable() {
      return this.selectable && !this.dead;
   }

   @Override
   public boolean canRepair() {
      return this.isUseAsBuilder();
   }

   public boolean canReclaim() {
      return this.isUseAsBuilder();
   }

   public boolean canRepair(BaseUnit2 target) {
      return this.canRepair() && target != this && !target.dead && target.health < target.maxHealth && target.team != null && target.team.isAlly(this.team);
   }

   @Override
   public boolean isHostile(BaseUnit2 other) {
      return this.team != null && this.team.isEnemy(other.team);
   }

   /**
    * Alive, in play, an enemy, and within reach of this unit's weapons (air targets only for
    * units that can attack air).
    */
   @Override
   public boolean canTarget(BaseUnit2 target) {
      return !target.dead && target.isValidTarget() && target.carrier == null && target.owner == null && this.isHostile(target) && (!target.isAirborne() || this.isGroundUnit());
   }

   @Override
   public boolean canHit(BaseUnit2 target, float distance) {
      return distance <= this.getAttackReach() + target.radius;
   }

   @Override
   public float getSightRange() {
      return this.sightRange > 0.0F ? this.sightRange : super.getSightRange();
   }

   /** Id of the action that unloads a transport. */
   public String getActionName() {
      return Hovercraft.unloadAction.getId();
   }

   public boolean isBusy() {
      return this.getBuildTarget() != null;
   }

   public boolean isMoving() {
      return this.velX != 0.0F || this.velY != 0.0F;
   }

   public boolean tryLoadUnit(BaseUnit2 unit) {
      return false;
   }

   // ---- placement (the build preview) ----

   public int variant = 1;
   public boolean isPreview;
   public boolean placementValid;
   public boolean placementInvalid;

   public void setVariant(int variant) {
      this.variant = variant;
   }

   /** Buildings are placed facing -90. */
   public boolean usesFixedRotation() {
      return !this.canMove();
   }

   /** Radius of the range ring shown while placing. */
   public float getRange() {
      return this.range;
   }

   /** Footprint in build cells; width() is the cell count minus 1. */
   public Rect getFootprint() {
      this.tempRect.set(0, 0, 0, 0);
      return this.tempRect;
   }

   /**
    * On the map, on terrain of the unit's kind (water units on water, hover and air anywhere,
    * others on land), on a resource pool when the type needs one, and clear of other units.
    */
   public boolean canBePlaced() {
      Game game = Game.getInstance();
      GameMap map = game.map;
      if (this.posX < 0.0F || this.posY < 0.0F || this.posX >= map.getPixelWidth() || this.posY >= map.getPixelHeight()) {
         return false;
      }
      MoveType type = this.getMovementType();
      boolean water = Terrain.isWater(this.posX, this.posY);
      if (type == MoveType.WATER ? !water : (type != MoveType.HOVER && type != MoveType.AIR && water)) {
         return false;
      }
      if (this.isPlaceOnlyOnResPool()) {
         map.toTile(this.posX, this.posY);
         Tile tile = map.getTile(map.tileX, map.tileY);
         if (tile == null || !tile.hasResource) {
            return false;
         }
      }
      BaseUnit2[] units = BaseUnit2.allUnits.getArray();
      for (int i = 0; i < BaseUnit2.allUnits.size; ++i) {
         BaseUnit2 other = units[i];
         if (other != this && !other.dead && !other.isAirborne() && MathUtil.distance(this.posX, this.posY, other.posX, other.posY) < this.radius + other.radius) {
            return false;
         }
      }
      return true;
   }

   /**
    * The centre of the nearest resource-pool tile within 3 tiles of the point that has pool above
    * it too (an extractor covers both), or null.
    */
   public static Point findSnapPoint(int x, int y) {
      GameMap map = Game.getInstance().map;
      map.toTile(x, y);
      int tileX = map.tileX;
      int tileY = map.tileY;
      Point best = null;
      float bestDistance = Float.MAX_VALUE;
      for (int tx = tileX - 3; tx <= tileX + 3; ++tx) {
         for (int ty = tileY - 3; ty <= tileY + 3; ++ty) {
            Tile tile = map.isInBounds(tx, ty - 1) && map.isInBounds(tx, ty) ? map.getTile(tx, ty) : null;
            if (tile != null && tile.hasResource && map.getTile(tx, ty - 1).hasResource) {
               int centerX = tx * map.tileWidth + map.tileWidth / 2;
               int centerY = ty * map.tileHeight + map.tileHeight / 2;
               float distance = MathUtil.distance(x, y, centerX, centerY);
               if (distance < bestDistance) {
                  bestDistance = distance;
                  best = new Point(centerX, centerY);
               }
            }
         }
      }
      return best;
   }

   // ---- images ----

   public void initImage(GameImage image) {
      this.initImage(image, 1);
   }

   /**
    * Uses the image as the body; it holds frames side by side.
    */
   public void initImage(GameImage image, int frames) {
      this.currentImage = image;
      if (image != null) {
         this.setFrameWidth(image.width / frames);
         this.setFrameHeight(image.height);
      }
   }

   // ---- orders ----

   public int getQueuedOrderCount() {
      return this.orders.size();
   }

   public UnitOrder getQueuedOrder(int index) {
      return index >= 0 && index < this.orders.size() ? this.orders.get(index) : null;
   }

   public UnitOrder getCurrentOrder() {
      return this.orders.isEmpty() ? null : this.orders.get(0);
   }

   public void clearOrders() {
      this.orders.clear();
      this.buildTarget = null;
      this.reclaiming = false;
      this.hasMoveTarget = false;
   }

   /**
    * Appends the order, or replaces every order when not queued.
    */
   public void addOrder(UnitOrder order, boolean queued) {
      if (!queued) {
         this.clearOrders();
      }
      this.orders.add(order);
   }

   UnitOrder newOrder(OrderType type, BaseUnit2 target, float x, float y) {
      UnitOrder order = new UnitOrder();
      order.type = type;
      order.target = target;
      order.x = x;
      order.y = y;
      return order;
   }

   public void moveTo(float x, float y) {
      this.addOrder(this.newOrder(OrderType.move, null, x, y), false);
   }

   public void attack(BaseUnit2 target) {
      this.addOrder(this.newOrder(OrderType.attack, target, target.posX, target.posY), false);
   }

   public void repair(BaseUnit2 target) {
      this.addOrder(this.newOrder(OrderType.repair, target, target.posX, target.posY), false);
   }

   public void reclaim(BaseUnit2 target) {
      this.addOrder(this.newOrder(OrderType.reclaim, target, target.posX, target.posY), false);
   }

   public void loadInto(BaseUnit2 transport) {
      this.addOrder(this.newOrder(OrderType.load, transport, transport.posX, transport.posY), false);
   }

   public void build(float x, float y, UnitType type, int variant) {
      UnitOrder order = this.newOrder(OrderType.build, null, x, y);
      order.buildType = type;
      order.variant = variant;
      this.addOrder(order, false);
   }

   /**
    * The unit being built, repaired or reclaimed right now, or null.
    */
   public BaseUnit2 getBuildTarget() {
      return this.buildTarget;
   }

   public boolean isReclaiming() {
      return this.buildTarget != null && this.reclaiming;
   }

   void finishOrder() {
      if (!this.orders.isEmpty()) {
         this.orders.remove(0);
      }
      this.buildTarget = null;
      this.reclaiming = false;
      this.reclaimProgress = 0.0F;
      this.hasMoveTarget = false;
   }

   void setMoveTarget(float x, float y, float stopDistance) {
      this.hasMoveTarget = true;
      this.moveTargetX = x;
      this.moveTargetY = y;
      this.moveStopDistance = stopDistance;
   }

   /**
    * Heads for the point and reports whether the unit is within reach of it.
    */
   boolean approach(float x, float y, float reach) {
      if (MathUtil.distance(this.posX, this.posY, x, y) <= reach) {
         this.hasMoveTarget = false;
         return true;
      }
      if (this.canMove()) {
         this.setMoveTarget(x, y, reach * 0.8F);
      }
      return false;
   }

   float reachOf(BaseUnit2 target) {
      return this.getBuildRange(0) + this.radius + target.radius;
   }

   // ---- per tick ----

   @Override
   public void update(float deltaSpeed) {
      super.update(deltaSpeed);
      if (this.halfSize == 0.0F) {
         this.halfSize = this.radius > 0.0F ? this.radius : this.halfWidth;
      }
      if (this.selectionRadius == 0.0F) {
         this.selectionRadius = this.halfSize;
      }
      this.transportTimer = MathUtil.countdown(this.transportTimer, deltaSpeed);
      int slots = this.getSlotCount();
      for (int t = 0; t < slots; ++t) {
         this.reloadTimers[t] = MathUtil.countdown(this.reloadTimers[t], deltaSpeed);
         this.dischargeTimer[t] = MathUtil.countdown(this.dischargeTimer[t], deltaSpeed);
      }
      if (this.dead || this.carrier != null || !this.isBuilt()) {
         this.hasMoveTarget = false;
         return;
      }
      this.hasMoveTarget = false;
      this.updateOrders(deltaSpeed);
      this.updateWeapons(deltaSpeed);
   }

   void updateOrders(float deltaSpeed) {
      UnitOrder order = this.getCurrentOrder();
      if (order == null) {
         return;
      }
      BaseUnit2 target = order.target;
      switch (order.type) {
         case move:
            if (this.approach(order.x, order.y, Math.max(this.radius, 6.0F))) {
               this.finishOrder();
            }
            break;
         case attack:
            if (target.dead || !this.canTarget(target)) {
               this.finishOrder();
            } else if (this.canHit(target, MathUtil.distance(this.posX, this.posY, target.posX, target.posY))) {
               this.hasMoveTarget = false;
            } else if (this.canMove()) {
               this.setMoveTarget(target.posX, target.posY, this.getAttackReach() * 0.8F);
            } else {
               this.finishOrder();
            }
            break;
         case build:
            this.updateBuild(order, deltaSpeed);
            break;
         case repair:
            if (this.canRepair() && this.canAssist(target) && target.buildProgress < 1.0F && this.team.isAlly(target.team)) {
               // An unfinished building of the team is built on.
               this.updateBuild(order, deltaSpeed);
            } else if (!this.canRepair(target)) {
               this.finishOrder();
            } else if (this.approach(target.posX, target.posY, this.reachOf(target))) {
               this.buildTarget = target;
               target.health = Math.min(target.maxHealth, target.health + target.maxHealth * 0.002F * this.getNanoBuildSpeed() * deltaSpeed);
            }
            break;
         case reclaim:
            if (!BaseUnit2.allUnits.contains(target) || target.getReclaimValue() <= 0.0F) {
               this.finishOrder();
            } else if (this.approach(target.posX, target.posY, this.reachOf(target))) {
               this.buildTarget = target;
               this.reclaiming = true;
               this.reclaimProgress += 0.01F * this.getNanoBuildSpeed() * deltaSpeed;
               if (this.reclaimProgress >= 1.0F) {
                  this.team.addCredits((int)target.getReclaimValue());
                  Game.getInstance().deadUnits.remove(target);
                  target.onRemove();
                  this.finishOrder();
               }
            }
            break;
         case load:
            if (target.dead || target.team != this.team) {
               this.finishOrder();
            } else if (this.approach(target.posX, target.posY, this.radius + target.radius + 10.0F)) {
               if (target instanceof BuilderUnit && ((BuilderUnit)target).tryLoadUnit(this)) {
                  Game.getInstance().selection.deselectUnit(this);
               }
               this.finishOrder();
            }
            break;
      }
   }

   /**
    * Walks to the site, places the building once there (paying its cost), then raises its build
    * progress and health until it is complete. A build order on an unfinished unit assists it.
    */
   void updateBuild(UnitOrder order, float deltaSpeed) {
      BaseUnit2 site = order.target;
      if (site == null) {
         if (!this.approach(order.x, order.y, this.getBuildRange(0) + this.radius + 20.0F)) {
            return;
         }
         site = this.findSite(order);
      }
      if (site == null) {
         if (!this.team.canAfford(order.buildType.getCost())) {
            return;
         }
         this.team.addCredits(-order.buildType.getCost());
         site = Game.placeUnit(order.buildType, this.team, order.x, order.y);
         site.buildProgress = 0.0F;
         site.health = site.maxHealth * 0.05F;
         order.target = site;
      }
      if (site.dead || site.buildProgress >= 1.0F) {
         this.finishOrder();
         return;
      }
      if (!this.approach(site.posX, site.posY, this.reachOf(site))) {
         return;
      }
      this.buildTarget = site;
      UnitType type = site.getUnitType();
      float step = (type != null ? type.getBuildSpeed() : 0.01F) * this.getNanoBuildSpeed() * deltaSpeed;
      step = Math.min(step, 1.0F - site.buildProgress);
      site.buildProgress += step;
      site.health = Math.min(site.maxHealth, site.health + site.maxHealth * step);
      if (site.buildProgress >= 1.0F) {
         site.buildProgress = 1.0F;
         site.onSpawn();
         this.finishOrder();
      }
   }

   /**
    * The building of the order's type that another builder of the team placed at its point, or
    * null.
    */
   private BaseUnit2 findSite(UnitOrder order) {
      BaseUnit2[] units = BaseUnit2.allUnits.getArray();
      for (int i = 0; i < BaseUnit2.allUnits.size; ++i) {
         BaseUnit2 unit = units[i];
         if (!unit.dead && unit.team == this.team && unit.getUnitType() == order.buildType && unit.posX == order.x && unit.posY == order.y) {
            return unit;
         }
      }
      return null;
   }

   /**
    * Picks the target (the ordered one, else the nearest enemy in range, looked up again every 20
    * ticks), turns each turret toward it and fires the turrets that are loaded and aimed.
    */
   void updateWeapons(float deltaSpeed) {
      if (!this.canAttack() || this.disabled || this.getAttackReach() <= 0.0F) {
         return;
      }
      BaseUnit2 target = null;
      UnitOrder order = this.getCurrentOrder();
      if (order != null && order.type == OrderType.attack && order.target != null && !order.target.dead) {
         target = order.target;
      }
      if (target == null) {
         if (this.target != null && (!this.canTarget(this.target) || !this.canHit(this.target, MathUtil.distance(this.posX, this.posY, this.target.posX, this.target.posY)))) {
            this.target = null;
         }
         this.retargetTimer = MathUtil.countdown(this.retargetTimer, deltaSpeed);
         if (this.target == null && this.retargetTimer == 0.0F) {
            this.retargetTimer = 20.0F;
            this.target = targetFinder.find(this);
         }
         target = this.target;
      }
      int slots = this.getSlotCount();
      for (int t = 0; t < slots; ++t) {
         float aim = this.angle;
         if (target != null) {
            PointF pivot = this.getTurretPoint(t);
            aim = MathUtil.angle(pivot.x, pivot.y, target.posX, target.posY);
         }
         float turn = angleDifference(this.turretAngles[t], aim);
         float step = this.getReloadTime(t) * deltaSpeed;
         if (Math.abs(turn) <= step) {
            this.turretAngles[t] = aim;
         } else {
            this.turretAngles[t] += turn > 0.0F ? step : -step;
         }
         if (target != null && this.reloadTimers[t] == 0.0F && Math.abs(angleDifference(this.turretAngles[t], aim)) < 10.0F && this.canHit(target, MathUtil.distance(this.posX, this.posY, target.posX, target.posY))) {
            this.fireWeapon(target, t);
            this.reloadTimers[t] = this.getShootDelay(t);
            this.dischargeTimer[t] = 30.0F;
         }
      }
   }

   /**
    * The signed turn in degrees from one angle to another, in -180..180.
    */
   public static float angleDifference(float from, float to) {
      float diff = (to - from) % 360.0F;
      if (diff > 180.0F) {
         diff -= 360.0F;
      } else if (diff < -180.0F) {
         diff += 360.0F;
      }
      return diff;
   }

   // ---- saving ----

   /** The orders (queued ones too), the weapon and build targets, and the wreck's draw state. */
   @Override
   public void writeState(DataWriter writer) throws IOException {
      super.writeState(writer);
      writer.writeInt(this.orders.size());
      for (UnitOrder order : this.orders) {
         writer.writeByte(order.type.ordinal());
         writer.writeUnit(order.target);
         writer.writeFloat(order.x);
         writer.writeFloat(order.y);
         writer.writeUTF(order.buildType == null ? "" : order.buildType.getName());
         writer.writeInt(order.variant);
      }
      writer.writeUnit(this.target);
      writer.writeFloat(this.retargetTimer);
      writer.writeUnit(this.buildTarget);
      writer.writeBoolean(this.reclaiming);
      writer.writeFloat(this.reclaimProgress);
      writer.writeBoolean(this.selectable);
      writer.writeBoolean(this.disabled);
      writer.writeInt(this.renderLayer);
   }

   @Override
   public void readState(DataReader reader) throws IOException {
      super.readState(reader);
      this.orders.clear();
      for (int i = reader.stream.readInt(); i > 0; --i) {
         UnitOrder order = new UnitOrder();
         order.type = OrderType.values()[reader.stream.readByte()];
         order.target = reader.readUnit();
         order.x = reader.stream.readFloat();
         order.y = reader.stream.readFloat();
         order.buildType = UnitId.findByName(reader.stream.readUTF());
         order.variant = reader.stream.readInt();
         this.orders.add(order);
      }
      this.target = reader.readUnit();
      this.retargetTimer = reader.stream.readFloat();
      this.buildTarget = reader.readUnit();
      this.reclaiming = reader.stream.readBoolean();
      this.reclaimProgress = reader.stream.readFloat();
      this.selectable = reader.stream.readBoolean();
      this.disabled = reader.stream.readBoolean();
      this.renderLayer = reader.stream.readInt();
   }

   // ---- death ----

   /**
    * The last step of a death hook that keeps the wreck: it stops, drops its orders and can no
    * longer be selected.
    */
   public void afterDeath() {
      this.clearOrders();
      this.target = null;
      this.velX = 0.0F;
      this.velY = 0.0F;
      this.selectable = false;
      this.renderLayer = 0;
   }

   public void explode(ExplosionSize size) {
      Game.getInstance().effects.createExplosion(this.posX, this.posY, this.posZ, size);
   }

   @Override
   public float getReclaimValue() {
      return this.dead && this.unitType != null ? this.unitType.getCost() * 0.25F : 0.0F;
   }

   // ---- drawing ----

   /**
    * The shadow, under every body.
    */
   @Override
   public void drawBelow(float deltaSpeed) {
      GameImage shadow = this.getShadowImage();
      if (shadow == null || this.carrier != null || !this.isShadowVisible()) {
         return;
      }
      Game game = Game.getInstance();
      this.setFrameSource(shadow);
      shadowPaint.setAlpha(90);
      game.graphics.drawFrameRotated(shadow, this.sourceRect, this.posX - game.viewX + this.getMinRange(), this.posY - game.viewY + this.getSelectRadius(), this.getAngleOffset(), 1.0F, shadowPaint);
   }

   /**
    * Body (frame from getBounds) and turret images at the unit's position, height and angle.
    * False when there is nothing to draw.
    */
   @Override
   public boolean draw(float deltaSpeed) {
      if (!super.draw(deltaSpeed) || this.carrier != null) {
         return false;
      }
      GameImage body = this.getCurrentImage();
      if (body == null) {
         return false;
      }
      Game game = Game.getInstance();
      this.setFrameSource(body);
      game.graphics.drawFrameRotated(body, this.sourceRect, this.posX - game.viewX, this.posY - game.viewY - this.posZ, this.getAngleOffset(), 1.0F, this.getPaint());
      int slots = this.getSlotCount();
      for (int t = 0; t < slots; ++t) {
         GameImage turret = this.getTurretImage(t);
         if (turret != null) {
            PointF pivot = this.getTurretPoint(t);
            this.sourceRect.set(0, 0, turret.width, turret.height);
            game.graphics.drawFrameRotated(turret, this.sourceRect, pivot.x - game.viewX, pivot.y - game.viewY - this.posZ, t == 0 ? this.getTurretAngle() : this.turretAngles[t] + 90.0F, 1.0F, this.getPaint());
         }
      }
      return true;
   }

   /**
    * The current frame of a strip image, or the whole image when no frame size is set.
    */
   void setFrameSource(GameImage image) {
      if (this.frameWidth > 0 && this.frameHeight > 0) {
         this.sourceRect.set(this.getBounds(false));
      } else {
         this.sourceRect.set(0, 0, image.width, image.height);
      }
   }

   /**
    * Debug view: lines to the move target and the weapon target, and the attack range.
    */
   public void drawDebug() {
      Game game = Game.getInstance();
      float x = this.posX - game.viewX;
      float y = this.posY - game.viewY;
      if (debugPaths && this.hasMoveTarget) {
         debugPaint.setARGB(200, 255, 255, 255);
         game.graphics.drawLine(x, y, this.moveTargetX - game.viewX, this.moveTargetY - game.viewY, debugPaint);
      }
      if (debugDraw) {
         debugPaint.setARGB(200, 255, 80, 80);
         if (this.target != null) {
            game.graphics.drawLine(x, y, this.target.posX - game.viewX, this.target.posY - game.viewY, debugPaint);
         }
         debugPaint.setStyle(Paint.Style.STROKE);
         game.graphics.drawCircle(x, y, this.getMaxAttackRange(), debugPaint);
         debugPaint.setStyle(Paint.Style.FILL);
      }
   }

   static {
      imagePaint.setFilterBitmap(true);
      shadowPaint.setFilterBitmap(true);
   }

   /**
    * Finds the nearest enemy that a unit can target and hit, through the unit grid.
    */
   static final class TargetFinder extends UnitVisitor {
      BaseUnit2 best;
      float bestDistance;

      BaseUnit2 find(BuilderUnit unit) {
         Game.getInstance().unitGrid.queryUnits(unit.posX, unit.posY, unit.getAttackReach() + 40.0F, unit, 0.0F, this);
         BaseUnit2 found = this.best;
         this.best = null;
         return found;
      }

      @Override
      public Team resolveTeam(BuilderUnit unit) {
         return unit.team;
      }

      @Override
      public void onStart() {
         this.best = null;
         this.bestDistance = Float.MAX_VALUE;
      }

      @Override
      public void visit(BuilderUnit unit, float units, BaseUnit2 other) {
         float distance = MathUtil.distance(unit.posX, unit.posY, other.posX, other.posY);
         if (distance < this.bestDistance && unit.canTarget(other) && unit.canHit(other, distance)) {
            this.best = other;
            this.bestDistance = distance;
         }
      }
   }
}
