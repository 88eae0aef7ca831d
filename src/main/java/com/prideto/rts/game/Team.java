package com.prideto.rts.game;

import android.graphics.Color;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.gameFramework.graphics.GameImage;

/**
 * A side in the game. The id is also the team's index in teams, in the unit grid buckets and in
 * the team-coloured image arrays.
 */
public class Team {
   public static final int MAX_TEAMS = 8;
   public static final int KEY_COLOR = 0xFF00FF00;
   public static final int[] COLORS = {0xFF3070FF, 0xFFE03030, 0xFFE0D030, 0xFF30D0D0, 0xFFB040E0, 0xFFF08020, 0xFFF0F0F0, 0xFF404040};
   public static Team[] teams = new Team[MAX_TEAMS];
   private static boolean unitsChanged = true;

   public final int id;
   public int color;
   public int credits;
   public int unitLimit = 100;
   /** Per tile [x][y]; 5 or more hides the tile from this team. Null means no fog. */
   public byte[][] fogMap;
   private int unitCount;

   public Team(int id) {
      this.id = id;
      this.color = COLORS[id];
      teams[id] = this;
   }

   public static Team getTeam(int id) {
      return id >= 0 && id < MAX_TEAMS ? teams[id] : null;
   }

   /**
    * Called when a unit joins or leaves the game, possibly before its team is set: the counts are
    * taken again on the next read.
    */
   public static void onUnitsChanged(BaseUnit2 unit) {
      unitsChanged = true;
   }

   private static void recount() {
      for (Team team : teams) {
         if (team != null) {
            team.unitCount = 0;
         }
      }
      BaseUnit2[] units = BaseUnit2.allUnits.getArray();
      for (int i = 0; i < BaseUnit2.allUnits.size; i++) {
         if (units[i].team != null && !units[i].dead) {
            units[i].team.unitCount++;
         }
      }
      unitsChanged = false;
   }

   public int getUnitCount() {
      if (unitsChanged) {
         recount();
      }
      return this.unitCount;
   }

   public int getUnitLimit() {
      return this.unitLimit;
   }

   public int getColorIndex() {
      return this.id;
   }

   public boolean isEnemy(Team other) {
      return other != null && other != this;
   }

   /**
    * True for the team itself.
    */
   public boolean isAlly(Team other) {
      return other == this;
   }

   public boolean canAfford(int cost) {
      return this.credits >= cost;
   }

   /**
    * Queued items are paid when queued, so the whole cost must be there.
    */
   public boolean canAffordQueued(int cost) {
      return this.credits >= cost;
   }

   /**
    * Adds credits (income, refunds); a negative amount pays.
    */
   public void addCredits(int amount) {
      this.credits += amount;
   }

   public static GameImage[] createTeamImages(GameImage image) {
      return createTeamImages(image, ColorMode.pureGreen);
   }

   /**
    * One copy of the image per team index, coloured with that index's colour.
    */
   public static GameImage[] createTeamImages(GameImage image, ColorMode mode) {
      GameImage[] images = new GameImage[MAX_TEAMS];
      float[] hsv = new float[3];
      for (int t = 0; t < MAX_TEAMS; t++) {
         GameImage copy = image.copy();
         Color.colorToHSV(COLORS[t], hsv);
         float hueShift = hsv[0] - 120.0F;
         copy.lock();
         for (int y = 0; y < copy.height; y++) {
            for (int x = 0; x < copy.width; x++) {
               int pixel = copy.getPixel(x, y);
               if (mode == ColorMode.pureGreen) {
                  if (pixel == KEY_COLOR) {
                     copy.setPixel(x, y, COLORS[t]);
                  }
               } else if (Color.alpha(pixel) != 0) {
                  Color.colorToHSV(pixel, hsv);
                  hsv[0] = (hsv[0] + hueShift + 360.0F) % 360.0F;
                  copy.setPixel(x, y, Color.HSVToColor(Color.alpha(pixel), hsv));
               }
            }
         }
         copy.unlock();
         images[t] = copy;
      }
      return images;
   }
}
