/*
 * A naval unit with fixed stats: 800 health, radius 14, speed 1.0, range 200, and an orange
 * 60-damage shot with a shoot delay of 90. It reports itself as a ground unit. The sprite, its
 * team-coloured copies and its shadow are static and filled by loadImages; a dead ship shows
 * GunBoat's dead sprite.
 */
package com.prideto.rts.game.units.naval;

import android.graphics.Color;
import android.graphics.PointF;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;

/**
 * Missile ship, after GunBoat: fires at land and air targets. Placeholder art.
 */
public final class MissileShip extends HoverRegistry {
   static GameImage image = null;
   static GameImage shadowImage = null;
   static GameImage[] teamImages = new GameImage[8];

   public MissileShip(boolean isPrototype) {
      super(isPrototype);
      // initImage gets the static image, which stays null until loadImages has run.
      this.initImage(image);
      this.radius = 14.0F;
      // Selection radius 15, one more than the body's 14.
      this.selectionRadius = this.radius + 1.0F;
      this.maxHealth = 800.0F;
      this.health = this.maxHealth;
   }

   public static void loadImages() {
      image = Game.getInstance().imageLoader.loadImage(R.drawable.missile_ship);
      teamImages = Team.createTeamImages(image);
      shadowImage = copyImage(image);
   }

   @Override
   public GameImage getCurrentImage() {
      // A living ship needs a team, since its colour index picks the image.
      return this.dead ? GunBoat.deadSprite : teamImages[this.team.getColorIndex()];
   }

   @Override
   public GameImage getShadowImage() {
      return shadowImage;
   }

   @Override
   public float getMaxSpeed() {
      return 1.0F;
   }

   @Override
   public void fireWeapon(BaseUnit2 target, int turret) {
      // Nothing checks range or reload here; each call spawns one projectile at the barrel end,
      // plus a flash and the shot sound at volume 0.3.
      PointF muzzle = this.getTurretPosition(turret);
      Projectile projectile = Projectile.create(this, muzzle.x, muzzle.y);
      // Alpha 255 makes the shot colour fully opaque.
      projectile.color = Color.argb(255, 230, 120, 40);
      projectile.damage = 60.0F;
      projectile.target = target;
      Game.getInstance().effects.addFlash(muzzle.x, muzzle.y, this.posZ, this.turretAngles[turret]);
      EffectLibrary.play(EffectLibrary.shootSound, 0.3F, muzzle.x, muzzle.y);
   }

   @Override
   public float getShootDelay(int turret) {
      return 90.0F;
   }

   @Override
   public float getMaxAttackRange() {
      return 200.0F;
   }

   @Override
   public boolean isGroundUnit() {
      return true;
   }

   @Override
   public UnitType getUnitType() {
      return UnitId.missileShip;
   }
}
