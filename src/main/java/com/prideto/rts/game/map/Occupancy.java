package com.prideto.rts.game.map;

import android.graphics.Rect;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.buildings.BuildingBase;
import com.prideto.rts.gameFramework.Game;

/**
 * Which building stands on each tile, in two layers: landLayer for land tiles, seaLayer for water
 * tiles.
 */
public class Occupancy {
   public GameMap map;
   public BaseUnit2[][] landLayer;
   public BaseUnit2[][] seaLayer;

   public Occupancy(GameMap map) {
      this.map = map;
      this.landLayer = new BaseUnit2[map.width][map.height];
      this.seaLayer = new BaseUnit2[map.width][map.height];
   }

   /**
    * True when the tile is off the map, of the other kind (water for the land layer, land for the
    * sea layer) or holds a building.
    */
   public boolean isOccupied(BaseUnit2[][] layer, int x, int y) {
      Tile tile = this.map.getTile(x, y);
      return tile == null || tile.water != (layer == this.seaLayer) || layer[x][y] != null;
   }

   /**
    * flat: the building needs flat ground, so rough tiles (terrain 5 or more) count as occupied.
    */
   public boolean isOccupied(BaseUnit2[][] layer, int x, int y, boolean flat) {
      return this.isOccupied(layer, x, y) || flat && Game.getInstance().terrain.tiles[x][y] >= 5;
   }

   /**
    * Frees the tiles of the unit, then marks its footprint again while it is a live building.
    */
   public void refresh(BaseUnit2 unit) {
      for (int x = 0; x < this.map.width; x++) {
         for (int y = 0; y < this.map.height; y++) {
            if (this.landLayer[x][y] == unit) {
               this.landLayer[x][y] = null;
            }
            if (this.seaLayer[x][y] == unit) {
               this.seaLayer[x][y] = null;
            }
         }
      }
      if (!unit.dead && unit instanceof BuildingBase) {
         Rect footprint = ((BuildingBase)unit).footprintRect;
         this.map.toTile(unit.posX, unit.posY);
         int centreX = this.map.tileX;
         int centreY = this.map.tileY;
         for (int x = centreX + footprint.left; x <= centreX + footprint.right; x++) {
            for (int y = centreY + footprint.top; y <= centreY + footprint.bottom; y++) {
               Tile tile = this.map.getTile(x, y);
               if (tile != null) {
                  (tile.water ? this.seaLayer : this.landLayer)[x][y] = unit;
               }
            }
         }
      }
   }
}
