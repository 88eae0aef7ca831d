package com.prideto.rts.gameFramework.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

/**
 * The whole map in small at the top of the sidebar, with the units the player can see and the
 * frame of the view. Turns points on it into world points and back.
 */
public class Minimap {
   public Rect rect = new Rect();
   GameImage mapImage;
   final Rect sourceRect = new Rect();
   final RectF destRect = new RectF();
   final Paint paint = new Paint();

   /**
    * As wide as the sidebar less a margin, with the map's proportions.
    */
   void updateLayout() {
      Game game = Game.getInstance();
      int margin = (int)(5.0F * game.displayScale);
      int left = (int)(game.screenWidth - game.sidebarWidth) + margin;
      int width = (int) game.sidebarWidth - 2 * margin;
      this.rect.set(left, margin, left + width, margin + width * game.map.getPixelHeight() / game.map.getPixelWidth());
   }

   /**
    * The world point shown under a screen point, or null when the point is not on the minimap.
    */
   public Point screenToWorld(float screenX, float screenY) {
      this.updateLayout();
      if (!this.rect.contains((int) screenX, (int) screenY)) {
         return null;
      }
      GameMap map = Game.getInstance().map;
      return new Point((int)((screenX - this.rect.left) * map.getPixelWidth() / this.rect.width()), (int)((screenY - this.rect.top) * map.getPixelHeight() / this.rect.height()));
   }

   public Point worldToScreen(int worldX, int worldY) {
      this.updateLayout();
      GameMap map = Game.getInstance().map;
      return new Point(this.rect.left + worldX * this.rect.width() / map.getPixelWidth(), this.rect.top + worldY * this.rect.height() / map.getPixelHeight());
   }

   /**
    * One pixel per tile, in the colours of the map view.
    */
   static GameImage createMapImage(GameMap map) {
      Bitmap bitmap = Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888);
      for (int x = 0; x < map.width; x++) {
         for (int y = 0; y < map.height; y++) {
            bitmap.setPixel(x, y, map.tiles[x][y].getColor());
         }
      }
      return new GameImage(bitmap);
   }

   public void draw() {
      Game game = Game.getInstance();
      this.updateLayout();
      if (this.mapImage == null) {
         this.mapImage = createMapImage(game.map);
      }
      this.sourceRect.set(0, 0, this.mapImage.width, this.mapImage.height);
      this.destRect.set(this.rect);
      game.graphics.drawImageRect(this.mapImage, this.sourceRect, this.destRect, null);
      float dot = 1.5F * game.displayScale;
      this.paint.setStyle(Paint.Style.FILL);
      for (BaseUnit2 unit : BaseUnit2.allUnits) {
         if (unit.dead || unit.carrier != null || unit.team == null || !unit.isReachable()) {
            continue;
         }
         Point point = this.worldToScreen((int) unit.posX, (int) unit.posY);
         this.paint.setColor(unit.team.color);
         game.graphics.drawRect(point.x - dot, point.y - dot, point.x + dot, point.y + dot, this.paint);
      }
      Point topLeft = this.worldToScreen(game.viewRect.left, game.viewRect.top);
      Point bottomRight = this.worldToScreen(game.viewRect.right, game.viewRect.bottom);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setColor(0xFFFFFFFF);
      game.graphics.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, this.paint);
   }
}
