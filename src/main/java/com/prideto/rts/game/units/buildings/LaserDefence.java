/*
 * Laser defence tower that shoots down projectiles in flight instead of attacking units. On each
 * update it recharges its charge ratio and counts down a cooldown. When it is charged, not
 * overheated and cooled down, it beams the first qualifying projectile in range, taking 1.01 of
 * that projectile's health and spending charge. Emptying the charge sets the overheated state,
 * which stops firing and shows the alternate frame until the charge is full again. A single
 * upgrade action, the tower's only build option, raises range, recharge speed, shot efficiency and
 * health.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.particles.ParticleDetail;
import com.prideto.rts.gameFramework.particles.ParticleType;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;

public final class LaserDefence extends TurretColors {
   static GameImage[] laserFrames = new GameImage[8];
   static GameImage[] laserT2Frames = new GameImage[8];
   static GameImage deadImage = null;
   static GameImage iconImage = null;
   static GameImage[] iconFrames = new GameImage[8];
   static UiAction buildAbility = new LaserDefenceUpgrade();
   /**
    * Shared by every tower; the static block fills it once with just the upgrade action.
    */
   static ArrayList buildOptions = new ArrayList();
   boolean upgraded;
   /**
    * Set when a shot empties the charge, and cleared only once the charge is back to 1.
    */
   boolean overheated;
   /**
    * Time left before another shot is allowed, counted down by delta and set to 3 after each shot.
    */
   float cooldown;
   /**
    * Holds a copy of the turret position on each update, used as the start of the beam and the
    * muzzle flash.
    */
   PointF beamOrigin = new PointF();
   Rect bounds = new Rect();
   /**
    * Stored charge from 0 to 1; it starts full, falls with each shot and refills over time.
    */
   float chargeRatio;

   /**
    * Must run before any tower is constructed, since the constructor reads laserFrames.
    */
   public static void loadImages() {
      Game g = Game.getInstance();
      deadImage = g.imageLoader.loadImage(R.drawable.laser_defence_dead);
      GameImage front_img = g.imageLoader.loadImage(R.drawable.laser_defence);
      GameImage front_img_t2 = g.imageLoader.loadImage(R.drawable.laser_defence_t2);
      laserFrames = Team.createTeamImages(front_img);
      laserT2Frames = Team.createTeamImages(front_img_t2);
      iconImage = g.imageLoader.loadImage(R.drawable.unit_icon_building_turrent);
      iconFrames = Team.createTeamImages(iconImage);
   }

   public LaserDefence(boolean isVisual) {
      super(isVisual);
      this.initImage(laserFrames[0], 2);
      this.chargeRatio = 1.0F;
      this.radius = 19.0F;
      this.selectionRadius = this.radius;
      this.maxHealth = 500.0F;
      this.health = this.maxHealth;
      this.currentImage = laserFrames[laserFrames.length - 1];
   }

   @Override
   public final void readState(DataReader d) throws IOException {
      // The read order must match writeState: upgrade flag, charge, overheated flag, cooldown,
      // then the base state.
      this.upgraded = d.stream.readBoolean();
      this.chargeRatio = d.stream.readFloat();
      this.overheated = d.stream.readBoolean();
      // Data written before version 38 has no cooldown, so the field keeps its current value.
      if (d.version >= 38) {
         this.cooldown = d.stream.readFloat();
      }

      super.readState(d);
   }

   @Override
   public final void writeState(DataWriter d) throws IOException {
      d.writeBoolean(this.upgraded);
      d.writeFloat(this.chargeRatio);
      d.writeBoolean(this.overheated);
      d.writeFloat(this.cooldown);
      super.writeState(d);
   }

   @Override
   public final void onHit(int level) {
      if (level == 1) {
         this.upgraded = false;
      } else if (level == 2 && !this.upgraded) {
         // Upgrading adds 900 to both maximum and current health, so a full 500 tower becomes
         // 1400/1400; level 1 only clears the flag.
         this.upgraded = true;
         this.maxHealth += 900.0F;
         this.health += 900.0F;
      }

      this.updateImage();
   }

   @Override
   public final void applyOrder(ShotEvent order) {
      // Only the upgrade action's id has any effect; other orders are ignored and are not passed
      // to the base class.
      if (order.unitType.equals(buildAbility.getId())) {
         this.onHit(2);
      }

   }

   @Override
   public final GameImage getCurrentImage() {
      return this.dead ? deadImage : (this.team == null ? laserFrames[laserFrames.length - 1] : (!this.upgraded ? laserFrames[this.team.getColorIndex()] : laserT2Frames[this.team.getColorIndex()]));
   }

   @Override
   public final boolean isGroundUnit() {
      return false;
   }

   @Override
   public final boolean tick(float delta) {
      return super.tick(delta);
   }

   @Override
   public final float getSecondaryProgress() {
      // Shows the charge while it is below full; at full charge the base progress is shown
      // instead.
      return this.chargeRatio != 1.0F ? this.chargeRatio : super.getSecondaryProgress();
   }

   @Override
   public final boolean isBuildingPaused() {
      // An overheated tower reports itself as paused.
      return this.overheated;
   }

   @Override
   public final GameImage getShadowImage() {
      return null;
   }

   @Override
   public final GameImage getIcon() {
      // Gives no icon for a team whose id is -1.
      return this.team.id == -1 ? null : iconFrames[this.team.getColorIndex()];
   }

   @Override
   public final void drawSelectionRing(float delta) {
      super.drawSelectionRing(delta);
      GameUtils.drawRange(this, this.getRange());
   }

   @Override
   public final void update(float delta) {
      super.update(delta);
      if (this.isActive() && !this.dead) {
         Game g = Game.getInstance();
         // Recharge scales with delta: 4e-4 per unit, or 6e-4 once upgraded, so an empty tower
         // refills in 2500 or about 1667 delta units if it does not fire.
         float chargeRate = 4.0E-4F * delta;
         float upgradedChargeRate = this.upgraded ? chargeRate + 2.0E-4F * delta : chargeRate;
         this.chargeRatio = MathUtil.moveTowards(this.chargeRatio, 1.0F, upgradedChargeRate);
         // Overheating clears only at full charge, so an overheated tower waits for a complete
         // refill.
         if (this.chargeRatio >= 1.0F) {
            this.overheated = false;
         }

         this.cooldown -= delta;
         // Copies the turret point, 13 above the tower centre, as the start of the beam.
         this.beamOrigin.set(this.getTurretPosition(0));
         if (this.chargeRatio > 0.0F && !this.overheated && this.cooldown <= 0.0F) {
            float radius = this.getRange();
            // Compares squared distances to avoid a square root: a range of 160 gives 25600, so a
            // projectile 150 away (22500) qualifies.
            radius *= radius;

            // Fire at the first matching projectile within range
            for (Projectile proj : Projectile.activeProjectiles) {
               // Only live projectiles in flight (not instant hits) inside the range circle
               // qualify.
               if (!proj.dead && !proj.instant
                     && (proj.posX - this.posX) * (proj.posX - this.posX) + (proj.posY - this.posY) * (proj.posY - this.posY) < radius) {
                  // Targets a projectile aimed at an ally or, failing that, one fired by an enemy;
                  // a projectile that matches neither is left alone.
                  boolean attack = proj.target != null && this.team.isAlly(proj.target.team);
                  if (!attack && proj.source != null && this.team.isEnemy(proj.source.team)) {
                     attack = true;
                  }

                  if (attack) {
                     // Draws a beam to the projectile and a flash at the muzzle; either particle
                     // may be null, and its setup is then skipped.
                     Particle p = g.effects.spawnBeam(this.beamOrigin.x, this.beamOrigin.y, this.posZ, proj.posX, proj.posY, proj.posZ);
                     if (p != null) {
                        p.life = 10.0F;
                        p.maxLife = p.life;
                     }

                     Particle p2 = g.effects.emit(this.beamOrigin.x, this.beamOrigin.y, this.posZ, ParticleType.custom, false, ParticleDetail.high);
                     if (p2 != null) {
                        p2.xSpeed = 0.0F;
                        p2.ySpeed = 0.0F;
                        p2.life = 39.0F;
                        p2.maxLife = p2.life;
                        p2.additive = true;
                        p2.startScale = 1.3F;
                        p2.endScale = 1.1F;
                        p2.midScale = 0.7F;
                     }

                     // Each shot removes 1.01 health; a projectile at or below 0 is destroyed with
                     // a burst and a spark sound whose extra factor is randomised between 0.93 and
                     // 1.07.
                     proj.health -= 1.01F;
                     if (proj.health <= 0.0F) {
                        proj.destroy();
                        p2 = g.effects.emit(proj.posX, proj.posY, proj.posZ, ParticleType.custom, false, ParticleDetail.high);
                        if (p2 != null) {
                           p2.xSpeed = 0.0F;
                           p2.ySpeed = 0.0F;
                           p2.life = 23.0F;
                           p2.maxLife = p2.life;
                           p2.additive = true;
                           p2.startScale = 0.9F;
                           p2.endScale = 0.5F;
                           p2.midScale = 0.2F;
                        }

                        float small = 1.0F + MathUtil.randomRange(-0.07F, 0.07F);
                        EffectLibrary.play(EffectLibrary.SPARKS, 0.2F, small, proj.posX, proj.posY);
                     }

                     // Each shot costs 0.11 charge, or 0.05 once upgraded; from full charge an
                     // unupgraded tower fires about ten shots, and the tenth drives the charge to
                     // about -0.1, which is clamped to 0 and overheats the tower.
                     this.cooldown = 3.0F;
                     if (!this.upgraded) {
                        this.chargeRatio -= 0.11F;
                     } else {
                        this.chargeRatio -= 0.05F;
                     }

                     if (this.chargeRatio < 0.0F) {
                        this.chargeRatio = 0.0F;
                        this.overheated = true;
                     }
                     // At most one projectile is engaged per update.
                     break;
                  }
               }
            }
         }

         // Frame 1 shows the overheated state and frame 0 the normal one.
         if (this.overheated) {
            this.frameIndex = 1;
         } else {
            this.frameIndex = 0;
         }
      }

   }

   @Override
   public final PointF getTurretPosition(int index) {
      // Returns the reused tempPoint, which the next call overwrites, so callers copy it, as
      // update does into beamOrigin.
      tempPoint.set(this.posX, this.posY - 13.0F);
      return tempPoint;
   }

   @Override
   public final float getRadiusScale(int index) {
      return 1.0F;
   }

   @Override
   public final UnitType getUnitType() {
      return UnitId.laserDefence;
   }

   @Override
   public final ArrayList getActions() {
      return buildOptions;
   }

   @Override
   public final String getUpgradeKey() {
      return !this.upgraded ? buildAbility.getId() : "-1";
   }

   @Override
   public final int getLevel() {
      return this.upgraded ? 2 : 1;
   }

   @Override
   public final boolean canMove() {
      return false;
   }

   @Override
   public final float getRange() {
      // Upgrading widens the range from 160 to 210, which also widens the interception circle and
      // the drawn range ring.
      return !this.upgraded ? 160.0F : 210.0F;
   }

   @Override
   public final float getReloadTime(int index) {
      return 4.0F;
   }

   @Override
   public final boolean onDeath() {
      Game g = Game.getInstance();
      g.effects.createExplosion(this.posX, this.posY, this.posZ);
      this.currentImage = deadImage;
      this.renderLayer = 0;
      this.selectable = false;
      EffectLibrary.play(EffectLibrary.SMOKE, 0.8F, this.posX, this.posY);
      return true;
   }

   @Override
   public final void onUnitChanged(BaseUnit2 newUnitData, int levelChange) {
   }

   static {
      // The upgrade is the tower's only action, and getActions offers it.
      buildOptions.add(buildAbility);
   }
}
