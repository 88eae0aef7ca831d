package com.prideto.rts.game.map;

/**
 * A grid of tiles. Sizes are in tiles, tileWidth/tileHeight in pixels. The conversion helpers
 * leave their result in fields: toTile in tileX/tileY; setTile and setPixelPosition the tile's
 * top-left pixel in cameraX/cameraY, to which tileOffsetX/tileOffsetY (half a tile) add the
 * centre.
 */
public class GameMap {
   public int width;
   public int height;
   public int tileWidth;
   public int tileHeight;
   public boolean fogEnabled;
   public boolean hasTileData = true;
   public Tile[][] tiles;
   public int tileX;
   public int tileY;
   public int cameraX;
   public int cameraY;
   public int tileOffsetX;
   public int tileOffsetY;

   public GameMap(int width, int height, int tileWidth, int tileHeight) {
      this.width = width;
      this.height = height;
      this.tileWidth = tileWidth;
      this.tileHeight = tileHeight;
      this.tileOffsetX = tileWidth / 2;
      this.tileOffsetY = tileHeight / 2;
      this.tiles = new Tile[width][height];
      for (int x = 0; x < width; x++) {
         for (int y = 0; y < height; y++) {
            this.tiles[x][y] = new Tile();
         }
      }
   }

   public int getPixelWidth() {
      return this.width * this.tileWidth;
   }

   public int getPixelHeight() {
      return this.height * this.tileHeight;
   }

   public void toTile(float px, float py) {
      this.tileX = (int)Math.floor(px / this.tileWidth);
      this.tileY = (int)Math.floor(py / this.tileHeight);
   }

   public boolean isInBounds(int tx, int ty) {
      return tx >= 0 && ty >= 0 && tx < this.width && ty < this.height;
   }

   /**
    * Null outside the map.
    */
   public Tile getTile(int tx, int ty) {
      return this.isInBounds(tx, ty) ? this.tiles[tx][ty] : null;
   }

   public void setTile(int tx, int ty) {
      this.cameraX = tx * this.tileWidth;
      this.cameraY = ty * this.tileHeight;
   }

   /**
    * Snaps a pixel position to its tile.
    */
   public void setPixelPosition(float px, float py) {
      this.toTile(px, py);
      this.setTile(this.tileX, this.tileY);
   }
}
