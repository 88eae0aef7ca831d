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
      // A fixed 15 by 27 size, not one taken from the sprite, so construction does not depend on
      // the image's dimensions.
      this.setWidth(15);
      this.setHeight(27);
      radius = 12.0F;
      // Collision is 2 units inside the unit radius: 12 - 2 = 10.
      collisionRadius = radius - 2.0F;
      maxHp = 170.0F;
      hp = maxHp;
      // sprite stays null until loadSprites has run.
      bodyImage = sprite;
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.graphics.loadImage(R.drawable.gun_boat);
      deadSprite = game.graphics.loadImage(R.drawable.gun_boat_dead);
      // One image per team colour, indexed by getCurrentSprite.
      rotationSprites = Team.createTeamImages(sprite);
   }

   @Override
   public final strictfp float getTurnRate() {
      return 2.8F;
   }

   @Override
   public final strictfp float getDrift() {
      return 0.3F;
   }

   @Override
   public final strictfp float getAcceleration() {
      return 1.5F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
   }

   @Override
   public final strictfp void fire(BaseUnit2 target, int turret) {
      PointF start = this.getProjectileStart(turret);
      Projectile projectile = Projectile.create(this, start.x, start.y);
      PointF aim = this.getAimPoint(turret);
      projectile.targetX = aim.x;
      projectile.targetY = aim.y;
      // The projectile is created without a height, so the boat's height is copied in afterwards.
      projectile.height = height;
      projectile.damage = 12.0F;
      projectile.target = target;
      projectile.lifetime = 30.0F;
      projectile.speed = 8.0F;
      projectile.areaDamage = false;
      // Same opaque yellow-olive colour as the battleship's shells.
      projectile.color = Color.argb(255, 180, 180, 0);
      Game game = Game.getInstance();
      EffectLibrary.play(EffectLibrary.lightShot, 0.2F, start.x, start.y);
      game.effects.createMuzzleFlash(start.x, start.y, height, muzzleColors[turret]);
      game.effects.createMuzzleFlash(start.x, start.y, height, -1118720);
   }

   @Override
   public final strictfp float getFriction() {
      return 0.07F;
   }

   @Override
   public final strictfp float getBrakeForce() {
      return 0.2F;
   }

   @Override
   public final strictfp float getMaxHealth() {
      return 1500.0F;
   }

   @Override
   public final strictfp float getRange(int turret) {
      return 60.0F;
   }

   @Override
   public final strictfp boolean advance(float deltaSpeed) {
      return super.advance(deltaSpeed);
   }

   @Override
   public final strictfp GameImage getShadowSprite() {
      // No shadow image is ever loaded for this boat.
      return null;
   }

   @Override
   public final strictfp float getSplashRadius(int turret) {
      return 99.0F;
   }

   @Override
   public final strictfp GameImage getCurrentSprite() {
      // A dead boat always shows the wreck image.
      return this.dead ? deadSprite : rotationSprites[this.team.getColorIndex()];
   }

   @Override
   public final strictfp GameImage getTurretSprite(int turret) {
      // loadSprites loads no turret image, so there is never one to return.
      return null;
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
   public final strictfp boolean canAttackLand() {
      return true;
   }

   @Override
   public final strictfp float getSightRangeMax() {
      return 120.0F;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.gunBoat;
   }

   @Override
   public final strictfp boolean isBuilder() {
      return false;
   }
}
