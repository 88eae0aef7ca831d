package com.prideto.rts.gameFramework.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap with its size. Between lock() and unlock() pixel writes go to a buffer that unlock()
 * copies back in one go.
 */
public class GameImage {
   public Bitmap bitmap;
   public int width;
   public int height;
   public int flags;
   /** Filtered (smooth) scaling when drawn. */
   public boolean smoothing;
   private int[] pixels;

   public GameImage() {
   }

   public GameImage(Bitmap bitmap) {
      this.setBitmap(bitmap);
   }

   public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      this.width = bitmap.getWidth();
      this.height = bitmap.getHeight();
   }

   public void lock() {
      this.pixels = new int[this.width * this.height];
      this.bitmap.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
   }

   public void unlock() {
      this.bitmap.setPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
      this.pixels = null;
   }

   public int getPixel(int x, int y) {
      return this.pixels != null ? this.pixels[y * this.width + x] : this.bitmap.getPixel(x, y);
   }

   public void setPixel(int x, int y, int argb) {
      if (this.pixels != null) {
         this.pixels[y * this.width + x] = argb;
      } else {
         this.bitmap.setPixel(x, y, argb);
      }
   }

   /**
    * A mutable copy of the whole image.
    */
   public GameImage copy() {
      GameImage copy = new GameImage(this.bitmap.copy(Bitmap.Config.ARGB_8888, true));
      copy.flags = this.flags;
      copy.smoothing = this.smoothing;
      return copy;
   }
}
