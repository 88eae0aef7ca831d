/*
 * Runs a two-tier aircraft factory whose tier drives its build list, upgrade key, level and
 * team-coloured image. An order matching the shared upgrade action's id is caught in applyOrder
 * and turned into onHit(2), which lifts tier 1 to 2 and refreshes the image. The tier is saved
 * before the inherited state and read back in that order, from version 17 data onward.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.SetRallyAction;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.actions.UnitAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.io.IOException;
import java.util.ArrayList;

public final class AirFactory extends TurretColors {
   static GameImage airFactoryImage = null;
   static GameImage airFactoryT2Image = null;
   /**
    * Eight empty slots until loadImages replaces them with per-team copies; getCurrentImage
    * indexes them by team colour and uses the last slot when there is no team.
    */
   static GameImage[] airFactoryImages = new GameImage[8];
   static GameImage[] airFactoryT2Images = new GameImage[8];
   static GameImage airFactoryDeadImage = null;
   /**
    * One instance shared by every factory; its id is both the tier 1 upgrade key and the order
    * type applyOrder intercepts.
    */
   static UiAction firstTierAction = new UpgradeT2Action();
   int tier = 1;
   float animTimer = 0.0F;

   public AirFactory(boolean flag) {
      super(flag);
      this.currentImage = airFactoryImage;
      this.setFrameWidth(40);
      this.setFrameHeight(61);
      this.radius = 30.0F;
      this.selectionRadius = this.radius;
      this.maxHealth = 1000.0F;
      this.health = this.maxHealth;
      this.footprintRect.set(-1, -1, 1, 1);
      this.selectionRect.set(-1, -1, 1, 2);
   }

   /**
    * Tier 1 gives four entries (rally, upgrade, helicopter, airShip); tier 2 drops the upgrade and
    * adds three more, giving six.
    */
   public static strictfp void addBuildableUnits(ArrayList list, int tier) {
      list.add(new SetRallyAction());
      if (tier == 1) {
         list.add(firstTierAction);
      }

      list.add(new UnitAction(UnitId.helicopter));
      list.add(new UnitAction(UnitId.airShip));
      if (tier > 1) {
         list.add(new UnitAction(UnitId.dropship));
         list.add(new UnitAction(UnitId.gunShip));
         list.add(new UnitAction(UnitId.amphibiousJet));
      }

   }

   public static strictfp void loadImages() {
      Game game = Game.getInstance();
      // The constructor copies airFactoryImage, so this must run before any factory is built or
      // its starting image is null.
      airFactoryImage = game.imageLoader.loadImage(R.drawable.air_factory);
      airFactoryT2Image = game.imageLoader.loadImage(R.drawable.air_factory_t2);
      airFactoryDeadImage = game.imageLoader.loadImage(R.drawable.air_factory_dead);
      airFactoryImages = Team.createTeamImages(airFactoryImage);
      airFactoryT2Images = Team.createTeamImages(airFactoryT2Image);
   }

   @Override
   public final strictfp void update(float delta) {
      super.update(delta);
      if (this.isActive() && !this.dead) {
         this.animTimer = MathUtil.countdown(this.animTimer, delta);
         // Reset to 27 once the countdown hits zero; frames wrap from 4 back to 0, a five-frame
         // loop.
         if (this.animTimer == 0.0F) {
            this.animTimer = 27.0F;
            ++this.frameIndex;
            if (this.frameIndex > 4) {
               this.frameIndex = 0;
            }
         }
      }

   }

   @Override
   public final strictfp void onHit(int newTier) {
      // Tier 1 always resets, 2 only upgrades from 1, and any other value leaves the tier alone;
      // the image is refreshed in every case.
      if (newTier == 1) {
         this.tier = 1;
      } else if (newTier == 2 && this.tier == 1) {
         this.tier = 2;
      }

      this.updateImage();
   }

   @Override
   public final strictfp void applyOrder(ShotEvent event) {
      if (event.unitType.equals(firstTierAction.getId())) {
         this.onHit(2);
      } else {
         super.applyOrder(event);
      }
   }

   @Override
   public final strictfp void writeState(DataWriter writer) throws IOException {
      // Tier goes first, so readState must read this int before the inherited state.
      writer.writeInt(this.tier);
      super.writeState(writer);
   }

   @Override
   public final strictfp void readState(DataReader reader) throws IOException {
      // Older saves carry no tier int and keep the default of 1; going through onHit ignores
      // values other than 1 and 2.
      if (reader.version >= 17) {
         this.onHit(reader.stream.readInt());
      }

      super.readState(reader);
   }

   @Override
   public final strictfp ArrayList getActions() {
      return UnitId.airFactory.getBuildList(this.tier);
   }

   @Override
   public final strictfp String getUpgradeKey() {
      // At tier 2 the key becomes the string -1 instead of the upgrade action's id.
      return this.tier == 1 ? firstTierAction.getId() : "-1";
   }

   @Override
   public final strictfp boolean isProducing() {
      return true;
   }

   @Override
   public final strictfp GameImage getShadowImage() {
      return null;
   }

   @Override
   public final strictfp boolean onDeath() {
      this.currentImage = airFactoryDeadImage;
      this.renderLayer = 0;
      this.selectable = false;
      this.explode(ExplosionSize.large);
      return true;
   }

   @Override
   public final strictfp GameImage getCurrentImage() {
      // Dead shows the wreck, no team the last team image, tier 1 the base colour and any higher
      // tier the T2 colour; frameIndex plays no part here.
      return this.dead ? airFactoryDeadImage : (this.team == null ? airFactoryImages[airFactoryImages.length - 1] : (this.tier == 1 ? airFactoryImages[this.team.getColorIndex()] : airFactoryT2Images[this.team.getColorIndex()]));
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.airFactory;
   }

   @Override
   public final strictfp int getLevel() {
      return this.tier;
   }
}
