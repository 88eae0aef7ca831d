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
      this.setWidth(16);
      this.setHeight(30);
      radius = 11.0F;
      // Collision reaches 2 units past the unit radius: 11 + 2 = 13.
      collisionRadius = radius + 2.0F;
      maxHp = 350.0F;
      hp = maxHp;
      // sprite stays null until loadSprites has run, so a unit built before that starts with no
      // body image.
      bodyImage = sprite;
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.graphics.loadImage(R.drawable.tank2);
      deadSprite = game.graphics.loadImage(R.drawable.tank2_dead);
      turretSprite = game.graphics.loadImage(R.drawable.tank2_turret);
      // This replaces the empty 8-slot array with one image per team colour. getCurrentSprite
      // indexes it by the team's colour index.
      rotationSprites = Team.createTeamImages(sprite);
   }

   @Override
   public final strictfp float getTurnRate() {
      return 1.9F;
   }

   @Override
   public final strictfp float getAcceleration() {
      return 1.0F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
   }

   @Override
   public final strictfp void fire(BaseUnit2 target, int turret) {
      // The turret index also selects the muzzle colour below, so it must be a valid index into
      // muzzleColors.
      PointF start = this.getProjectileStart(turret);
      Projectile projectile = Projectile.create(this, start.x, start.y);
      projectile.damage = 35.0F;
      projectile.target = target;
      projectile.lifetime = 60.0F;
      projectile.speed = 3.0F;
      Game game = Game.getInstance();
      // Two flashes are stacked at the muzzle: a fixed colour first, then the turret's own colour.
      game.effects.createMuzzleFlash(start.x, start.y, height, -1127220);
      game.effects.createMuzzleFlash(start.x, start.y, height, muzzleColors[turret]);
      EffectLibrary.play(EffectLibrary.tankShot, 0.3F, start.x, start.y);
   }

   @Override
   public final strictfp float getFriction() {
      return 0.07F;
   }

   @Override
   public final strictfp float getBrakeForce() {
      return 0.12F;
   }

   @Override
   public final strictfp float getRange(int turret) {
      return 70.0F;
   }

   @Override
   public final strictfp boolean advance(float deltaSpeed) {
      return super.advance(deltaSpeed);
   }

   @Override
   public final strictfp GameImage getShadowSprite() {
      return null;
   }

   @Override
   public final strictfp float getSplashRadius(int turret) {
      return 3.0F;
   }

   @Override
   public final strictfp GameImage getCurrentSprite() {
      // A dead unit always shows the wreck image, whatever its team.
      return this.dead ? deadSprite : rotationSprites[this.team.getColorIndex()];
   }

   @Override
   public final strictfp GameImage getTurretSprite(int turret) {
      return turretSprite;
   }

   @Override
   public final strictfp boolean onDeath() {
      Game game = Game.getInstance();
      game.effects.createExplosion(posX, posY, height);
      bodyImage = deadSprite;
      this.speed = 0;
      this.solid = false;
      EffectLibrary.play(EffectLibrary.explosion, 0.8F, this.posX, this.posY);
      this.finishDeath();
      return true;
   }

   @Override
   public final strictfp float getDamage(int turret) {
      return 10.0F;
   }

   @Override
   public final strictfp boolean canAttackLand() {
      return true;
   }

   @Override
   public final strictfp float getSightRangeMax() {
      return 150.0F;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.tankDestroyer;
   }

   @Override
   public final strictfp boolean isBuilder() {
      return false;
   }
}
