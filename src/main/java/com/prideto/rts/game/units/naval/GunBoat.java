/*
 * A light, fast naval attack unit on HoverRegistry with no turret sprite and no shadow.
 * loadSprites fills the static hull and wreck sprites and the team-coloured rotation set, and
 * getCurrentImage picks from them. fireWeapon launches a quick, low-damage round from the turret
 * position with a sound and two flashes. tryRemove leaves a stopped, unselectable wreck behind an
 * explosion.
 */
package com.prideto.rts.game.units.naval;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;

public final class GunBoat extends HoverRegistry {
   static GameImage deadSprite = null;
   static GameImage sprite = null;
   Rect bounds = new Rect();
   static GameImage[] rotationSprites = new GameImage[8];

   public GunBoat(boolean flag) {
      super(flag);
      // The frame size is fixed here at 15 by 27 instead of being taken from a sprite.
      // currentImage is still null until loadSprites has run.
      this.setFrameWidth(15);
      this.setFrameHeight(27);
      radius = 12.0F;
      // The selection circle is 2 smaller than the hull radius: 12 - 2 = 10.
      selectionRadius = radius - 2.0F;
      maxHealth = 170.0F;
      health = maxHealth;
      currentImage = sprite;
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.imageLoader.loadImage(R.drawable.gun_boat);
      deadSprite = game.imageLoader.loadImage(R.drawable.gun_boat_dead);
      // No shadow copy is made, which fits with getShadowImage returning null.
      rotationSprites = Team.createTeamImages(sprite);
   }

   @Override
   public final strictfp float getAcceleration() {
      return 2.8F;
   }

   @Override
   public final strictfp float getFriction() {
      return 0.3F;
   }

   @Override
   public final strictfp float getMaxSpeed() {
      return 1.5F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
   }

   @Override
   public final strictfp void fireWeapon(BaseUnit2 target, int turret) {
      PointF start = this.getTurretPosition(turret);
      // The projectile is created without a height, and posZ is copied onto it a few lines later.
      Projectile projectile = Projectile.create(this, start.x, start.y);
      PointF aim = this.getTurretOrigin(turret);
      projectile.targetX = aim.x;
      projectile.targetY = aim.y;
      projectile.posZ = posZ;
      // A fast, short-lived round: 12 damage, a lifetime of 30 at speed 8, and area damage set to
      // zero.
      projectile.damage = 12.0F;
      projectile.target = target;
      projectile.lifetime = 30.0F;
      projectile.speed = 8.0F;
      projectile.areaDamage = 0.0F;
      projectile.color = Color.argb(255, 180, 180, 0);
      Game game = Game.getInstance();
      EffectLibrary.play(EffectLibrary.lightShot, 0.2F, start.x, start.y);
      game.effects.addFlash(start.x, start.y, posZ, turretAngles[turret]);
      game.effects.addFlash(start.x, start.y, posZ, -1118720);
   }

   @Override
   public final strictfp float getDrag() {
      return 0.07F;
   }

   @Override
   public final strictfp float getBrake() {
      return 0.2F;
   }

   @Override
   public final strictfp float getMaxRange() {
      return 1500.0F;
   }

   @Override
   public final strictfp float getShootDelay(int turret) {
      return 60.0F;
   }

   @Override
   public final strictfp boolean draw(float deltaSpeed) {
      return super.draw(deltaSpeed);
   }

   @Override
   public final strictfp GameImage getShadowImage() {
      // This hull provides no shadow image.
      return null;
   }

   @Override
   public final strictfp float getReloadTime(int turret) {
      // The reload time of 99 applies to every turret index.
      return 99.0F;
   }

   @Override
   public final strictfp GameImage getCurrentImage() {
      // Needs a non-null team whose color index falls inside rotationSprites. A dead boat always
      // shows the wreck.
      return this.dead ? deadSprite : rotationSprites[this.team.getColorIndex()];
   }

   @Override
   public final strictfp GameImage getTurretImage(int turret) {
      // Null, because no turret sprite is loaded for this boat.
      return null;
   }

   @Override
   public final strictfp boolean tryRemove() {
      // Always reports the removal as done. It spawns the explosion, shows the wreck, stops the
      // boat and makes it unselectable.
      Game.getInstance().effects.createExplosion(posX, posY, posZ);
      currentImage = deadSprite;
      this.speed = 0;
      this.selectable = false;
      return true;
   }

   @Override
   public final strictfp boolean canAttack() {
      return true;
   }

   @Override
   public final strictfp float getMaxAttackRange() {
      return 120.0F;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.gunBoat;
   }

   @Override
   public final strictfp boolean isGroundUnit() {
      return false;
   }
}
