/*
 * Defensive turret whose weapon lives in a swappable TurretType: range, shot delay, barrel turn
 * speed and size, barrel image, firing and the per-tick update are all forwarded to the current
 * type. setTurretType builds a new type bound to this turret and lets it take over from the old
 * one through upgradeTo. Saving writes the type name ahead of the base state, and loading reads it
 * back first, swapping the type only when the name differs. The images are static and shared by
 * all turrets, filled by loadImages.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.PointF;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Defensive gun turret. What it fires is its TurretType: the cannon at level 1, then the gun,
 * artillery or flamethrower through their upgrades.
 */
public strictfp class Turret extends TurretColors {
   /**
    * Name of the default type; setTurretType falls back to the cannon for any name that matches
    * none of the other three.
    */
   public static String turretName = "cannon";
   public static String GUN_TYPE = "gun";
   public static String ARTILLERY_TYPE = "artillery";
   public static String FLAMETHROWER_TYPE = "flamethrower";
   /**
    * Eight entries indexed by team colour index; the last one also serves turrets with no team and
    * the constructor. Until loadImages runs, every entry is null.
    */
   static GameImage[] baseImages = new GameImage[8];
   static GameImage deadImage = null;
   static GameImage[] iconImages = new GameImage[8];
   static GameImage turretImage = null;
   static GameImage gunImage = null;
   static GameImage artilleryImage = null;
   static GameImage flamethrowerImage = null;
   /**
    * One static list shared by every turret and returned by getActions, so all turrets offer the
    * same three upgrade actions, added once when the class loads.
    */
   static ArrayList upgrades = new ArrayList();

   static {
      upgrades.add(new GunTurretUpgrade());
      upgrades.add(new ArtilleryUpgrade());
      upgrades.add(new FlamethrowerUpgrade());
   }

   /**
    * Every turret starts as a cannon; setTurretType replaces it later.
    */
   TurretType type = new CannonTurretType(this);
   public boolean upgraded;
   public int shotCounter;

   public Turret(boolean isPrototype) {
      super(isPrototype);
      this.initImage(baseImages[baseImages.length - 1]);
      this.radius = 14.0F;
      this.maxHealth = 800.0F;
      this.health = this.maxHealth;
      this.footprintRect.set(0, 0, 0, 0);
      this.selectionRect.set(0, 0, 0, 0);
   }

   public static void loadImages() {
      Game game = Game.getInstance();
      baseImages = Team.createTeamImages(game.imageLoader.loadImage(R.drawable.turret_base));
      deadImage = game.imageLoader.loadImage(R.drawable.turret_base_dead);
      iconImages = Team.createTeamImages(game.imageLoader.loadImage(R.drawable.unit_icon_building_turrent));
      turretImage = game.imageLoader.loadImage(R.drawable.turret_cannon);
      gunImage = game.imageLoader.loadImage(R.drawable.turret_gun);
      artilleryImage = game.imageLoader.loadImage(R.drawable.turret_artillery);
      flamethrowerImage = game.imageLoader.loadImage(R.drawable.turret_flamethrower);
   }

   public int getTurretLevel() {
      return this.type.techLevel();
   }

   /**
    * Swaps in the type of that name; the new type adds its bonus on top of the old one.
    */
   public void setTurretType(String name) {
      // Example: "artillery" yields an ArtilleryTurretType; "cannon", or any unknown name, yields
      // a CannonTurretType.
      TurretType newType = name.equals(GUN_TYPE) ? new GunTurretType(this) : name.equals(ARTILLERY_TYPE) ? new ArtilleryTurretType(this) : name.equals(FLAMETHROWER_TYPE) ? new FlamethrowerTurretType(this) : new CannonTurretType(this);
      // upgradeTo runs while the old type is still held, so the new one can read it before
      // this.type is overwritten.
      newType.upgradeTo(this.type);
      this.type = newType;
   }

   @Override
   public void update(float delta) {
      super.update(delta);
      if (this.isActive()) {
         this.type.update(delta);
      }
   }

   /**
    * Turns barrel 0 slowly while it is loaded.
    */
   public void updateIdleRotation(float delta) {
      if (this.reloadTimers[0] == 0.0F) {
         // The rate is getReloadTime, which here returns the type's turn speed: with the default 5
         // and delta 1, the barrel turns 0.5 per call.
         this.turretAngles[0] += this.getReloadTime(0) * delta * 0.1F;
      }
   }

   /**
    * Until it is finished the barrel keeps the body's facing.
    */
   public boolean isTurretFixed() {
      return !this.isActive();
   }

   /**
    * Fires the barrel when it is enabled and the target is within its range.
    */
   @Override
   public void fireWeapon(BaseUnit2 target, int turret) {
      // The target's radius widens the range, so its edge counts: with range 100 and radius 10, a
      // target centred 105 away is fired on, and one at 111 is not.
      if (this.canAttackAt(turret) && MathUtil.distance(this.posX, this.posY, target.posX, target.posY) <= this.getAttackRangeAt(turret) + target.radius) {
         this.fireProjectile(target, turret);
      }
   }

   public void fireProjectile(BaseUnit2 target, int turret) {
      this.type.fireProjectile(target, turret);
   }

   public boolean canAttackAt(int turret) {
      return true;
   }

   public float getAttackRangeAt(int turret) {
      return this.getMaxAttackRange();
   }

   public boolean canTargetGround() {
      return true;
   }

   @Override
   public boolean canTarget(BaseUnit2 target) {
      // Airborne targets pass whenever the base check does; ground targets also need
      // canTargetGround, which is always true in this class.
      return super.canTarget(target) && (target.isAirborne() || this.canTargetGround());
   }

   /**
    * The point the barrel aims at: its angle, out to the attack range.
    */
   public PointF getAimPoint(int turret) {
      PointF pivot = this.getTurretPoint(turret);
      float range = this.getAttackRangeAt(turret);
      // Returns the shared aimPoint, so a caller keeping the result must copy it before the next
      // call.
      this.aimPoint.set(pivot.x + MathUtil.cos(this.turretAngles[turret]) * range, pivot.y + MathUtil.sin(this.turretAngles[turret]) * range);
      return this.aimPoint;
   }

   PointF aimPoint = new PointF();

   /**
    * The base, then each barrel's image turned to its angle.
    */
   @Override
   public boolean draw(float deltaSpeed) {
      super.draw(deltaSpeed);
      Game game = Game.getInstance();
      // Barrels with no image are skipped, which covers every barrel of a dead turret.
      for (int t = 0; t < this.getSlotCount(); ++t) {
         GameImage top = this.getTurretImage(t);
         if (top != null) {
            PointF pivot = this.getTurretPoint(t);
            // Barrel points are world coordinates, so the view offset is taken off to draw on
            // screen.
            game.graphics.drawImageRotated(top, pivot.x - game.viewX, pivot.y - game.viewY, this.turretAngles[t] + 90.0F, this.getPaint());
         }
      }
      return true;
   }

   @Override
   public PointF getTurretPosition(int turret) {
      return this.type.getTurretEnd(turret);
   }

   @Override
   public float getMaxAttackRange() {
      return this.type.getMaxAttackRange();
   }

   @Override
   public float getShootDelay(int turret) {
      return this.type.getShootDelay(turret);
   }

   @Override
   public float getReloadTime(int turret) {
      // getReloadTime here returns the barrel turn speed, which updateIdleRotation uses as its
      // turn rate.
      return this.type.getTurrentTurnSpeed(turret);
   }

   @Override
   public float getTurretSize(int turret) {
      return this.type.getTurretSize(turret);
   }

   @Override
   public GameImage getTurretImage(int turret) {
      return this.dead ? null : this.type.getImageTurret(turret);
   }

   @Override
   public GameImage getCurrentImage() {
      // A dead turret shows the shared dead base; a turret with no team uses the last team image.
      return this.dead ? deadImage : (this.team == null ? baseImages[baseImages.length - 1] : baseImages[this.team.getColorIndex()]);
   }

   @Override
   public GameImage getIcon() {
      return this.team.id == -1 ? null : iconImages[this.team.getColorIndex()];
   }

   @Override
   public ArrayList getActions() {
      return upgrades;
   }

   @Override
   public UnitType getUnitType() {
      return UnitId.turret;
   }

   @Override
   public void writeState(DataWriter writer) throws IOException {
      // The type name goes before the base state; readState reads in the same order, so the two
      // must change together.
      writer.writeUTF(this.type.getName());
      super.writeState(writer);
   }

   @Override
   public void readState(DataReader reader) throws IOException {
      String name = reader.stream.readUTF();
      // An equal name keeps the current type, so upgradeTo is not run for it again.
      if (!name.equals(this.type.getName())) {
         this.setTurretType(name);
      }
      super.readState(reader);
   }

   /**
    * What a turret fires and how; Turret delegates its weapon to it.
    */
   public static abstract strictfp class TurretType {
      /**
       * The owning turret, whose barrel angles, points and idle rotation the type reads and
       * drives.
       */
      final Turret turret;

      public TurretType(Turret turret) {
         this.turret = turret;
      }

      abstract float getMaxAttackRange();

      public abstract int techLevel();

      public abstract String getName();

      public abstract float getShootDelay(int num);

      public abstract GameImage getImageTurret(int num);

      public abstract void fireProjectile(BaseUnit2 target, int num);

      /**
       * Adds this type's bonus when it replaces the old type.
       */
      public abstract void upgradeTo(TurretType old);

      /**
       * Per tick while the turret is active; by default the idle turn of the barrel.
       */
      public void update(float delta) {
         this.turret.updateIdleRotation(delta);
      }

      /**
       * Defaults for every type that does not override them: turn speed 5, turn acceleration 0.5
       * and barrel size 12.
       */
      public float getTurrentTurnSpeed(int num) {
         return 5.0F;
      }

      public float getTurrentTurnAcceleration(int num) {
         return 0.5F;
      }

      public float getTurretSize(int num) {
         return 12.0F;
      }

      /**
       * The barrel end: the pivot moved the turret size along the barrel's angle (the body's
       * facing while the turret is fixed), in the turret's shared point.
       */
      public PointF getTurretEnd(int num) {
         PointF pivot = this.turret.getTurretPoint(num);
         float angle = this.turret.isTurretFixed() ? this.turret.angle : this.turret.turretAngles[num];
         // Example: pivot (10, 20), angle 0 and size 12 give the end (22, 20).
         this.turret.turretEndPoint.set(pivot.x + MathUtil.cos(angle) * this.getTurretSize(num), pivot.y + MathUtil.sin(angle) * this.getTurretSize(num));
         // The result is the turret's single turretEndPoint, overwritten by each call.
         return this.turret.turretEndPoint;
      }
   }
}
