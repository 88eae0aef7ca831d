package com.prideto.rts.game.map;

/**
 * The terrain of one map tile.
 */
public class Tile {
   public boolean water;
   public boolean deepWater;
   /** A resource pool: only extractors are built here. */
   public boolean hasResource;

   /**
    * The tile's colour on the map and the minimap.
    */
   public int getColor() {
      return this.deepWater ? 0xFF1A3A80 : (this.water ? 0xFF2F5FB0 : (this.hasResource ? 0xFF8A7A40 : 0xFF4A7A3A));
   }
}
