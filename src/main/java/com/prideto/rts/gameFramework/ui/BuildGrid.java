package com.prideto.rts.gameFramework.ui;

import android.graphics.Paint;

import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.gameFramework.Game;

/**
 * The placement grid: the map's tiles. snap finds the tile under a world point, and while a
 * building is being placed the tiles around it are outlined.
 */
public class BuildGrid {
   public float cellSize;
   /** The centre of the snapped tile, where a building stands. */
   public float snappedX;
   public float snappedY;
   /** Where the grid starts in the world: the map's origin. */
   public float offsetX;
   public float offsetY;
   public boolean visible;
   final Paint paint = new Paint();

   public BuildGrid() {
      this.paint.setARGB(60, 255, 255, 255);
      this.paint.setStyle(Paint.Style.STROKE);
   }

   public void snap(float worldX, float worldY) {
      GameMap map = Game.getInstance().map;
      map.setPixelPosition(worldX, worldY);
      this.cellSize = map.tileWidth;
      this.snappedX = map.cameraX + map.tileOffsetX;
      this.snappedY = map.cameraY + map.tileOffsetY;
      this.visible = true;
   }

   public void clear() {
      this.visible = false;
   }

   /**
    * Outlines the tiles within 4 of the snapped one, in screen pixels.
    */
   public void draw() {
      if (!this.visible) {
         return;
      }
      Game game = Game.getInstance();
      float reach = 4.5F * this.cellSize;
      for (float x = this.snappedX - reach; x <= this.snappedX + reach; x += this.cellSize) {
         game.graphics.drawLine((x - game.viewX) * game.zoom, (this.snappedY - reach - game.viewY) * game.zoom, (x - game.viewX) * game.zoom, (this.snappedY + reach - game.viewY) * game.zoom, this.paint);
      }
      for (float y = this.snappedY - reach; y <= this.snappedY + reach; y += this.cellSize) {
         game.graphics.drawLine((this.snappedX - reach - game.viewX) * game.zoom, (y - game.viewY) * game.zoom, (this.snappedX + reach - game.viewX) * game.zoom, (y - game.viewY) * game.zoom, this.paint);
      }
   }
}
