package com.prideto.rts.game.units.naval;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuildBeamSource;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.action.Action;
import com.prideto.rts.game.units.action.BuildAction;
import com.prideto.rts.game.units.buildings.AssistableBuilding;
import com.prideto.rts.game.units.vehicles.Builder;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.util.ArrayList;

public final class BuilderShip extends HoverRegistry implements BuildBeamSource {
   static GameImage deadSprite = null;
   static GameImage sprite = null;
   static GameImage turretSprite = null;
   static GameImage shadowSprite = null;
   static GameImage[] rotationSprites = new GameImage[8];
   /**
    * These action objects and the list are static, so every BuilderShip shares them.
    */
   static Action extractorAction = new BuildAction(UnitId.extractor);
   static Action turretAction = new BuildAction(UnitId.turret);
   static Action antiAirTurretAction = new BuildAction(UnitId.antiAirTurret);
   static Action landFactoryAction = new BuildAction(UnitId.landFactory);
   static Action seaFactoryAction = new BuildAction(UnitId.seaFactory);
   static Action fabricatorAction = new BuildAction(UnitId.fabricator);
   /**
    * getActions returns this one list, and the order of the adds below is the order of the list.
    */
   static ArrayList actions;
   PointF[] beamStarts = new PointF[6];
   /**
    * Sized from beamStarts so the start and end arrays always have equal length.
    */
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
      // The size comes from the loaded sprite, so loadSprites must have run before any BuilderShip
      // is built.
      setSizeFromImage(sprite);
      radius = 13.0F;
      collisionRadius = radius;
      maxHp = 500.0F;
      hp = maxHp;
      bodyImage = sprite;
      // Fills every beam slot so getBeamStarts and getBeamEnds never hand out null entries.
      for (int i = 0; i < beamStarts.length; i++) {
         beamStarts[i] = new PointF();
         beamEnds[i] = new PointF();
      }
   }

   public static strictfp void loadSprites() {
      Game game = Game.getInstance();
      sprite = game.graphics.loadImage(R.drawable.builder_ship);
      deadSprite = game.graphics.loadImage(R.drawable.builder_ship_dead);
      turretSprite = game.graphics.loadImage(R.drawable.builder_ship_turret);
      rotationSprites = Team.createTeamImages(sprite);
      // The shadow is derived from the body sprite, so this must come after sprite is loaded.
      shadowSprite = createShadowImage(sprite, sprite.width, sprite.height);
   }

   @Override
   public final strictfp boolean isRenderable() {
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
   public final strictfp float getMoveSpeed() {
      return 1.3F;
   }

   @Override
   public final strictfp float getTurnRate() {
      return 1.9F;
   }

   @Override
   public final strictfp float getDrift() {
      return 0.12F;
   }

   @Override
   public final strictfp float getAcceleration() {
      return 0.8F;
   }

   @Override
   public final strictfp void update(float deltaSpeed) {
      super.update(deltaSpeed);
      // Building progress stops once the ship is dead.
      if (!dead) {
         Builder.updateBuild(deltaSpeed, this);
      }
   }

   @Override
   public final strictfp void executeAction(Action action, boolean flag) {}

   @Override
   public final strictfp void fire(BaseUnit2 target, int turret) {}

   @Override
   public final strictfp ArrayList getActions() {
      return actions;
   }

   @Override
   public final strictfp int getBuildRange() {
      return 125;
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
      return 1;
   }

   @Override
   public final strictfp float getMaxHealth() {
      return 6000.0F;
   }

   @Override
   public final strictfp float getRange(int turret) {
      // Same per-turret falloff as the battleship: turret 0 gives 120 and turret 1 gives 92.
      return 120 - turret * 28;
   }

   @Override
   public final strictfp boolean advance(float deltaSpeed) {
      // Stays false when the base advance fails, and nothing is drawn in that case.
      boolean result = false;
      if (super.advance(deltaSpeed)) {
         Game game = Game.getInstance();
         GameUtils.drawWaterEffect(this);
         if (!dead) {
            // Build light over the turret, scaled by its current animation state
            float scale = turretTimers[0] / 30.0F;
            // At a scale of 0 the light would be invisible, so the transform and draw are skipped.
            if (scale != 0.0F) {
               PointF start = getProjectileStart(0);
               // save and restore bracket the translate and scale so they do not carry into later
               // drawing.
               game.graphics.save();
               // World coordinates are turned into screen coordinates by subtracting the view
               // origin. The y value is lifted by the unit's height.
               game.graphics.translate(start.x - game.viewX, start.y - game.viewY - height);
               game.graphics.scale(scale, scale);
               if (isHighlighted()) {
                  game.graphics.drawImage(Builder.highlightedLight, 0.0F, 0.0F, null);
               } else {
                  game.graphics.drawImage(Builder.buildLight, 0.0F, 0.0F, null);
               }
               game.graphics.restore();
            }
         }
         result = true;
      }
      return result;
   }

   @Override
   public final strictfp PointF[] getBeamStarts() {
      return beamStarts;
   }

   @Override
   public final strictfp GameImage getShadowSprite() {
      return shadowSprite;
   }

   @Override
   public final strictfp float getSplashRadius(int turret) {
      return 3.5F;
   }

   @Override
   public final strictfp GameImage getCurrentSprite() {
      return dead ? deadSprite : rotationSprites[team.getColorIndex()];
   }

   @Override
   public final strictfp void updateEffects(float deltaSpeed) {
      super.updateEffects(deltaSpeed);
      if (!dead) {
         // Beams update only while the ship is alive.
         Builder.updateBeams((BuildBeamSource) this);
      }
   }

   @Override
   public final strictfp boolean canAssist(BaseUnit2 unit) {
      // Only buildings of type AssistableBuilding can be assisted.
      return unit instanceof AssistableBuilding;
   }

   @Override
   public final strictfp GameImage getTurretSprite(int turret) {
      return turretSprite;
   }

   @Override
   public final strictfp boolean onDeath() {
      Game.getInstance().effects.createExplosion(posX, posY, height);
      bodyImage = deadSprite;
      speed = 0;
      solid = false;
      return true;
   }

   @Override
   public final strictfp float getArmor(int turret) {
      return 30.0F;
   }

   @Override
   public final strictfp PointF[] getBeamEnds() {
      return beamEnds;
   }

   @Override
   public final strictfp float getDamageFactor(int turret) {
      return 0.25F;
   }

   @Override
   public final strictfp float getDamage(int turret) {
      return 11.0F;
   }

   @Override
   public final strictfp boolean canAttackLand() {
      return false;
   }

   @Override
   public final strictfp float getSightRangeMax() {
      return 240.0F;
   }

   @Override
   public final strictfp PointF getTurretPoint(int turret) {
      // The turret sits 8 units ahead of the centre along the heading. The shared tmpPoint is
      // overwritten on each call.
      float pointX = posX + MathUtil.cos(direction) * 8.0F;
      float pointY = posY + MathUtil.sin(direction) * 8.0F;
      tmpPoint.set(pointX, pointY);
      return tmpPoint;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.builderShip;
   }
}
