package com.prideto.rts.game.units.air;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

/**
 * Unarmed air transport. Placeholder art.
 */
public final class Dropship extends UnitRegistry {
   static GameImage image = null;
   static GameImage shadowImage = null;
   static GameImage[] teamImages = new GameImage[8];

   public Dropship(boolean isPrototype) {
      super(isPrototype);
      this.initImage(image);
      this.radius = 20.0F;
      this.selectionRadius = this.radius + 1.0F;
      this.maxHealth = 600.0F;
      this.health = this.maxHealth;
   }

   public static void loadImages() {
      image = Game.getInstance().imageLoader.loadImage(R.drawable.dropship);
      teamImages = Team.createTeamImages(image);
      shadowImage = copyImage(image);
   }

   @Override
   public GameImage getCurrentImage() {
      return teamImages[this.team.getColorIndex()];
   }

   @Override
   public GameImage getShadowImage() {
      return shadowImage;
   }

   @Override
   public float getMaxSpeed() {
      return 1.4F;
   }

   @Override
   public boolean canAttack() {
      return false;
   }

   @Override
   public UnitType getUnitType() {
      return UnitId.dropship;
   }
}
