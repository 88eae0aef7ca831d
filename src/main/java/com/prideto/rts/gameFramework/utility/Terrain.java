package com.prideto.rts.gameFramework.utility;

import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.map.Tile;
import com.prideto.rts.gameFramework.Game;

/**
 * Ground height class per tile, [x][y]: 0 flat, 5 or more rough (buildings there need flat
 * ground), 10 never buildable. The static tests read the current map at a pixel position.
 */
public class Terrain {
   public int[][] tiles;

   public Terrain(int width, int height) {
      this.tiles = new int[width][height];
   }

   private static Tile tileAt(float px, float py) {
      GameMap map = Game.getInstance().map;
      map.toTile(px, py);
      return map.getTile(map.tileX, map.tileY);
   }

   public static boolean isWater(float px, float py) {
      Tile tile = tileAt(px, py);
      return tile != null && tile.water;
   }

   public static boolean isDeepWater(float px, float py) {
      Tile tile = tileAt(px, py);
      return tile != null && tile.deepWater;
   }
}
