package com.prideto.rts.game.units.naval;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

/**
 * Base for naval units: they move on water and share one set of team-coloured icons.
 */
public abstract class HoverRegistry extends BaseUnit {
   public static GameImage waterIcon = null;
   public static GameImage[] waterImages = new GameImage[8];

   public HoverRegistry(boolean isPrototype) {
      super(isPrototype);
   }

   public static void loadIcons() {
      // No water icon exists yet; the hover icon stands in.
      waterIcon = Game.getInstance().imageLoader.loadImage(R.drawable.unit_icon_hover);
      waterImages = Team.createTeamImages(waterIcon);
   }

   @Override
   public GameImage getIcon() {
      return this.team.id == -1 ? null : waterImages[this.team.getColorIndex()];
   }

   @Override
   public MoveType getMovementType() {
      return MoveType.WATER;
   }

   @Override
   public boolean tryRemove() {
      super.tryRemove();
      this.afterDeath();
      return true;
   }
}
