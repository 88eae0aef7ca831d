/*
 * Turns an Android drawable resource id or an input stream into a GameImage whose bitmap keeps the
 * file's own pixel size and can be written to. Both paths build the same decode options, decode
 * and wrap the bitmap; the stream path can also close the stream, rethrowing a close failure
 * unchecked.
 */
package com.prideto.rts.gameFramework.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes drawables and asset streams at their pixel size (no density scaling).
 */
public class ImageLoader {
   public Resources resources;

   public ImageLoader(Resources resources) {
      this.resources = resources;
   }

   public GameImage loadImage(int resId) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inScaled false stops density scaling, so width and height match the file; inMutable true
      // lets GameImage.setPixel and unlock write into the bitmap.
      options.inScaled = false;
      options.inMutable = true;
      return new GameImage(BitmapFactory.decodeResource(this.resources, resId, options));
   }

   /**
    * close = close the stream once decoded.
    */
   public GameImage loadImage(InputStream stream, boolean close) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = false;
      options.inMutable = true;
      Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
      if (close) {
         try {
            stream.close();
         } catch (IOException e) {
            throw new RuntimeException(e);
         }
      }
      return new GameImage(bitmap);
   }
}
