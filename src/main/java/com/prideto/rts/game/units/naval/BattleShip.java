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
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

public final class BattleShip extends HoverRegistry {
   static GameImage deadSprite = null;
   static GameImage sprite = null;
   static GameImage turretSprite = null;
   static GameImage shadowSprite = null;
   Rect bounds = new Rect();
   static GameImage[] rotationSprites = new GameImage[8];

   public BattleShip(boolean flag) {
      super(flag);
      // The size comes from the loaded image, so loadSprites must have run before any BattleShip
      // is built.
      setSizeFromImage(sprite);
      radius = 20.0F;
      collisionRadius = radius;
      maxHp = 800.0F;
      hp = maxHp;
      bodyImage = sprite;
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.graphics.loadImage(R.drawable.battle_ship_t2);
      deadSprite = game.graphics.loadImage(R.drawable.battle_ship_t2_dead);
      turretSprite = game.graphics.loadImage(R.drawable.battle_ship_t2_turret);
      rotationSprites = Team.createTeamImages(sprite);
      // The shadow is derived from the body sprite, so this must come after sprite is loaded.
      shadowSprite = createShadowImage(sprite, sprite.width, sprite.height);
   }

   @Override
   public final strictfp boolean isRenderable() {
      // Renders only while shadows are enabled and the hull sits above a height of -2.
      return Game.getInstance().settings.shadowsEnabled && height > -2.0F;
   }

   @Override
   public final strictfp float getSightRange() {
      return 3.0F;
   }

   @Override
   public final strictfp float getSonarRange() {
      return 3.0F;
   }

   @Override
   public final strictfp float getTurnRate() {
      return 1.8F;
   }

   @Override
   public final strictfp float getDrift() {
      return 0.08F;
   }

   @Override
   public final strictfp float getAcceleration() {
      return 0.8F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
   }

   @Override
   public final strictfp void fire(BaseUnit2 target, int turret) {
      PointF start = this.getProjectileStart(turret);
      // The projectile starts at the ship's height, so shells leave from deck level.
      Projectile projectile = Projectile.create(this, start.x, start.y, height);
      PointF aim = this.getAimPoint(turret);
      projectile.targetX = aim.x;
      projectile.targetY = aim.y;
      projectile.damage = 55.0F;
      projectile.target = target;
      projectile.lifetime = 80.0F;
      projectile.size = 2.0F;
      projectile.speed = 4.0F;
      projectile.areaDamage = true;
      // Opaque yellow-olive shell colour.
      projectile.color = Color.argb(255, 180, 180, 0);
      projectile.heavyShell = true;
      Game game = Game.getInstance();
      EffectLibrary.play(EffectLibrary.heavyShot, 0.2F, start.x, start.y);
      game.effects.createMuzzleFlash(start.x, start.y, height, muzzleColors[turret]);
      game.effects.createMuzzleFlash(start.x, start.y, height, -1118720);
   }

   @Override
   public final strictfp float getFriction() {
      return 0.03F;
   }

   @Override
   public final strictfp float getBrakeForce() {
      return 0.1F;
   }

   @Override
   public final strictfp int getMaxCount() {
      return 2;
   }

   @Override
   public final strictfp float getMaxHealth() {
      return 9000.0F;
   }

   @Override
   public final strictfp float getRange(int turret) {
      return 120 - turret * 28;
   }

   @Override
   public final strictfp boolean advance(float deltaSpeed) {
      if(!super.advance(deltaSpeed)) {
         return false;
      } else {
         GameUtils.drawWaterEffect(this);
         return true;
      }
   }

   @Override
   public final strictfp GameImage getShadowSprite() {
      return shadowSprite;
   }

   @Override
   public final strictfp float getSplashRadius(int turret) {
      return 2.5F;
   }

   @Override
   public final strictfp GameImage getCurrentSprite() {
      return this.dead ? deadSprite : rotationSprites[this.team.getColorIndex()];
   }

   @Override
   public final strictfp GameImage getTurretSprite(int turret) {
      return turretSprite;
   }

   @Override
   public final strictfp boolean onDeath() {
      Game.getInstance().effects.createExplosion(posX, posY, height);
      bodyImage = deadSprite;
      this.speed = 0;
      this.solid = false;
      return true;
   }

   @Override
   public final strictfp void onUpdateTurret(float deltaSpeed) {
      super.onUpdateTurret(deltaSpeed);
      // The base turret update runs first, then the water effect is refreshed with a value of 240.
      GameUtils.updateWaterEffect(this, 240.0F);
   }

   @Override
   public final strictfp float getArmor(int turret) {
      return turret * 30;
   }

   @Override
   public final strictfp float getDamageFactor(int turret) {
      return 0.08F;
   }

   @Override
   public final strictfp float getDamage(int turret) {
      return 15.0F;
   }

   @Override
   public final strictfp boolean canAttackLand() {
      return true;
   }

   @Override
   public final strictfp float getSightRangeMax() {
      return 240.0F;
   }

   @Override
   public final strictfp PointF getTurretPoint(int turret) {
      float offset;
      // Turret 0 sits 22 units ahead of the centre along the heading. Every other index sits 4
      // units ahead.
      if(turret == 0) {
         offset = 22.0F;
      } else {
         offset = 4.0F;
      }

      float pointX = this.posX + MathUtil.cos(direction) * offset;
      float pointY = offset * MathUtil.sin(direction) + this.posY;
      // The same tmpPoint object is returned on every call, so the next call overwrites the
      // previous result.
      tmpPoint.set(pointX, pointY);
      return tmpPoint;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.battleShip;
   }

   @Override
   public final strictfp boolean isBuilder() {
      return false;
   }
}
