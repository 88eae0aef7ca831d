package com.prideto.rts.gameFramework;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Float maths for the game. Angles are in degrees, 0 along +X and 90 along +Y (screen down).
 */
public final class MathUtil {
   public static Random random = new Random();

   private MathUtil() {
   }

   /**
    * Moves a timer toward 0 by amount without crossing it.
    */
   public static strictfp float countdown(float value, float amount) {
      if (value > 0.0F) {
         return value > amount ? value - amount : 0.0F;
      } else {
         return value < -amount ? value + amount : 0.0F;
      }
   }

   /**
    * Moves current toward target by at most step.
    */
   public static strictfp float moveTowards(float current, float target, float step) {
      if (current < target) {
         return current + step < target ? current + step : target;
      } else {
         return current - step > target ? current - step : target;
      }
   }

   public static strictfp float randomRange(float min, float max) {
      return min + random.nextFloat() * (max - min);
   }

   /**
    * 0 to n-1.
    */
   public static strictfp int randomInt(int n) {
      return random.nextInt(n);
   }

   /**
    * min to max-1.
    */
   public static strictfp int randomRange(int min, int max) {
      return min + random.nextInt(max - min);
   }

   public static strictfp float distance(float x1, float y1, float x2, float y2) {
      return (float)Math.sqrt(distanceSq(x1, y1, x2, y2));
   }

   public static strictfp float distanceSq(float x1, float y1, float x2, float y2) {
      float dx = x2 - x1;
      float dy = y2 - y1;
      return dx * dx + dy * dy;
   }

   public static strictfp float sin(float degrees) {
      return (float)Math.sin(Math.toRadians(degrees));
   }

   public static strictfp float cos(float degrees) {
      return (float)Math.cos(Math.toRadians(degrees));
   }

   /**
    * Direction in degrees from (fromX, fromY) to (toX, toY).
    */
   public static strictfp float angle(float fromX, float fromY, float toX, float toY) {
      return (float)Math.toDegrees(Math.atan2(toY - fromY, toX - fromX));
   }

   public static strictfp float abs(float value) {
      return value < 0.0F ? -value : value;
   }

   public static strictfp float min(float a, float b) {
      return a < b ? a : b;
   }

   public static strictfp float pow(float base, float exponent) {
      return (float)Math.pow(base, exponent);
   }

   /**
    * The folder part of an asset path, without a trailing slash and without a leading "assets/".
    */
   public static String getAssetPath(String file) {
      String path = file.startsWith("assets/") ? file.substring(7) : file;
      int slash = path.lastIndexOf('/');
      return slash < 0 ? "" : path.substring(0, slash);
   }

   /**
    * Opens a file under the app's assets; null if it is missing.
    */
   public static InputStream openStream(String assetPath) {
      try {
         return Game.getInstance().context.getAssets().open(assetPath);
      } catch (IOException e) {
         return null;
      }
   }
}
