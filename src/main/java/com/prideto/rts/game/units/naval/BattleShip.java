/*
 * A heavy naval attack unit built on HoverRegistry with two turret slots. loadSprites fills the
 * static hull, wreck, turret and shadow sprites and the team-coloured rotation set, and every
 * instance shares them. The constructor and getCurrentImage read those sprites. fireWeapon
 * launches a slow heavy shell with area damage from the turret's position, plays a sound and adds
 * two muzzle flashes. tryRemove swaps in the wreck sprite and freezes the hull, and
 * drawSelectionRing adds a 240-unit range circle.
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
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

public final class BattleShip extends HoverRegistry {
   /**
    * These sprites are shared by all instances and stay null until loadSprites runs.
    * getCurrentImage returns deadSprite once the unit is dead.
    */
   static GameImage deadSprite = null;
   static GameImage sprite = null;
   static GameImage turretSprite = null;
   static GameImage shadowSprite = null;
   Rect bounds = new Rect();
   /**
    * Starts as eight empty slots and is replaced by whatever Team.createTeamImages returns.
    * getCurrentImage indexes it by the team's color index.
    */
   static GameImage[] rotationSprites = new GameImage[8];

   public BattleShip(boolean flag) {
      super(flag);
      // Reads the static sprite, so loadSprites should have run first; otherwise initImage
      // receives null.
      initImage(sprite);
      radius = 20.0F;
      selectionRadius = radius;
      maxHealth = 800.0F;
      health = maxHealth;
      currentImage = sprite;
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.imageLoader.loadImage(R.drawable.battle_ship_t2);
      deadSprite = game.imageLoader.loadImage(R.drawable.battle_ship_t2_dead);
      turretSprite = game.imageLoader.loadImage(R.drawable.battle_ship_t2_turret);
      rotationSprites = Team.createTeamImages(sprite);
      // The shadow is a copy of the hull sprite at its full width and height, and getShadowImage
      // returns it.
      shadowSprite = copyImage(sprite, sprite.width, sprite.height);
   }

   @Override
   public final strictfp boolean isShadowVisible() {
      // Both conditions are needed: the settings flag must be on and the hull must sit strictly
      // above -2, so a posZ of exactly -2 hides the shadow.
      return Game.getInstance().settings.enabled && posZ > -2.0F;
   }

   @Override
   public final strictfp float getMinRange() {
      return 3.0F;
   }

   @Override
   public final strictfp float getSelectRadius() {
      return 3.0F;
   }

   @Override
   public final strictfp float getAcceleration() {
      return 1.8F;
   }

   @Override
   public final strictfp float getFriction() {
      return 0.08F;
   }

   @Override
   public final strictfp float getMaxSpeed() {
      return 0.8F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
   }

   @Override
   public final strictfp void fireWeapon(BaseUnit2 target, int turret) {
      PointF start = this.getTurretPosition(turret);
      // The shell starts at the turret's position and at the hull's current height.
      Projectile projectile = Projectile.create(this, start.x, start.y, posZ);
      PointF aim = this.getTurretOrigin(turret);
      projectile.targetX = aim.x;
      projectile.targetY = aim.y;
      projectile.damage = 55.0F;
      projectile.target = target;
      projectile.lifetime = 80.0F;
      projectile.size = 2.0F;
      projectile.speed = 4.0F;
      // Area damage is set to the same 55 as the direct damage.
      projectile.areaDamage = projectile.damage;
      projectile.color = Color.argb(255, 180, 180, 0);
      projectile.heavyShell = true;
      Game game = Game.getInstance();
      EffectLibrary.play(EffectLibrary.heavyShot, 0.2F, start.x, start.y);
      game.effects.addFlash(start.x, start.y, posZ, turretAngles[turret]);
      game.effects.addFlash(start.x, start.y, posZ, -1118720);
   }

   @Override
   public final strictfp float getDrag() {
      return 0.03F;
   }

   @Override
   public final strictfp float getBrake() {
      return 0.1F;
   }

   @Override
   public final strictfp int getSlotCount() {
      return 2;
   }

   @Override
   public final strictfp float getMaxRange() {
      return 9000.0F;
   }

   @Override
   public final strictfp float getShootDelay(int turret) {
      // Turret 0 waits 120 and turret 1 waits 120 - 28 = 92.
      return 120 - turret * 28;
   }

   @Override
   public final strictfp boolean draw(float deltaSpeed) {
      // When the base draw reports that nothing was drawn, the animation is not advanced and false
      // is passed on.
      if(!super.draw(deltaSpeed)) {
         return false;
      } else {
         GameUtils.updateAnimation(this);
         return true;
      }
   }

   @Override
   public final strictfp GameImage getShadowImage() {
      return shadowSprite;
   }

   @Override
   public final strictfp float getReloadTime(int turret) {
      return 2.5F;
   }

   @Override
   public final strictfp GameImage getCurrentImage() {
      // Needs a non-null team whose color index falls inside rotationSprites. A dead unit shows
      // the wreck whatever its team.
      return this.dead ? deadSprite : rotationSprites[this.team.getColorIndex()];
   }

   @Override
   public final strictfp GameImage getTurretImage(int turret) {
      return turretSprite;
   }

   @Override
   public final strictfp boolean tryRemove() {
      // Always reports the removal as done. It spawns an explosion at the hull's position,
      // switches to the wreck sprite, stops movement and makes the wreck unselectable.
      Game.getInstance().effects.createExplosion(posX, posY, posZ);
      currentImage = deadSprite;
      this.speed = 0;
      this.selectable = false;
      return true;
   }

   @Override
   public final strictfp void drawSelectionRing(float deltaSpeed) {
      super.drawSelectionRing(deltaSpeed);
      // The ring's radius of 240 matches the value from getMaxAttackRange.
      GameUtils.drawRange(this, 240.0F);
   }

   @Override
   public final strictfp float getBuildRange(int turret) {
      return turret * 30;
   }

   @Override
   public final strictfp float getDamageFactor(int turret) {
      return 0.08F;
   }

   @Override
   public final strictfp float getTurretSize(int turret) {
      return 15.0F;
   }

   @Override
   public final strictfp boolean canAttack() {
      return true;
   }

   @Override
   public final strictfp float getMaxAttackRange() {
      return 240.0F;
   }

   @Override
   public final strictfp PointF getTurretPoint(int turret) {
      float offset;
      // Turret 0 sits 22 units forward along the heading, and any other index sits 4 units
      // forward. For example, an angle of 0 puts turret 0 at (posX + 22, posY).
      if(turret == 0) {
         offset = 22.0F;
      } else {
         offset = 4.0F;
      }

      float pointX = this.posX + MathUtil.cos(angle) * offset;
      float pointY = offset * MathUtil.sin(angle) + this.posY;
      // tempPoint is reused, so the next call overwrites the returned point; copy it if it must be
      // kept.
      tempPoint.set(pointX, pointY);
      return tempPoint;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.battleShip;
   }

   @Override
   public final strictfp boolean isGroundUnit() {
      return false;
   }
}
