/*
 * A hover vehicle with fixed stats: 700 health, radius 14, speed 1.2, range 110, and a green
 * 45-damage shot with a shoot delay of 70 and the hover tank firing sound. The sprite, its
 * team-coloured copies and its shadow are static and filled by loadImages; a dead tank reuses
 * HoverTank's dead sprite.
 */
package com.prideto.rts.game.units.vehicles;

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
 * Armoured hover tank, after HoverTank: a green trailing shot. Placeholder art.
 */
public final class HeavyHoverTank extends HoverUnit {
   static GameImage image = null;
   static GameImage shadowImage = null;
   static GameImage[] teamImages = new GameImage[8];

   public HeavyHoverTank(boolean isPrototype) {
      super(isPrototype);
      // initImage gets the static image, which stays null until loadImages has run.
      this.initImage(image);
      this.radius = 14.0F;
      // Selection radius 15, one unit past the body radius of 14.
      this.selectionRadius = this.radius + 1.0F;
      this.maxHealth = 700.0F;
      this.health = this.maxHealth;
   }

   public static void loadImages() {
      image = Game.getInstance().imageLoader.loadImage(R.drawable.heavy_hover_tank);
      teamImages = Team.createTeamImages(image);
      shadowImage = copyImage(image);
   }

   @Override
   public GameImage getCurrentImage() {
      // A living tank needs a team, since its colour index picks the image.
      return this.dead ? HoverTank.hoverTankDead : teamImages[this.team.getColorIndex()];
   }

   @Override
   public GameImage getShadowImage() {
      return shadowImage;
   }

   @Override
   public float getMaxSpeed() {
      return 1.2F;
   }

   @Override
   public void fireWeapon(BaseUnit2 target, int turret) {
      // Each call makes one shot from the barrel end, with the flash turned to that barrel's
      // angle; no range or reload check happens here.
      PointF muzzle = this.getTurretPosition(turret);
      Projectile projectile = Projectile.create(this, muzzle.x, muzzle.y);
      projectile.color = Color.argb(255, 50, 230, 50);
      projectile.damage = 45.0F;
      projectile.target = target;
      Game.getInstance().effects.addFlash(muzzle.x, muzzle.y, this.posZ, this.turretAngles[turret]);
      EffectLibrary.play(EffectLibrary.hoverTankFire, 0.3F, muzzle.x, muzzle.y);
   }

   @Override
   public float getShootDelay(int turret) {
      return 70.0F;
   }

   @Override
   public float getMaxAttackRange() {
      return 110.0F;
   }

   @Override
   public UnitType getUnitType() {
      return UnitId.heavyHoverTank;
   }
}
