package com.prideto.rts.game.map;

/**
 * The terrain of one map tile.
 */
public class Tile {
   public boolean water;
   public boolean deepWater;
   /** A resource pool: only extractors are built here. */
   public boolean hasResource;
}
