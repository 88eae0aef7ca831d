package com.prideto.rts.game.units.air;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

/**
 * Base for air units: they fly over any terrain and share one set of team-coloured icons.
 */
public abstract class UnitRegistry extends BaseUnit {
   public static GameImage airIcon = null;
   public static GameImage[] airImages = new GameImage[8];

   public UnitRegistry(boolean isPrototype) {
      super(isPrototype);
   }

   public static void loadIcons() {
      // No air icon exists yet; the land icon stands in.
      airIcon = Game.getInstance().imageLoader.loadImage(R.drawable.unit_icon_land);
      airImages = Team.createTeamImages(airIcon);
   }

   @Override
   public GameImage getIcon() {
      return this.team.id == -1 ? null : airImages[this.team.getColorIndex()];
   }

   @Override
   public MoveType getMovementType() {
      return MoveType.AIR;
   }

   @Override
   public boolean tryRemove() {
      super.tryRemove();
      this.afterDeath();
      this.posZ = 0.0F;
      return true;
   }
}
