/*
 * A vehicle attack unit on CombatRegistry that carries a separate turret sprite. loadSprites fills
 * the static hull, wreck and turret sprites and the team-coloured rotation set, and
 * getCurrentImage reads them. fireWeapon creates a projectile at the turret position, sets its
 * damage, target, lifetime and speed, then adds two flashes and the tank shot sound. On removal it
 * adds the explosion effect and sound, leaves a stopped, unselectable wreck, and calls afterDeath
 * last.
 */
package com.prideto.rts.game.units.vehicles;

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

public final class TankDestroyer extends CombatRegistry {
   static GameImage deadSprite = null;
   static GameImage sprite = null;
   static GameImage turretSprite = null;
   Rect bounds = new Rect();
   static GameImage[] rotationSprites = new GameImage[8];

   public TankDestroyer(boolean flag) {
      super(flag);
      // The frame size is fixed here at 16 by 30 instead of being read from a sprite.
      this.setFrameWidth(16);
      this.setFrameHeight(30);
      radius = 11.0F;
      // The selection circle is 2 larger than the hull radius: 11 + 2 = 13.
      selectionRadius = radius + 2.0F;
      maxHealth = 350.0F;
      health = maxHealth;
      currentImage = sprite;
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.imageLoader.loadImage(R.drawable.tank2);
      deadSprite = game.imageLoader.loadImage(R.drawable.tank2_dead);
      turretSprite = game.imageLoader.loadImage(R.drawable.tank2_turret);
      rotationSprites = Team.createTeamImages(sprite);
   }

   @Override
   public final strictfp float getAcceleration() {
      return 1.9F;
   }

   @Override
   public final strictfp float getMaxSpeed() {
      return 1.0F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
   }

   @Override
   public final strictfp void fireWeapon(BaseUnit2 target, int turret) {
      PointF start = this.getTurretPosition(turret);
      // Only the target unit, damage, lifetime and speed are set on the projectile here. No aim
      // coordinates or height are assigned.
      Projectile projectile = Projectile.create(this, start.x, start.y);
      projectile.damage = 35.0F;
      projectile.target = target;
      projectile.lifetime = 60.0F;
      projectile.speed = 3.0F;
      Game game = Game.getInstance();
      game.effects.addFlash(start.x, start.y, posZ, -1127220);
      game.effects.addFlash(start.x, start.y, posZ, turretAngles[turret]);
      EffectLibrary.play(EffectLibrary.tankShot, 0.3F, start.x, start.y);
   }

   @Override
   public final strictfp float getDrag() {
      return 0.07F;
   }

   @Override
   public final strictfp float getBrake() {
      return 0.12F;
   }

   @Override
   public final strictfp float getShootDelay(int turret) {
      // The shoot delay of 70 applies to every turret index.
      return 70.0F;
   }

   @Override
   public final strictfp boolean draw(float deltaSpeed) {
      return super.draw(deltaSpeed);
   }

   @Override
   public final strictfp GameImage getShadowImage() {
      return null;
   }

   @Override
   public final strictfp float getReloadTime(int turret) {
      return 3.0F;
   }

   @Override
   public final strictfp GameImage getCurrentImage() {
      // Needs a non-null team whose color index falls inside rotationSprites. A dead tank always
      // shows the wreck.
      return this.dead ? deadSprite : rotationSprites[this.team.getColorIndex()];
   }

   @Override
   public final strictfp GameImage getTurretImage(int turret) {
      return turretSprite;
   }

   @Override
   public final strictfp boolean tryRemove() {
      Game game = Game.getInstance();
      // Order of steps: the visual explosion comes first, then the wreck sprite, the stop and the
      // unselectable flag, then the sound at volume 0.8. afterDeath is called last, once the unit
      // is already stopped and unselectable, and true is always returned.
      game.effects.createExplosion(posX, posY, posZ);
      currentImage = deadSprite;
      this.speed = 0;
      this.selectable = false;
      EffectLibrary.play(EffectLibrary.explosion, 0.8F, this.posX, this.posY);
      this.afterDeath();
      return true;
   }

   @Override
   public final strictfp float getTurretSize(int turret) {
      return 10.0F;
   }

   @Override
   public final strictfp boolean canAttack() {
      return true;
   }

   @Override
   public final strictfp float getMaxAttackRange() {
      return 150.0F;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.tankDestroyer;
   }

   @Override
   public final strictfp boolean isGroundUnit() {
      return false;
   }
}
