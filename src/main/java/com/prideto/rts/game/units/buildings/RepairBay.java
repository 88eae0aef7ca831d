/*
 * Runs a stationary repair building that, while active, alive and not disabled, repairs one
 * damaged friendly unit within 230 each time its timer passes 40. The target is picked by a full
 * scan of all units, and repair beams are advanced and drawn through Builder's segment helpers,
 * which use this class as a Drawable with its two corner-point arrays. It cannot shoot, reports
 * zero armor and damage modifier, and on death leaves a smoking, unselectable wreck.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.Drawable;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.RepairAction;
import com.prideto.rts.game.units.actions.ReclaimAction;
import com.prideto.rts.game.units.vehicles.Builder;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;

public final class RepairBay extends BuildingBase implements Drawable {
   static GameImage repairImage = null;
   static GameImage[] repairImages = new GameImage[8];
   static GameImage repairDeadImage = null;
   /**
    * Built once in the static block and returned as-is by every bay's getActions, so changing it
    * changes all bays.
    */
   static ArrayList repairActions;
   float repairTimer;
   Rect repairBounds = new Rect();
   Rect repairTargetBounds = new Rect();
   PointF[] cornerPoints = new PointF[6];
   /**
    * Allocated in the constructor to the same length as cornerPoints; getTargetPoints hands this
    * array out directly.
    */
   PointF[] transformedCorners;

   static {
      (repairActions = new ArrayList()).add(new ReclaimAction());
      repairActions.add(new RepairAction());
   }

   public RepairBay(boolean flag) {
      super(flag);
      this.transformedCorners = new PointF[this.cornerPoints.length];
      this.currentImage = repairImage;
      this.initImage(repairImage);
      this.radius = 30.0F;
      this.selectionRadius = this.radius;
      this.maxHealth = 1000.0F;
      this.health = this.maxHealth;
      this.footprintRect.set(-1, -1, 1, 1);
      this.selectionRect.set(-1, -1, 1, 2);

      // Both arrays are filled with separate points, so callers of getPathPoints and
      // getTargetPoints never see null entries.
      for(int i = 0; i < this.cornerPoints.length; ++i) {
         this.cornerPoints[i] = new PointF();
         this.transformedCorners[i] = new PointF();
      }

   }

   public static strictfp void loadImages() {
      Game game = Game.getInstance();
      repairImage = game.imageLoader.loadImage(R.drawable.repair_bay);
      repairDeadImage = game.imageLoader.loadImage(R.drawable.repair_bay_dead);
      repairImages = Team.createTeamImages(repairImage);
   }

   @Override
   public final strictfp void update(float delta) {
      super.update(delta);
      if (this.isActive() && !this.dead) {
         // The timer grows even while disabled, so a bay re-enabled after 40 units repairs on its
         // very next update.
         this.repairTimer += delta;
         if (this.isRepairEnabled() && this.repairTimer > 40.0F) {
            // Reset to zero rather than reduced by 40, so any overshoot is dropped; stepping from
            // 39 to 42 starts the next wait from 0.
            this.repairTimer = 0.0F;
            // pick the friendly damaged unit in range (230 squared) with the lowest health
            BaseUnit2 target = null;
            BaseUnit2[] units = BaseUnit2.allUnits.toArray();
            int count = BaseUnit2.allUnits.size();
            // -1 marks that no candidate has been found yet.
            float lowestHealth = -1.0F;

            for(int i = 0; i < count; ++i) {
               BaseUnit2 unit = units[i];
               // Health is compared in absolute terms, not as a fraction: a unit at 80 of 100 wins
               // over one at 300 of 1000, and on a tie the earlier unit is kept.
               if (!unit.dead && unit.team == this.team && unit.health < unit.maxHealth && unit != this && MathUtil.distanceSq(this.posX, this.posY, unit.posX, unit.posY) < 52900.0F && (lowestHealth == -1.0F || lowestHealth > unit.health)) {
                  lowestHealth = unit.health;
                  target = unit;
               }
            }

            // With no target the timer is still reset, so the next scan waits another 40.
            if (target != null) {
               this.repair(target);
            }
         }

         if (!this.dead) {
            // Segments are stepped on every active update, not just on repair ticks.
            Builder.updateSegments(delta, this);
         }
      }

   }

   @Override
   public final strictfp void onHit(int newTier) {
   }

   @Override
   public final strictfp void fireWeapon(BaseUnit2 target, int weaponIndex) {
      // Callers must never route a fire request to this building.
      throw new RuntimeException("Unit cannot shoot");
   }

   @Override
   public final strictfp void writeState(DataWriter writer) throws IOException {
      super.writeState(writer);
   }

   @Override
   public final strictfp void readState(DataReader reader) throws IOException {
      super.readState(reader);
   }

   @Override
   public final strictfp ArrayList getActions() {
      return repairActions;
   }

   @Override
   public final strictfp float getBuildRange(int turret) {
      // Matches the scan radius, 52900 being 230 squared, and the sight range and drawn range ring
      // below.
      return 230;
   }

   @Override
   public final strictfp float getNanoBuildSpeed() {
      return 0.2F;
   }

   @Override
   public final strictfp float getDamageModifier(int index) {
      return 0.0F;
   }

   @Override
   public final strictfp float getArmorAgainst(int index) {
      return 0.0F;
   }

   @Override
   public final strictfp boolean isMobile() {
      return false;
   }

   @Override
   public final strictfp boolean draw(float delta) {
      return super.draw(delta);
   }

   @Override
   public final strictfp PointF[] getPathPoints() {
      return this.cornerPoints;
   }

   @Override
   public final strictfp PointF[] getTargetPoints() {
      return this.transformedCorners;
   }

   @Override
   public final strictfp float getSightRange() {
      return 230.0F;
   }

   @Override
   public final strictfp void drawOverlay(float delta) {
      super.drawOverlay(delta);
      if (!this.dead) {
         Builder.drawSegments((Drawable) this);
      }

   }

   @Override
   public final strictfp boolean canRepair(BaseUnit2 unit) {
      return true;
   }

   @Override
   public final strictfp PointF getTurretPosition(int index) {
      PointF basePoint = this.getTurretPoint(index);
      float pointX = basePoint.x + 0.0F;
      // Lifts the beam origin 33 above the turret point; the result is the shared tempPoint,
      // overwritten on the next call.
      float pointY = basePoint.y - 33.0F;
      this.tempPoint.set(pointX, pointY);
      return this.tempPoint;
   }

   @Override
   public final strictfp GameImage getShadowImage() {
      return null;
   }

   @Override
   public final strictfp boolean onDeath() {
      Game game = Game.getInstance();
      // The grid is told of the change before the image and layer switch to the wreck.
      game.unitGrid.updateUnit(this);
      this.currentImage = repairDeadImage;
      this.renderLayer = 0;
      this.selectable = false;
      EffectLibrary.play(EffectLibrary.SMOKE, 0.8F, this.posX, this.posY);
      return false;
   }

   @Override
   public final strictfp void drawSelectionRing(float delta) {
      super.drawSelectionRing(delta);
      GameUtils.drawRange(this, 230.0F);
   }

   @Override
   public final strictfp GameImage getCurrentImage() {
      // Dead shows the wreck, a bay with no team the last team image, otherwise its team colour.
      return this.dead ? repairDeadImage : (this.team == null ? repairImages[repairImages.length - 1] : repairImages[this.team.getColorIndex()]);
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.repairbay;
   }

   /**
    * The bay repairs while it is not disabled.
    */
   strictfp boolean isRepairEnabled() {
      return !this.disabled;
   }
}
