/*
 * Land factory building with two levels; an upgrade flag drives its build list, level, upgrade key
 * and team-coloured front image. Shared images are loaded once into static fields by loadImages,
 * which must run before construction because the constructor reads them. The upgrade arrives as a
 * shot event carrying the upgrade action's id. applyOrder routes that event to onHit(2), which
 * sets the flag and refreshes the image. Saved state writes the flag and a spare byte ahead of the
 * base state, and reading follows the same order.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.actions.UnitAction;
import com.prideto.rts.game.units.actions.SetRallyAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.io.IOException;
import java.util.ArrayList;

public final class LandFactory extends TurretColors {
   static GameImage frontImage = null;
   static GameImage frontT2Image = null;
   static GameImage backImage = null;
   /**
    * Team-coloured copies of the front images, indexed by team colour index; loadImages replaces
    * each array as a whole.
    */
   static GameImage[] frontFrames = new GameImage[8];
   static GameImage[] frontT2Frames = new GameImage[8];
   static GameImage deadImage = null;
   /**
    * One upgrade action shared by every factory; its id identifies upgrade orders in applyOrder
    * and supplies the key in getUpgradeKey.
    */
   static UiAction upgradeAbility = new LandFactoryUpgrade();
   /**
    * False at level 1 and true at level 2; saved by writeState and restored by readState.
    */
   boolean upgraded;

   public static strictfp void loadImages() {
      Game g = Game.getInstance();
      frontImage = g.imageLoader.loadImage(R.drawable.land_factory_front);
      frontT2Image = g.imageLoader.loadImage(R.drawable.land_factory_front_t2);
      backImage = g.imageLoader.loadImage(R.drawable.land_factory_back);
      deadImage = g.imageLoader.loadImage(R.drawable.land_factory_dead);
      frontFrames = Team.createTeamImages(frontImage);
      frontT2Frames = Team.createTeamImages(frontT2Image);
   }

   /**
    * Fills targetArray in display order: the rally point, then the upgrade only at level 1, then
    * four basic units, then four more units at level 2 and above.
    */
   public static strictfp void addBuildOptions(ArrayList targetArray, int level) {
      targetArray.add(new SetRallyAction());
      if (level == 1) {
         targetArray.add(upgradeAbility);
      }

      targetArray.add(new UnitAction(UnitId.builder));
      targetArray.add(new UnitAction(UnitId.tank));
      targetArray.add(new UnitAction(UnitId.hoverTank));
      targetArray.add(new UnitAction(UnitId.artillery));
      if (level >= 2) {
         targetArray.add(new UnitAction(UnitId.hovercraft));
         targetArray.add(new UnitAction(UnitId.heavyTank));
         targetArray.add(new UnitAction(UnitId.heavyHoverTank));
         targetArray.add(new UnitAction(UnitId.laserTank));
      }
   }

   public LandFactory(boolean isVisual) {
      super(isVisual);
      this.currentImage = frontImage;
      this.overlayImage = backImage;
      this.initImage(this.currentImage);
      this.radius = 30.0F;
      this.selectionRadius = this.radius;
      this.maxHealth = 1200.0F;
      this.health = this.maxHealth;
      this.renderLayer = 3;
      this.footprintRect.set(-1, -1, 1, 1);
      this.selectionRect.set(-1, -1, 1, 3);
   }

   @Override
   public final strictfp void readState(DataReader d) throws IOException {
      // A true flag restores the upgrade through onHit(2), which also refreshes the image; fields
      // must be read in the order writeState wrote them.
      boolean b = d.stream.readBoolean();
      if (b) {
         this.onHit(2);
      }

      // Reads and discards the spare byte that writeState writes as 0, so the base state that
      // follows is read from the right place.
      d.stream.readByte();
      super.readState(d);
   }

   @Override
   public final strictfp void writeState(DataWriter d) throws IOException {
      d.writeBoolean(this.upgraded);
      d.writeByte(0);
      super.writeState(d);
   }

   @Override
   public final strictfp ArrayList getActions() {
      return UnitId.landFactory.getBuildList(this.getLevel());
   }

   @Override
   public final strictfp String getUpgradeKey() {
      // Once upgraded there is no further upgrade, so the key becomes "-1".
      return !this.upgraded ? upgradeAbility.getId() : "-1";
   }

   @Override
   public final strictfp int getLevel() {
      return this.upgraded ? 2 : 1;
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
   public final strictfp void updateImage() {
      super.updateImage();
      // The back overlay is drawn only while the factory is alive, which matches onDeath clearing
      // it.
      if (this.dead) {
         this.overlayImage = null;
      } else {
         this.overlayImage = backImage;
      }
   }

   @Override
   public final strictfp GameImage getCurrentImage() {
      // A dead factory shows the wreck, and a factory with no team uses the last team frame;
      // otherwise the team colour index picks the level 1 or level 2 frame.
      return this.dead ? deadImage : (this.team == null ? frontFrames[frontFrames.length - 1] : (!this.upgraded ? frontFrames[this.team.getColorIndex()] : frontT2Frames[this.team.getColorIndex()]));
   }

   @Override
   public final strictfp boolean onDeath() {
      Game g = Game.getInstance();
      g.effects.createExplosion(this.posX, this.posY, this.posZ);
      this.overlayImage = null;
      this.currentImage = deadImage;
      this.renderLayer = 0;
      this.selectable = false;
      EffectLibrary.play(EffectLibrary.SMOKE, 0.8F, this.posX, this.posY);
      return true;
   }

   @Override
   public final strictfp UnitType getUnitType() {
      return UnitId.landFactory;
   }

   @Override
   public final strictfp void applyOrder(ShotEvent order) {
      // Only orders carrying the upgrade action's id are handled here; any other order goes to the
      // base class.
      if (upgradeAbility.matchesId(order.unitType)) {
         this.onHit(2);
      } else {
         super.applyOrder(order);
      }

   }

   @Override
   public final strictfp TurretController createQueue() {
      return new LandFactoryBehaviour(this);
   }

   @Override
   public final strictfp void onHit(int targetLevel) {
      // Level 1 clears the upgrade and level 2 sets it if it is not yet set; any other level
      // leaves the flag unchanged, and the image is refreshed in every case.
      if (targetLevel == 1) {
         this.upgraded = false;
      } else if (targetLevel == 2 && !this.upgraded) {
         this.upgraded = true;
      }

      this.updateImage();
   }
}
