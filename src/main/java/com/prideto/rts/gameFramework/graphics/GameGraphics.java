package com.prideto.rts.gameFramework.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The drawing surface of the frame being drawn. The view sets canvas before each frame; calls
 * take coordinates of the current transform (screen pixels, or view-relative world units once
 * Game.applyZoom has run).
 */
public class GameGraphics {
   public Canvas canvas;
   private final Paint smoothPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
   private final Rect srcRect = new Rect();
   private final RectF dstRect = new RectF();

   private Paint imagePaint(GameImage image, Paint paint) {
      return paint == null && image.smoothing ? this.smoothPaint : paint;
   }

   public void save() {
      this.canvas.save();
   }

   public void restore() {
      this.canvas.restore();
   }

   public void translate(float x, float y) {
      this.canvas.translate(x, y);
   }

   public void scale(float sx, float sy) {
      this.canvas.scale(sx, sy);
   }

   public void scaleAround(float sx, float sy, float px, float py) {
      this.canvas.scale(sx, sy, px, py);
   }

   public void rotate(float degrees, float px, float py) {
      this.canvas.rotate(degrees, px, py);
   }

   /**
    * Draws the image centred on (x, y).
    */
   public void drawImage(GameImage image, float x, float y, Paint paint) {
      this.canvas.drawBitmap(image.bitmap, x - image.width / 2.0F, y - image.height / 2.0F, this.imagePaint(image, paint));
   }

   /**
    * Draws the image centred on (x, y), turned by degrees around that point.
    */
   public void drawImageRotated(GameImage image, float x, float y, float degrees, Paint paint) {
      this.canvas.save();
      this.canvas.rotate(degrees, x, y);
      this.drawImage(image, x, y, paint);
      this.canvas.restore();
   }

   /**
    * Draws the image with its top-left corner at (left, top), scaled by scale.
    */
   public void drawImageScaled(GameImage image, float left, float top, Paint paint, float scale) {
      this.srcRect.set(0, 0, image.width, image.height);
      this.dstRect.set(left, top, left + image.width * scale, top + image.height * scale);
      this.canvas.drawBitmap(image.bitmap, this.srcRect, this.dstRect, this.imagePaint(image, paint));
   }

   /**
    * Draws the frame part of the image centred on (x, y), scaled by scale and turned by degrees
    * around that point.
    */
   public void drawFrameRotated(GameImage image, Rect frame, float x, float y, float degrees, float scale, Paint paint) {
      this.dstRect.set(x - frame.width() / 2.0F, y - frame.height() / 2.0F, x + frame.width() / 2.0F, y + frame.height() / 2.0F);
      this.canvas.save();
      this.canvas.rotate(degrees, x, y);
      this.canvas.scale(scale, scale, x, y);
      this.canvas.drawBitmap(image.bitmap, frame, this.dstRect, this.imagePaint(image, paint));
      this.canvas.restore();
   }

   /**
    * Draws the src part of the image (a frame) into dst.
    */
   public void drawImageRect(GameImage image, Rect src, RectF dst, Paint paint) {
      this.canvas.drawBitmap(image.bitmap, src, dst, this.imagePaint(image, paint));
   }

   public void drawRect(Rect rect, Paint paint) {
      this.canvas.drawRect(rect, paint);
   }

   public void drawRect(RectF rect, Paint paint) {
      this.canvas.drawRect(rect, paint);
   }

   public void drawRect(float left, float top, float right, float bottom, Paint paint) {
      this.canvas.drawRect(left, top, right, bottom, paint);
   }

   public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
      this.canvas.drawLine(x1, y1, x2, y2, paint);
   }

   public void drawCircle(float x, float y, float radius, Paint paint) {
      this.canvas.drawCircle(x, y, radius, paint);
   }

   public void drawText(String text, float x, float y, Paint paint) {
      this.canvas.drawText(text, x, y, paint);
   }
}
