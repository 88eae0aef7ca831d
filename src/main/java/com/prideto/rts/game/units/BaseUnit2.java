/*
 * Abstract base for game units. Building a non-prototype instance gives it the next id and adds it
 * to the shared allUnits and updatingUnits sets; onRemove takes it back out. Static maps hold one
 * prototype instance per UnitId and per active CustomUnit, which are used for lookups and for a
 * checksum over the unit types. Damage goes through applyDamage and update, then checkDeath, die
 * and markDead, and finally tryRemove or onRemove. Drawing covers selection rings, icons and
 * status bars, and writeState and readState serialize the same fields in the same order, with a
 * version byte that gates the later fields on load. Many methods return neutral defaults such as
 * false, -1, 0 or null for subclasses to override.
 */
package com.prideto.rts.game.units;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.buildings.BuildingBase;
import com.prideto.rts.game.units.air.UnitRegistry;
import com.prideto.rts.game.units.naval.HoverRegistry;
import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.game.units.vehicles.CombatRegistry;
import com.prideto.rts.game.units.vehicles.HoverUnit;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.Entity;
import com.prideto.rts.gameFramework.effects.ParticleEffects;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.particles.ParticleDetail;
import com.prideto.rts.gameFramework.particles.ParticleType;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.io.ReadMode;
import com.prideto.rts.gameFramework.utility.ObjectSet;
import com.prideto.rts.gameFramework.utility.Terrain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static scratch objects (tempPointA, tempPointB, tempList, the paints) and per-instance rects
 * (boundsRect, worldRect, screenBounds) are reused on every call, so a returned PointF, Rect or
 * RectF is overwritten by the next call of the same kind and must be copied if it has to be kept.
 */
public abstract class BaseUnit2 extends Entity {
   /**
    * drawIcon uses this grey paint for unselected units' icons and litPaint for selected ones.
    */
   static Paint greyPaint;
   static Paint litPaint;
   /**
    * Multiplies each channel by white, which leaves it unchanged, then adds 100 to each channel,
    * so selected icons are drawn brighter.
    */
   static LightingColorFilter litFilter;
   /**
    * The constructor adds every non-prototype unit here, and only onRemove takes it out, so units
    * that are dead but not yet removed are still listed.
    */
   public static ObjectSet allUnits = new ObjectSet();
   /**
    * Holds the same units as allUnits except that markDead, and readState for a saved dead unit,
    * take a unit out as soon as it dies.
    */
   public static ObjectSet updatingUnits = new ObjectSet();
   /**
    * Keyed by UnitType, which is either a UnitId or a CustomUnit. The map stays empty until
    * rebuildPrototypes runs, and until then getPrototype returns null.
    */
   public static HashMap prototypes = new HashMap();
   /**
    * Built separately by buildPrototypes, so it shares no instances with prototypes.
    */
   public static HashMap secondaryPrototypes = new HashMap();
   /**
    * Next id for a live unit; id is how saves refer to a unit (DataWriter.writeUnit).
    */
   public static int nextId = 1;
   /**
    * Only non-prototype units are given an id; prototypes keep 0.
    */
   public int id;
   public UnitType unitType;
   /**
    * applyDamage sets this to the game tick on every hit. It is saved, and restored only from save
    * version 3 on.
    */
   public int lastMovedTick = -9999;
   public boolean spawned = false;
   public boolean isLocked = false;
   public BaseUnit2 parent = null;
   public boolean alive = true;
   public boolean dead = false;
   /**
    * The game tick at which markDead ran.
    */
   public long deathTime = 0L;
   public float moveX = 0.0F;
   public float moveY = 0.0F;
   /**
    * predictPosition extrapolates along this velocity, and the damage smoke trail inherits it.
    */
   public float velX = 0.0F;
   public float velY = 0.0F;
   public float range = 0.0F;
   public float moveSpeed = 0.0F;
   public Team team;
   public float angle;
   public float halfSize;
   public float selectionRadius;
   /**
    * A value below 1 means the unit is under construction. While it is, applyDamage multiplies
    * incoming damage by 1.75, and getBuildProgress reports the value so that a build bar is drawn.
    */
   public float buildProgress = 1.0F;
   public boolean wasAttacked = false;
   public boolean isScouting = false;
   public boolean isHolding = false;
   public boolean isSkipped = false;
   public boolean isWaitingOrder = false;
   /**
    * drawSelectionRing counts this down. While it is non-zero the ring flashes white.
    */
   public float flashTimer = 0.0F;
   public boolean isVisible = true;
   /**
    * Each per-slot array has ten entries. getSlotCount must not exceed 10, because writeState
    * indexes these arrays up to that count and readState rejects saved counts above
    * slotTime.length.
    */
   public float[] slotTime = new float[10];
   public float[] slotPosX = new float[10];
   public float[] slotPosY = new float[10];
   public float[] slotSpeed = new float[10];
   public float[] slotAngle = new float[10];
   public boolean[] slotActive = new boolean[10];
   public float[] slotHealth = new float[10];
   public float[] slotStrength = new float[10];
   public BaseUnit2[] slotTarget = new BaseUnit2[10];
   /**
    * A non-null owner makes isBuilt and isVisibleTo return false and makes drawStatus draw
    * nothing.
    */
   public BaseUnit2 owner = null;
   public int buildIndex = -1;
   public int orderIndex = -1;
   public int fireIndex = -2;
   /**
    * applyDamage never lets this drop below 0. A value of 0 or less leads to die through
    * checkDeath.
    */
   public float health;
   public float maxHealth;
   public boolean selected;
   public BaseUnit2 carrier;
   public float transportTimer;
   /** The carrier that last unloaded this unit, and a push offset that grows by 0.1 per unload. */
   public BaseUnit2 unloadedFrom;
   public float pushOffset;
   /**
    * Starts at 70, above the puff threshold of 30, so the first smoke puff appears on the first
    * update after the unit drops to low health.
    */
   public float smokeTimer3 = 70.0F;
   /**
    * The full-strength ring paints, set up in the static block: alpha 180 with a 2-pixel stroke.
    * The dim variants use a lower alpha with a 1-pixel stroke.
    */
   public static final Paint greenPaint;
   public static final Paint redPaint;
   public static final Paint whitePaint;
   public static final Paint yellowPaint;
   public static final Paint dimGreenPaint;
   public static final Paint dimRedPaint;
   public static final Paint dimYellowPaint;
   public static final Paint dimWhitePaint;
   public float hpRegen;
   public int upgradeLevel;
   public float upgradeProgress;
   /**
    * A shield pool that applyDamage drains before health, but only while energyRegen is exactly 0.
    * energySpent adds up every amount the shield absorbed.
    */
   public float energy;
   public float energySpent;
   public float energyRequired;
   public float energyRegen;
   public float extraEnergy;
   public float extraRange;
   public float pendingValue;
   public boolean pendingFlag;
   public int pendingBuild;
   public int pendingCount;
   /**
    * The UnitGrid cell holding the unit (-1 when in none) and the team bucket it was added to.
    */
   public int gridX = -1;
   public int gridY = -1;
   public int gridTeam;
   public float radius;

   public static strictfp GameImage copyImage(GameImage source) {
      return copyImage(source, source.width, source.height);
   }

   // Builds a black silhouette that keeps the alpha of the source image.
   public static strictfp GameImage copyImage(GameImage source, int width, int height) {
      // The copy takes over the source's flags. It gets a new bitmap of the requested size only
      // when the source has one.
      GameImage copy = new GameImage();
      copy.flags = source.flags;
      if (source.bitmap != null) {
         copy.setBitmap(Bitmap.createBitmap(width, height, source.bitmap.getConfig()));
      }

      // Pixel reads and writes happen between lock and unlock.
      copy.lock();
      int copyWidth = copy.width;
      int copyHeight = copy.height;

      // Loops over the copy's dimensions and reads the source at the same coordinates, so a
      // smaller target keeps the source's top-left region.
      for(int px = 0; px < copyWidth; ++px) {
         for(int py = 0; py < copyHeight; ++py) {
            int color = source.getPixel(px, py);
            // Keeps only the alpha channel. For example, a pixel 0x80FF2040 becomes 0x80000000.
            copy.setPixel(px, py, Color.argb(Color.alpha(color), 0, 0, 0));
         }
      }

      copy.unlock();
      return copy;
   }

   protected BaseUnit2(boolean isPrototype) {
      super(isPrototype);
      // Prototype instances skip this block, so they use up no ids and never appear in allUnits or
      // updatingUnits.
      if (!isPrototype) {
         this.id = nextId++;
         allUnits.add(this);
         updatingUnits.add(this);
         Team.onUnitsChanged(this);
      }

      // getUnitType runs from the base constructor before subclass field initializers have run, so
      // overrides must not depend on subclass instance fields.
      this.unitType = this.getUnitType();
   }

   public static strictfp float getNoValue() {
      return -1.0F;
   }

   public static strictfp boolean isSpecialUnit() {
      return false;
   }

   public static strictfp void initAll() {
      // Shared icons and images are loaded first. Each UnitId then loads its own resources in enum
      // order, and finishLoading runs once after all of them.
      CombatRegistry.loadLandIcons();
      BuildingBase.loadImages();
      HoverUnit.loadIcons();
      HoverRegistry.loadIcons();
      UnitRegistry.loadIcons();
      Iterator iterator = EnumSet.allOf(UnitId.class).iterator();

      while(iterator.hasNext()) {
         UnitId unitId = (UnitId)iterator.next();
         unitId.loadResources();
      }

      UnitId.finishLoading();
   }

   /**
    * Calls buildPrototypes twice, so the secondary and primary maps hold separate instances. The
    * primary map is assigned last.
    */
   public static strictfp void rebuildPrototypes() {
      secondaryPrototypes = buildPrototypes();
      prototypes = buildPrototypes();
   }

   /**
    * Folds each UnitId prototype's checksum in enum order as previous times 31 plus the next
    * value. For checksums 5 then 7: 0*31+5 = 5, then 5*31+7 = 162. CustomUnit prototypes are not
    * included, and prototypes must already be built, because a missing entry makes getPrototype
    * return null.
    */
   public static strictfp int computeChecksum() {
      int checksum = 0;

      for(Iterator iterator = EnumSet.allOf(UnitId.class).iterator(); iterator.hasNext(); ) {
         UnitId unitId = (UnitId)iterator.next();
         checksum = getPrototype(unitId).getChecksum() + checksum * 31;
      }

      return checksum;
   }

   private static strictfp HashMap buildPrototypes() {
      HashMap map = new HashMap();
      Iterator iterator = EnumSet.allOf(UnitId.class).iterator();

      while(iterator.hasNext()) {
         UnitId unitId = (UnitId)iterator.next();
         // Each prototype is created with the prototype flag and then passed through onRemove.
         // That call reaches Game.getInstance().selection, so a game instance must exist while
         // prototypes are built.
         BaseUnit2 unit = unitId.createUnit(true);
         unit.onRemove();
         map.put(unitId, unit);
      }

      ArrayList customTypes = CustomUnit.activeUnits;
      int count = customTypes.size();

      for(int i = 0; i < count; ++i) {
         CustomUnit customUnit = (CustomUnit)customTypes.get(i);
         BaseUnit2 unit = customUnit.createPreviewInstance();
         unit.onRemove();
         // Custom types are keyed by the CustomUnit object itself.
         map.put(customUnit, unit);
      }

      return map;
   }

   public static strictfp BaseUnit2 getPrototype(UnitType type) {
      return (BaseUnit2)prototypes.get(type);
   }

   public static strictfp BaseUnit2 getSecondaryPrototype(UnitType type) {
      return (BaseUnit2)secondaryPrototypes.get(type);
   }

   /**
    * Linear extrapolation from the current position. It writes into and returns the shared
    * tempPointB.
    */
   private strictfp PointF predictPosition(float time) {
      tempPointB.set(this.posX + this.velX * time, this.posY + this.velY * time);
      return tempPointB;
   }

   private strictfp void checkDeath() {
      if (!this.dead && this.health <= 0.0F) {
         this.die();
      }

   }

   /**
    * Returns the total damage actually absorbed by shield and health. Worked example:
    * buildProgress 0.5 and damage 20 gives 35. With energy 10 and energyRegen 0, the shield takes
    * 10, leaving 25 damage and energy 0. Health 100 then drops to 75, and the method returns 35.
    * Had health been 15, it would drop to 0 and the method would return 10+15 = 25.
    */
   public strictfp float applyDamage(BaseUnit2 attacker, float damage, Projectile projectile) {
      Game game = Game.getInstance();
      if (this.buildProgress < 1.0F) {
         damage *= 1.75F;
      }

      float dealt = 0.0F;
      if (this.energyRegen == 0.0F && this.energy > 0.0F) {
         if (this.energy < damage) {
            damage -= this.energy;
            dealt += this.energy;
            this.energySpent += this.energy;
            this.energy = 0.0F;
         } else {
            this.energy -= damage;
            this.energySpent += damage;
            dealt += damage;
            damage = 0.0F;
         }
      }

      if (this.health < damage) {
         float previousHealth = this.health;
         dealt += this.health;
         this.health = 0.0F;
      } else {
         this.health -= damage;
         dealt += damage;
      }

      // This runs on every call, including hits that dealt nothing.
      this.lastMovedTick = game.tick;
      // A hit that brings health to 0 kills the unit immediately through die.
      this.checkDeath();
      return dealt;
   }

   /**
    * Finds an aim point for a projectile of the given speed. Each of three passes sets the flight
    * time to the distance to the predicted position divided by speed. Example: shooter at the
    * origin, target at (100,0) with velX 1, speed 10. The times go 0 to 10, then 11, then 11.1,
    * and the final prediction is (111.1,0).
    */
   public final strictfp PointF getInterceptPoint(float fromX, float fromY, float speed, float maxTime, float maxDistance) {
      float time = 0.0F;
      // A stationary target or a speed of 0.1 or less skips the refinement, leaving time at 0 and
      // the aim at the current position. This also avoids dividing by a near-zero speed.
      if (speed > 0.1D && (this.velX != 0.0F || this.velY != 0.0F)) {
         for(int i = 0; i < 3; ++i) {
            PointF predicted = this.predictPosition(time);
            time = MathUtil.distance(fromX, fromY, predicted.x, predicted.y) / speed;
         }
      }

      PointF point = this.predictPosition(time > maxTime ? maxTime : time);
      // Compares squared distances, so no square root is needed. A point beyond maxDistance is
      // pulled back along the same direction; with maxDistance 50, (111.1,0) becomes (50,0).
      if (maxDistance * maxDistance < MathUtil.distanceSq(fromX, fromY, point.x, point.y)) {
         float direction = MathUtil.angle(fromX, fromY, point.x, point.y);
         point.x = fromX + MathUtil.cos(direction) * maxDistance;
         point.y = fromY + MathUtil.sin(direction) * maxDistance;
      }

      // The result is copied into tempPointA because predictPosition owns tempPointB.
      tempPointA.set(point);
      return tempPointA;
   }

   /**
    * Returns the first frame's rectangle at the origin in the shared boundsRect. The flag does not
    * affect the result.
    */
   public strictfp Rect getBounds(boolean flag) {
      int right = 0 + this.frameWidth;
      int bottom = 0 + this.frameHeight;
      boundsRect.set(0, 0, right, bottom);
      return boundsRect;
   }

   /**
    * Linear scan of getActions by id using equals. Returns null when nothing matches, and a null
    * id matches nothing.
    */
   public final strictfp UiAction findActionById(String id) {
      Iterator iterator = this.getActions().iterator();

      UiAction action;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         action = (UiAction)iterator.next();
      } while(!action.getId().equals(id));

      return action;
   }

   @Override
   public strictfp void onRemove() {
      // Undoes the constructor's registration and also deselects the unit before the Entity
      // removal runs.
      allUnits.remove(this);
      updatingUnits.remove(this);
      Team.onUnitsChanged(this);
      Game game = Game.getInstance();
      game.selection.deselectUnit(this);
      super.onRemove();
   }

   @Override
   public strictfp void update(float deltaSpeed) {
      if (!this.dead) {
         // Smoke appears only below a third of maxHealth (below 100 for a max of 300), only while
         // the unit is not sunk (posZ above -1), and only while it is not cloaked.
         if (this.health < this.maxHealth / 3.0F && this.posZ > -1.0F && !this.isCloaked()) {
            Game game = Game.getInstance();
            this.smokeTimer += deltaSpeed;
            this.smokeAccum += deltaSpeed;
            this.smokeTimer3 += deltaSpeed;
            // smokeAccum keeps growing while the unit stays at low health. Trail particles, spaced
            // more than 10 time units apart, stop once it reaches 300; puffs, spaced more than 30
            // apart, stop at 600.
            if (this.smokeTimer > 10.0F && this.smokeAccum < 300.0F) {
               this.smokeTimer = 0.0F;
               // emit can return null, in which case that particle is simply skipped.
               Particle trail = game.effects.emit(this.posX, this.posY, this.posZ, ParticleType.custom, false, ParticleDetail.verylow);
               if (trail != null) {
                  ParticleEffects.configureTrail(trail);
                  trail.x = this.posX;
                  trail.y = this.posY;
                  trail.height = this.posZ;
                  // Trail particles inherit the unit's velocity plus a small jitter. Puffs below
                  // get only the jitter.
                  trail.xSpeed += MathUtil.randomRange(-0.1F, 0.1F) + this.velX;
                  trail.ySpeed += MathUtil.randomRange(-0.1F, 0.1F) + this.velY;
                  trail.x += MathUtil.randomRange(-4.0F, 4.0F);
                  trail.y += MathUtil.randomRange(-4.0F, 4.0F);
               }
            }

            if (this.smokeTimer3 > 30.0F && this.smokeAccum < 600.0F) {
               this.smokeTimer3 = 0.0F;
               Particle puff = game.effects.emit(this.posX, this.posY, this.posZ, ParticleType.custom, false, ParticleDetail.verylow);
               if (puff != null) {
                  ParticleEffects.configurePuff(puff);
                  puff.x = this.posX;
                  puff.y = this.posY;
                  puff.height = this.posZ;
                  puff.xSpeed += MathUtil.randomRange(-0.1F, 0.1F);
                  puff.ySpeed += MathUtil.randomRange(-0.1F, 0.1F);
                  puff.x += MathUtil.randomRange(-4.0F, 4.0F);
                  puff.y += MathUtil.randomRange(-4.0F, 4.0F);
               }
            }
         } else if (this.smokeAccum != 0.0F) {
            this.smokeAccum = 0.0F;
         }

         // Catches health that was set to 0 or less outside applyDamage.
         if (this.health <= 0.0F) {
            this.checkDeath();
         }
      }

   }

   public float smokeTimer;
   public float smokeAccum;

   public strictfp void setTeam(Team newTeam) {
      if (newTeam == null) {
         // A null team is rejected, and readState relies on this check.
         throw new RuntimeException("Could not set team to null");
      } else {
         this.team = newTeam;
      }
   }

   public strictfp void onAction(UiAction action) {
   }

   public strictfp void onActionToggle(UiAction action, boolean enabled) {
   }

   public strictfp void onActionAt(UiAction action, boolean enabled, PointF point, BaseUnit2 target) {
      // By default the target point and unit are ignored and the call is forwarded as a plain
      // toggle.
      this.onActionToggle(action, enabled);
   }

   @Override
   public strictfp void writeState(DataWriter writer) throws IOException {
      // The field order here must match readState exactly, since the stream carries no field
      // names.
      writer.writeBoolean(this.spawned);
      writer.writeUnit(this.parent);
      writer.writeUnit(this.carrier);
      writer.writeFloat(this.transportTimer);
      writer.writeBoolean(this.alive);
      writer.writeBoolean(this.dead);
      writer.writeLong(this.deathTime);
      writer.writeTeam(this.team);
      writer.writeFloat(this.moveX);
      writer.writeFloat(this.moveY);
      writer.writeFloat(this.velX);
      writer.writeFloat(this.velY);
      writer.writeFloat(this.moveSpeed);
      writer.writeFloat(this.angle);
      writer.writeFloat(this.halfSize);
      writer.writeFloat(this.selectionRadius);
      writer.writeFloat(this.hpRegen);
      writer.writeFloat(this.buildProgress);
      writer.writeBoolean(this.wasAttacked);
      writer.writeBoolean(this.isSkipped);
      writer.writeFloat(this.health);
      writer.writeFloat(this.maxHealth);
      writer.writeBoolean(this.isVisible);
      // Slot 0's time and Y position are written here and again inside the slot loop, and
      // readState reads both copies.
      writer.writeFloat(this.slotTime[0]);
      writer.writeFloat(this.slotPosY[0]);
      writer.writeUnit(this.owner);
      // The current save format version. New fields have to be appended after the existing ones
      // and read only when the stored version is high enough.
      writer.writeByte((byte)9);
      writer.writeInt(this.upgradeLevel);
      writer.writeFloat(this.upgradeProgress);
      writer.writeFloat(this.range);
      writer.writeFloat(this.extraRange);
      // Slot entries are written for getSlotCount slots, which defaults to 1.
      int slotCount = this.getSlotCount();
      writer.writeInt(slotCount);

      for(int i = 0; i < slotCount; ++i) {
         writer.writeFloat(this.slotTime[i]);
         writer.writeFloat(this.slotPosX[i]);
         writer.writeFloat(this.slotPosY[i]);
         writer.writeFloat(this.slotSpeed[i]);
         writer.writeFloat(this.slotAngle[i]);
         writer.writeFloat(this.slotHealth[i]);
         writer.writeFloat(this.slotStrength[i]);
         writer.writeUnit(this.slotTarget[i]);
      }

      writer.writeInt(this.lastMovedTick);
      writer.writeFloat(this.energy);
      writer.writeFloat(this.energySpent);
      writer.writeFloat(this.energyRegen);
      writer.writeFloat(this.energyRequired);
      writer.writeBoolean(this.isScouting);
      writer.writeBoolean(this.isHolding);
      writer.writeBoolean(this.isWaitingOrder);
      writer.writeBoolean(this.isLocked);
      writer.writeFloat(this.extraEnergy);
      // Entity's state comes after this class's fields, mirroring the read order.
      super.writeState(writer);
   }

   @Override
   public strictfp void readState(DataReader reader) throws IOException {
      this.spawned = reader.stream.readBoolean();
      this.parent = reader.readUnit(ReadMode.warn);
      this.carrier = reader.readUnit(ReadMode.warn);
      this.transportTimer = reader.stream.readFloat();
      this.alive = reader.stream.readBoolean();
      this.dead = reader.stream.readBoolean();
      this.deathTime = reader.stream.readLong();
      // Throws if the saved team resolves to null.
      this.setTeam(reader.readTeam());
      this.moveX = reader.stream.readFloat();
      this.moveY = reader.stream.readFloat();
      this.velX = reader.stream.readFloat();
      this.velY = reader.stream.readFloat();
      this.moveSpeed = reader.stream.readFloat();
      this.angle = reader.stream.readFloat();
      // stored half size and selection radius are not restored
      reader.stream.readFloat();
      reader.stream.readFloat();
      this.hpRegen = reader.stream.readFloat();
      this.buildProgress = reader.stream.readFloat();
      this.wasAttacked = reader.stream.readBoolean();
      this.isSkipped = reader.stream.readBoolean();
      this.health = reader.stream.readFloat();
      this.maxHealth = reader.stream.readFloat();
      this.isVisible = reader.stream.readBoolean();
      this.slotTime[0] = reader.stream.readFloat();
      this.slotPosY[0] = reader.stream.readFloat();
      this.owner = reader.readUnit(ReadMode.warn);
      // save format version of the fields that follow
      byte version = reader.stream.readByte();
      // Each version gate matches the write order. Version 1 added the upgrade fields, version 2
      // range and slots, version 3 lastMovedTick, version 4 energy, versions 5 to 7 the order
      // flags, and version 9 extraEnergy.
      if (version > 0) {
         this.upgradeLevel = reader.stream.readInt();
         this.upgradeProgress = reader.stream.readFloat();
      }

      if (version >= 2) {
         this.range = reader.stream.readFloat();
         this.extraRange = reader.stream.readFloat();
         int slotCount = reader.stream.readInt();
         // A negative count or one above the ten slot entries raises IOException before any slot
         // array is written.
         if (slotCount < 0 || slotCount > this.slotTime.length) {
            throw new IOException("Invalid slot count: " + slotCount);
         }

         for(int i = 0; i < slotCount; ++i) {
            this.slotTime[i] = reader.stream.readFloat();
            this.slotPosX[i] = reader.stream.readFloat();
            this.slotPosY[i] = reader.stream.readFloat();
            this.slotSpeed[i] = reader.stream.readFloat();
            this.slotAngle[i] = reader.stream.readFloat();
            // Saves older than version 8 leave slotHealth, slotStrength and slotTarget unchanged.
            if (version >= 8) {
               this.slotHealth[i] = reader.stream.readFloat();
               this.slotStrength[i] = reader.stream.readFloat();
               this.slotTarget[i] = reader.readUnit(ReadMode.warn);
            }
         }
      }

      if (version >= 3) {
         this.lastMovedTick = reader.stream.readInt();
      }

      if (version >= 4) {
         this.energy = reader.stream.readFloat();
         this.energySpent = reader.stream.readFloat();
         this.energyRegen = reader.stream.readFloat();
         this.energyRequired = reader.stream.readFloat();
      }

      if (version >= 5) {
         this.isScouting = reader.stream.readBoolean();
         this.isHolding = reader.stream.readBoolean();
      }

      if (version >= 6) {
         this.isWaitingOrder = reader.stream.readBoolean();
      }

      if (version >= 7) {
         this.isLocked = reader.stream.readBoolean();
      }

      if (version >= 9) {
         this.extraEnergy = reader.stream.readFloat();
      }

      // A saved dead unit is moved to deadUnits the same way markDead would, but it keeps the
      // saved deathTime.
      if (this.dead) {
         Game game = Game.getInstance();
         updatingUnits.remove(this);
         game.deadUnits.add(this);
      }

      super.readState(reader);
   }

   public strictfp void clearList(ArrayList list) {
      list.clear();
   }

   public strictfp boolean canHit(BaseUnit2 target, float distance) {
      return false;
   }

   @Override
   public final strictfp boolean isVisibleTo(Game game) {
      // The position is truncated to int before the view test. Carried units, which have a
      // non-null owner, and units hidden by fog are never visible.
      return game.viewRect.contains((int)this.posX, (int)this.posY) && this.owner == null && this.isReachable();
   }

   public strictfp float getAngleOffset() {
      // For example, angle 0 gives 90.
      return this.angle + 90.0F;
   }

   public final strictfp boolean isBuilt() {
      return this.owner == null && this.buildProgress >= 1.0F;
   }

   public strictfp float getBuildProgress() {
      // Returns -1 once the unit is complete, which tells drawStatus not to draw the build bar.
      return this.buildProgress < 1.0F ? this.buildProgress : -1.0F;
   }

   public strictfp float getSecondaryProgress() {
      return -1.0F;
   }

   public strictfp boolean isBuildingPaused() {
      return false;
   }

   public strictfp int getAmmoCount() {
      return -1;
   }

   public strictfp int getAmmoMax() {
      return -1;
   }

   public strictfp GameImage getIcon() {
      return null;
   }

   public final strictfp boolean isReachable() {
      Game game = Game.getInstance();
      // The fog test applies only to units outside the player's team, and only when fog is enabled
      // and the player team has a fog map.
      if (this.team != game.playerTeam && game.map.fogEnabled && game.playerTeam.fogMap != null) {
         // toTile stores its result in map.tileX and map.tileY, which are read straight
         // afterwards.
         game.map.toTile(this.posX, this.posY);
         int tileX = game.map.tileX;
         int tileY = game.map.tileY;
         // A fog value of 5 or more hides the unit. Positions outside the map are treated as
         // reachable.
         if (game.map.isInBounds(tileX, tileY) && game.playerTeam.fogMap[tileX][tileY] >= 5) {
            return false;
         }
      }

      return true;
   }

   /**
    * Marks the unit dead without unregistering it. It stays in allUnits until onRemove, but it
    * leaves updatingUnits and goes onto the game's deadUnits list.
    */
   public final strictfp void markDead() {
      Game game = Game.getInstance();
      game.selection.deselectUnit(this);
      this.dead = true;
      Team.onUnitsChanged(this);
      this.deathTime = game.tick;
      updatingUnits.remove(this);
      game.deadUnits.add(this);
   }

   public final strictfp void assignDefaultTeam() {
      // Always uses team id 1 and throws if no such team exists.
      this.team = Team.getTeam(1);
      if (this.team == null) {
         throw new RuntimeException("Could not find team with id: 1");
      } else {
         this.setTeam(this.team);
      }
   }

   public strictfp ArrayList getActions() {
      // The default returns the shared static tempList rather than a per-unit list.
      return tempList;
   }

   public strictfp String getStatusText() {
      return "-1";
   }

   public strictfp String getDebugName() {
      return "-1";
   }

   public final strictfp int getActionCount() {
      ArrayList actions = this.getActions();
      return actions.size();
   }

   public final strictfp int getAvailableActionCount() {
      int count = 0;
      Iterator iterator = this.getActions().iterator();

      while(iterator.hasNext()) {
         UiAction action = (UiAction)iterator.next();
         // Only actions that report isAvailable(this, false) are counted.
         if (action.isAvailable(this, false)) {
            ++count;
         }
      }

      return count;
   }

   public strictfp boolean isProducing() {
      return false;
   }

   public strictfp boolean isMobile() {
      return this.canMove();
   }

   public strictfp boolean isCarrier() {
      return false;
   }

   public strictfp boolean canCarry(BaseUnit2 unit) {
      return false;
   }

   /** Transport slots; -1 = none. */
   public strictfp int getCarryCapacity() {
      return -1;
   }

   public strictfp boolean hasCarrySlots() {
      return false;
   }

   public strictfp boolean canCarryUnit(BaseUnit2 unit) {
      return false;
   }

   public strictfp int getPriority() {
      return 0;
   }

   public strictfp boolean isHidden() {
      return false;
   }

   public strictfp boolean isDetectable() {
      return true;
   }

   public strictfp boolean isFlammable() {
      return false;
   }

   public strictfp int getMaxLoadCount() {
      return 0;
   }

   public strictfp String getUnloadLabel() {
      return null;
   }

   /**
    * Shown on the map (field isVisible); buildings are always visible.
    */
   public strictfp boolean isVisible() {
      return this.isVisible;
   }

   public strictfp boolean isBuilding() {
      return false;
   }

   /**
    * In play: alive and complete.
    */
   public strictfp boolean isActive() {
      return !this.dead && this.isBuilt();
   }

   public strictfp boolean isStationary() {
      return !this.canMove();
   }

   public strictfp boolean isAirOrHover() {
      MoveType type = this.getMovementType();
      return type == MoveType.AIR || type == MoveType.HOVER;
   }

   public strictfp boolean isLandBased() {
      return this.getMovementType() == MoveType.LAND;
   }

   public strictfp boolean isHighAltitude() {
      // Requires both isAirborne and a height of at least 4.
      return this.isAirborne() && this.posZ >= 4.0F;
   }

   public strictfp boolean isSunk() {
      // The same -1 height that stops smoke in update.
      return this.posZ <= -1.0F;
   }

   /**
    * A tenth of the type's cost: cheap units rate below 20.
    */
   public strictfp int getPathfindingCost() {
      // Integer division, so a cost of 259 gives 25, and a unit with no type gives 0.
      return this.unitType != null ? this.unitType.getCost() / 10 : 0;
   }

   /**
    * Credits gained by reclaiming; 0 for live units.
    */
   public strictfp float getReclaimValue() {
      return 0.0F;
   }

   public strictfp float getSightRange() {
      return 85;
   }

   public strictfp float getSpeedScale() {
      return 1.0F;
   }

   public strictfp float getTurnScale() {
      return 0.2F;
   }

   public strictfp float getArmorScale() {
      return 1.0F;
   }

   public strictfp int getLevel() {
      return 0;
   }

   public strictfp int getSlotCount() {
      return 1;
   }

   public strictfp void die() {
      // After markDead, the default tryRemove spawns an explosion and returns false, so onRemove
      // runs. An override that returns true leaves the dead unit registered in allUnits.
      this.markDead();
      if (!this.tryRemove()) {
         this.onRemove();
      }

   }

   /**
    * Each value is truncated to int and folded with 31. With the default max range of 3000 and
    * maxHealth 400: 31*0+3000 = 3000, then 31*3000+400 = 93400.
    */
   public strictfp int getChecksum() {
      int checksum = 0;
      checksum = 31 * checksum + (int)this.getMaxRange();
      checksum = 31 * checksum + (int)this.maxHealth;
      return checksum;
   }

   public strictfp boolean isAirborne() {
      return false;
   }

   public strictfp boolean isRepairing() {
      return false;
   }

   public strictfp float getMaxRange() {
      return 3000.0F;
   }

   public strictfp int getDamageType() {
      return 0;
   }

   public strictfp boolean isCloaked() {
      return false;
   }

   public strictfp void onDeactivate(UiAction action, boolean enabled) {
   }

   public strictfp void onRename(String name) {
   }

   @Override
   public strictfp boolean draw(float deltaSpeed) {
      return true;
   }

   public strictfp float getZoom() {
      return 1.0F;
   }

   /**
    * Scales the half extents by getZoom and subtracts the view offset. Example: posX 200,
    * halfWidth 16, zoom 2, viewX 50 gives left 118 and right 182. It writes into worldRect, the
    * same rect getWorldRect uses.
    */
   public final strictfp RectF getScreenRect() {
      Game game = Game.getInstance();
      float zoom = this.getZoom();
      float scaledWidth = this.halfWidth * zoom;
      float scaledHeight = this.halfHeight * zoom;
      this.worldRect.set(this.posX - scaledWidth - game.viewX, this.posY - scaledHeight - game.viewY, this.posX + scaledWidth - game.viewX, this.posY + scaledHeight - game.viewY);
      return this.worldRect;
   }

   public strictfp RectF getWorldRect() {
      Game game = Game.getInstance();
      // Like getScreenRect, it subtracts the view offset, but it does not scale by zoom.
      this.worldRect.set(this.posX - this.halfWidth - game.viewX, this.posY - this.halfHeight - game.viewY, this.posX + this.halfWidth - game.viewX, this.posY + this.halfHeight - game.viewY);
      return this.worldRect;
   }

   public final strictfp boolean isInWater() {
      // A unit over water counts as in it only at a height of 2 or less.
      return this.isOverWater() && !(this.posZ > 2.0F);
   }

   public final strictfp boolean isOverWater() {
      return Terrain.isWater(this.posX, this.posY);
   }

   public final strictfp boolean isOnDeepWater() {
      return Terrain.isDeepWater(this.posX, this.posY);
   }

   public strictfp boolean hasSpecialAbility() {
      return false;
   }

   @Override
   public strictfp void drawStatus(float deltaSpeed) {
      if (!this.dead && this.owner == null) {
         Game game = Game.getInstance();
         // Waypoint lines are drawn only for a selected BuilderUnit of the player's team, only
         // when the setting is on and only while 20 or fewer units are selected.
         if (this.selected && game.settings.showWaypoints && this.team == game.playerTeam && game.selection.selectedCount <= 20 && this instanceof BuilderUnit) {
            BuilderUnit commandable = (BuilderUnit)this;
            int orderCount = commandable.getQueuedOrderCount();
            float lineX = this.posX;
            float lineY = this.posY;

            // Each line runs from the previous point to the order's target, starting at the unit:
            // red for attack, blue for build, green for any other order. Null orders are skipped
            // without breaking the chain.
            for(int i = 0; i < orderCount; ++i) {
               UnitOrder order = commandable.getQueuedOrder(i);
               if (order != null) {
                  attackLinePaint.setStrokeWidth(2.0F);
                  if (order.type == OrderType.attack) {
                     attackLinePaint.setColor(Color.argb(180, 180, 0, 0));
                  } else if (order.type == OrderType.build) {
                     attackLinePaint.setColor(Color.argb(180, 0, 0, 180));
                  } else {
                     attackLinePaint.setColor(Color.argb(180, 0, 180, 0));
                  }

                  game.graphics.drawLine(lineX - game.viewX, lineY - game.viewY, order.getTargetX() - game.viewX, order.getTargetY() - game.viewY, attackLinePaint);
                  lineX = order.getTargetX();
                  lineY = order.getTargetY();
               }
            }
         }

         if ((BuilderUnit.debugDraw || BuilderUnit.debugPaths) && this instanceof BuilderUnit) {
            ((BuilderUnit)this).drawDebug();
         }

         // Build and secondary progress bars show whenever they report 0 or more. Health and ammo
         // bars are considered only when the unit is selected or all health bars are enabled.
         boolean showBars = false;
         int ammo = this.getAmmoCount();
         if (this.getBuildProgress() >= 0.0F) {
            showBars = true;
         }

         if (this.getSecondaryProgress() >= 0.0F) {
            showBars = true;
         }

         if (this.selected || game.settings.showAllHealthBars) {
            if (this.getHealthRatio() >= 0.0F) {
               showBars = true;
            }

            if (ammo >= 0) {
               showBars = true;
            }
         }

         if (showBars) {
            float screenX = this.posX - game.viewX;
            float screenY = this.posY - game.viewY - this.posZ;
            float barOffset = this.halfSize + 4.0F;
            float barWidth = this.halfSize * 2.0F;
            // When zoomed out, zoom is cleared so that positions and the offset are scaled by
            // hand. barWidth is not scaled, so bars keep their pixel width. The restore at the end
            // balances this save.
            if (game.zoom < 1.0F) {
               game.graphics.save();
               game.clearZoom();
               screenX *= game.zoom;
               screenY *= game.zoom;
               barOffset *= game.zoom;
            }

            float extraOffset = 3.0F;
            if (this.selected || game.settings.showAllHealthBars) {
               if (this.getHealthRatio() >= 0.0F) {
                  // Fills health ratio times bar width, then outlines the full width. With
                  // halfSize 10 and ratio 0.4, 8 of 20 pixels are filled.
                  this.screenBounds.set(screenX - this.halfSize, screenY + barOffset, screenX - this.halfSize + this.getHealthRatio() * barWidth, screenY + barOffset + 4.0F);
                  fillPaint.setStyle(Paint.Style.FILL);
                  fillPaint.setARGB(200, 0, 150, 0);
                  game.graphics.drawRect(this.screenBounds, fillPaint);
                  this.screenBounds.set(screenX - this.halfSize, screenY + barOffset, screenX - this.halfSize + barWidth, screenY + barOffset + 4.0F);
                  fillPaint.setStyle(Paint.Style.STROKE);
                  fillPaint.setARGB(120, 0, 230, 0);
                  game.graphics.drawRect(this.screenBounds, fillPaint);
               }

               if (ammo >= 0) {
                  int ammoMax = this.getAmmoMax();
                  float ammoWidth = barWidth;
                  // More than 10 ammo cells widen the strip by 20. Cell spacing is truncated to
                  // whole pixels: a width of 20 with 4 cells gives a step of 5 and cells 3 wide.
                  if (ammoMax > 10) {
                     ammoWidth = 20.0F + barWidth;
                  }

                  float halfAmmoWidth = ammoWidth / 2.0F;
                  float ammoLeft = screenX - halfAmmoWidth;
                  float cellStep = (float)((int)(ammoWidth / (float)ammoMax));
                  float cellWidth = cellStep - 2.0F;

                  for(int cell = 1; cell <= ammoMax; ++cell) {
                     float cellLeft = (float)(cell - 1) * cellStep + ammoLeft;
                     this.screenBounds.set(cellLeft, screenY + barOffset + 3.0F, cellLeft + cellWidth, screenY + barOffset + 3.0F + 3.0F);
                     if (ammo >= cell) {
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setARGB(240, 0, 0, 255);
                        game.graphics.drawRect(this.screenBounds, fillPaint);
                     }

                     fillPaint.setStyle(Paint.Style.STROKE);
                     fillPaint.setARGB(110, 0, 0, 210);
                     game.graphics.drawRect(this.screenBounds, fillPaint);
                  }

                  // Each drawn bar adds to extraOffset, 5 after ammo and 2 after secondary
                  // progress, so the next bar sits lower.
                  extraOffset += 5.0F;
               }
            }

            if (this.getSecondaryProgress() >= 0.0F) {
               boolean paused = this.isBuildingPaused();
               this.screenBounds.set(screenX - this.halfSize, screenY + barOffset + 3.0F + extraOffset, screenX - this.halfSize + this.getSecondaryProgress() * barWidth, screenY + barOffset + 3.0F + 2.0F + extraOffset);
               fillPaint.setStyle(Paint.Style.FILL);
               fillPaint.setARGB(200, 23, 179, 207);
               // A paused build switches both fill and outline to muted grey tones.
               if (paused) {
                  fillPaint.setARGB(185, 103, 117, 119);
               }

               game.graphics.drawRect(this.screenBounds, fillPaint);
               this.screenBounds.set(screenX - this.halfSize, screenY + barOffset + 3.0F + extraOffset, screenX - this.halfSize + barWidth, screenY + barOffset + 3.0F + 2.0F + extraOffset);
               fillPaint.setStyle(Paint.Style.STROKE);
               fillPaint.setARGB(120, 45, 211, 241);
               if (paused) {
                  fillPaint.setARGB(105, 123, 182, 193);
               }

               game.graphics.drawRect(this.screenBounds, fillPaint);
               extraOffset += 2.0F;
            }

            if (this.getBuildProgress() >= 0.0F) {
               this.screenBounds.set(screenX - this.halfSize, screenY + barOffset + 5.0F + extraOffset, screenX - this.halfSize + this.getBuildProgress() * barWidth, screenY + barOffset + 5.0F + 4.0F + extraOffset);
               fillPaint.setStyle(Paint.Style.FILL);
               fillPaint.setARGB(200, 0, 0, 150);
               game.graphics.drawRect(this.screenBounds, fillPaint);
               this.screenBounds.set(screenX - this.halfSize, screenY + barOffset + 5.0F + extraOffset, screenX - this.halfSize + barWidth, screenY + barOffset + 5.0F + 4.0F + extraOffset);
               fillPaint.setStyle(Paint.Style.STROKE);
               fillPaint.setARGB(120, 0, 0, 230);
               game.graphics.drawRect(this.screenBounds, fillPaint);
            }

            if (game.zoom < 1.0F) {
               game.graphics.restore();
            }
         }
      }

   }

   public strictfp boolean isValidTarget() {
      return true;
   }

   @Override
   public strictfp void drawBelow(float deltaSpeed) {
   }

   public strictfp boolean tryRemove() {
      Game game = Game.getInstance();
      game.effects.createExplosion(this.posX, this.posY, this.posZ);
      return false;
   }

   public strictfp boolean canTarget(BaseUnit2 target) {
      return false;
   }

   public strictfp String getTypeName(UnitType type) {
      return "-1";
   }

   @Override
   public strictfp void drawSelectionRing(float deltaSpeed) {
      boolean flashing = false;
      // flashTimer is advanced by MathUtil.countdown on every draw. The ring flashes white
      // whenever the timer modulo 15 is below 7: at 50 the remainder is 5, so it is white; at 40
      // it is 10, so it is not.
      if (this.flashTimer != 0.0F) {
         this.flashTimer = MathUtil.countdown(this.flashTimer, deltaSpeed);
         if (this.flashTimer % 15.0F < 7.0F) {
            flashing = true;
         }
      }

      if (this.selected || flashing) {
         Game game = Game.getInstance();
         float screenX = this.posX - game.viewX;
         float screenY = this.posY - game.viewY - this.posZ;
         // Own units get green, enemy teams red, and any other team yellow.
         Paint ringPaint = game.playerTeam == this.team ? greenPaint : (game.playerTeam.isEnemy(this.team) ? redPaint : yellowPaint);
         if (flashing) {
            ringPaint = whitePaint;
         }

         // The ring is raised by posZ and its radius is padded by ringPadding.
         game.graphics.drawCircle(screenX, screenY, game.ringPadding + this.selectionRadius, ringPaint);
      }

   }

   @Override
   public final strictfp boolean drawIcon() {
      GameImage icon = this.getIcon();
      // No icon returns false. A dead unit with an icon returns true without drawing.
      if (icon == null) {
         return false;
      } else if (this.dead) {
         return true;
      } else {
         Game game = Game.getInstance();
         // Expects a saved, zoomed canvas. It restores to draw the icon at a zoom-scaled position
         // but at fixed pixel size, then saves and reapplies zoom so the caller's state is
         // unchanged.
         game.graphics.restore();
         float screenX = (float)((int)(this.posX - game.viewX));
         float screenY = (float)((int)(this.posY - game.viewY));
         float drawX = game.zoom * screenX;
         float drawY = screenY * game.zoom;
         Paint iconPaint = this.selected ? litPaint : greyPaint;
         game.graphics.drawImage(icon, drawX, drawY, iconPaint);
         game.graphics.save();
         game.applyZoom();
         return true;
      }
   }

   public strictfp boolean isHostile(BaseUnit2 other) {
      return false;
   }

   public strictfp int getBonusFor(BaseUnit2 other) {
      return 0;
   }

   public strictfp float getSpeedBonus() {
      return 0.0F;
   }

   public abstract MoveType getMovementType();

   public abstract boolean canMove();

   public abstract boolean isUseAsBuilder();

   public strictfp float getHealthRatio() {
      // Returns -1 when health is at or above max, so undamaged units show no health bar. 30 of
      // 120 gives 0.25.
      return this.health < this.maxHealth ? this.health / this.maxHealth : -1.0F;
   }

   public abstract boolean isPlaceOnlyOnResPool();

   public strictfp void onSpawn() {
   }

   public abstract UnitType getUnitType();

   public abstract boolean isSelectable();

   public final strictfp Rect getSegmentRect(int segment) {
      // The frame at index segment in a horizontal strip. With frameWidth 32, segment 2 spans x 64
      // to 96.
      int left = this.frameWidth * segment + 0;
      int bottom = 0 + this.frameHeight;
      boundsRect.set(left, 0, left + this.frameWidth, bottom);
      return boundsRect;
   }

   public strictfp int getOrderCount() {
      return 1;
   }

   public abstract boolean canRepair();

   static {
      greyPaint = new Paint();
      greyPaint.setARGB(255, 155, 155, 155);
      litPaint = new Paint();
      litFilter = new LightingColorFilter(Color.rgb(255, 255, 255), Color.rgb(100, 100, 100));
      litPaint.setARGB(255, 255, 255, 255);
      litPaint.setColorFilter(litFilter);
      greenPaint = new Paint();
      redPaint = new Paint();
      whitePaint = new Paint();
      yellowPaint = new Paint();
      dimGreenPaint = new Paint();
      dimRedPaint = new Paint();
      dimYellowPaint = new Paint();
      dimWhitePaint = new Paint();
      greenPaint.setARGB(180, 0, 255, 0);
      greenPaint.setStyle(Paint.Style.STROKE);
      greenPaint.setStrokeWidth(2.0F);
      dimGreenPaint.setARGB(70, 0, 255, 0);
      dimGreenPaint.setStyle(Paint.Style.STROKE);
      dimGreenPaint.setStrokeWidth(1.0F);
      redPaint.setARGB(180, 255, 0, 0);
      redPaint.setStyle(Paint.Style.STROKE);
      redPaint.setStrokeWidth(2.0F);
      dimRedPaint.setARGB(70, 255, 0, 0);
      dimRedPaint.setStyle(Paint.Style.STROKE);
      dimRedPaint.setStrokeWidth(1.0F);
      yellowPaint.setARGB(180, 255, 255, 0);
      yellowPaint.setStyle(Paint.Style.STROKE);
      yellowPaint.setStrokeWidth(2.0F);
      dimYellowPaint.setARGB(70, 255, 255, 0);
      dimYellowPaint.setStyle(Paint.Style.STROKE);
      dimYellowPaint.setStrokeWidth(1.0F);
      whitePaint.setARGB(180, 255, 255, 255);
      whitePaint.setStyle(Paint.Style.STROKE);
      whitePaint.setStrokeWidth(2.0F);
      dimWhitePaint.setARGB(90, 235, 235, 235);
      dimWhitePaint.setStyle(Paint.Style.STROKE);
      dimWhitePaint.setStrokeWidth(1.0F);
      fillPaint = new Paint();
      attackLinePaint = new Paint();
      tempPaint = new Paint();
      tempList = new ArrayList();
      tempPointA = new PointF();
      tempPointB = new PointF();
   }

   /**
    * Reused for every status bar rectangle drawn by drawStatus.
    */
   RectF screenBounds = new RectF();
   protected RectF hitBox = new RectF();
   protected Rect screenRect = new Rect();
   protected Rect tempRect = new Rect();
   RectF worldRect = new RectF();
   public Rect boundsRect = new Rect();
   /**
    * These static fields have no initializer, so the values assigned in the static block above are
    * kept.
    */
   public static Paint fillPaint;
   static Paint attackLinePaint;
   static Paint tempPaint;
   static ArrayList tempList;
   static PointF tempPointA;
   static PointF tempPointB;
}
