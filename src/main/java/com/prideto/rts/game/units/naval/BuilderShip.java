/*
 * A naval construction unit on HoverRegistry that cannot attack but offers six build actions and
 * can assist buildings. The static sprites and the shared action list are set up once, by
 * loadSprites and by the static block. While the ship is alive, update advances its build beams
 * through Builder.updateSegments and drawOverlay draws them through Builder.drawSegments, passing
 * this ship to both. Each ship owns two six-point beam arrays and exposes them through
 * getPathPoints and getTargetPoints. draw also puts a scaled charge or reclaim light over the
 * single turret.
 */
package com.prideto.rts.game.units.naval;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.Drawable;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.actions.UnitBuildRequirement;
import com.prideto.rts.game.units.buildings.BuildingBase;
import com.prideto.rts.game.units.vehicles.Builder;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.util.ArrayList;

public final class BuilderShip extends HoverRegistry implements Drawable {
   static GameImage deadSprite = null;
   static GameImage sprite = null;
   static GameImage turretSprite = null;
   static GameImage shadowSprite = null;
   static GameImage[] rotationSprites = new GameImage[8];
   /**
    * Each action asks to build one unit type. All six are put into actions in the static block
    * below.
    */
   static UiAction extractorAction = new UnitBuildRequirement(UnitId.extractor);
   static UiAction turretAction = new UnitBuildRequirement(UnitId.turret);
   static UiAction antiAirTurretAction = new UnitBuildRequirement(UnitId.antiAirTurret);
   static UiAction landFactoryAction = new UnitBuildRequirement(UnitId.landFactory);
   static UiAction seaFactoryAction = new UnitBuildRequirement(UnitId.seaFactory);
   static UiAction fabricatorAction = new UnitBuildRequirement(UnitId.fabricator);
   /**
    * A single list shared by every builder ship. It is filled once, when the class initialises, in
    * this order: extractor, turret, anti-air turret, land factory, sea factory, fabricator.
    */
   static ArrayList actions;
   /**
    * Six beam start points per ship, paired index by index with beamEnds, which is sized from this
    * array so both always have the same length.
    */
   PointF[] beamStarts = new PointF[6];
   PointF[] beamEnds = new PointF[beamStarts.length];
   Rect bounds = new Rect();

   static {
      actions = new ArrayList<>();
      actions.add(extractorAction);
      actions.add(turretAction);
      actions.add(antiAirTurretAction);
      actions.add(landFactoryAction);
      actions.add(seaFactoryAction);
      actions.add(fabricatorAction);
   }

   public BuilderShip(boolean flag) {
      super(flag);
      // Reads the static sprite, so loadSprites should have run first; otherwise initImage
      // receives null.
      initImage(sprite);
      radius = 13.0F;
      selectionRadius = radius;
      maxHealth = 500.0F;
      health = maxHealth;
      currentImage = sprite;
      // Every slot of both arrays gets its own PointF here, so no entry is null once construction
      // finishes.
      for (int i = 0; i < beamStarts.length; i++) {
         beamStarts[i] = new PointF();
         beamEnds[i] = new PointF();
      }
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.imageLoader.loadImage(R.drawable.builder_ship);
      deadSprite = game.imageLoader.loadImage(R.drawable.builder_ship_dead);
      turretSprite = game.imageLoader.loadImage(R.drawable.builder_ship_turret);
      rotationSprites = Team.createTeamImages(sprite);
      shadowSprite = copyImage(sprite, sprite.width, sprite.height);
   }

   @Override
   public final strictfp boolean isShadowVisible() {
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
   public final strictfp float getNanoBuildSpeed() {
      return 1.3F;
   }

   @Override
   public final strictfp float getAcceleration() {
      return 1.9F;
   }

   @Override
   public final strictfp float getFriction() {
      return 0.12F;
   }

   @Override
   public final strictfp float getMaxSpeed() {
      return 0.8F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
      // Beam segments advance only while the ship is alive. drawOverlay applies the same check
      // before drawing them.
      if (!dead) {
         Builder.updateSegments(deltaSpeed, this);
      }
   }

   @Override
   public final strictfp void onActionToggle(UiAction action, boolean flag) {}

   /**
    * Does nothing. Together with canAttack returning false, this leaves the ship with no weapon.
    */
   @Override
   public final strictfp void fireWeapon(BaseUnit2 target, int turret) {}

   @Override
   public final strictfp ArrayList getActions() {
      // Returns the shared static list itself, not a copy, so a change made through it affects
      // every builder ship.
      return actions;
   }

   @Override
   public final strictfp int getBuildRange() {
      // This overload returns a fixed 125 for the unit. The per-turret overload below returns 30
      // for any turret index.
      return 125;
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
      return 1;
   }

   @Override
   public final strictfp float getMaxRange() {
      return 6000.0F;
   }

   @Override
   public final strictfp float getShootDelay(int turret) {
      return 120 - turret * 28;
   }

   @Override
   public final strictfp boolean draw(float deltaSpeed) {
      boolean result = false;
      if (super.draw(deltaSpeed)) {
         Game game = Game.getInstance();
         GameUtils.updateAnimation(this);
         if (!dead) {
            // Build light over the turret, scaled by its current animation state
            float scale = dischargeTimer[0] / 30.0F;
            // The scale is dischargeTimer[0] / 30. For example, a timer of 15 gives half size and
            // 30 gives full size. At 0 the light is skipped entirely.
            if (scale != 0.0F) {
               PointF start = getTurretPosition(0);
               // save and restore bracket the translate and scale so that later draws use the
               // untransformed canvas.
               game.graphics.save();
               // Subtracting the view offset turns world coordinates into screen coordinates.
               // Subtracting posZ raises the light with the hull's height.
               game.graphics.translate(start.x - game.viewX, start.y - game.viewY - posZ);
               game.graphics.scale(scale, scale);
               // The reclaim image is drawn while the ship is reclaiming, and the charge image
               // otherwise.
               if (isReclaiming()) {
                  game.graphics.drawImage(Builder.dechargeImage, 0.0F, 0.0F, null);
               } else {
                  game.graphics.drawImage(Builder.chargeImage, 0.0F, 0.0F, null);
               }
               game.graphics.restore();
            }
         }
         result = true;
      }
      // False only when the base draw reported that nothing was drawn. A dead ship skips the light
      // but still returns true.
      return result;
   }

   @Override
   public final strictfp PointF[] getPathPoints() {
      // Returns the live array rather than a copy, so callers share this ship's points.
      return beamStarts;
   }

   @Override
   public final strictfp GameImage getShadowImage() {
      return shadowSprite;
   }

   @Override
   public final strictfp float getReloadTime(int turret) {
      return 3.5F;
   }

   @Override
   public final strictfp GameImage getCurrentImage() {
      return dead ? deadSprite : rotationSprites[team.getColorIndex()];
   }

   @Override
   public final strictfp void drawOverlay(float deltaSpeed) {
      super.drawOverlay(deltaSpeed);
      if (!dead) {
         Builder.drawSegments((Drawable) this);
      }
   }

   @Override
   public final strictfp boolean canAssist(BaseUnit2 unit) {
      // Only buildings can be assisted. A null unit also gives false, because instanceof is false
      // for null.
      return unit instanceof BuildingBase;
   }

   @Override
   public final strictfp GameImage getTurretImage(int turret) {
      return turretSprite;
   }

   @Override
   public final strictfp boolean tryRemove() {
      // Always reports the removal as done. It leaves a stopped, unselectable wreck with an
      // explosion at its position.
      Game.getInstance().effects.createExplosion(posX, posY, posZ);
      currentImage = deadSprite;
      speed = 0;
      selectable = false;
      return true;
   }

   @Override
   public final strictfp float getBuildRange(int turret) {
      return 30.0F;
   }

   @Override
   public final strictfp PointF[] getTargetPoints() {
      return beamEnds;
   }

   @Override
   public final strictfp float getDamageFactor(int turret) {
      return 0.25F;
   }

   @Override
   public final strictfp float getTurretSize(int turret) {
      return 11.0F;
   }

   @Override
   public final strictfp boolean canAttack() {
      return false;
   }

   @Override
   public final strictfp float getMaxAttackRange() {
      return 240.0F;
   }

   @Override
   public final strictfp PointF getTurretPoint(int turret) {
      // The single turret sits 8 units forward along the heading. For example, an angle of 0 gives
      // (posX + 8, posY). tempPoint is reused, so copy the result if it must be kept.
      float pointX = posX + MathUtil.cos(angle) * 8.0F;
      float pointY = posY + MathUtil.sin(angle) * 8.0F;
      tempPoint.set(pointX, pointY);
      return tempPoint;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.builderShip;
   }
}
