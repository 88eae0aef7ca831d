package com.prideto.rts.gameFramework.localization;

import com.prideto.rts.gameFramework.Game;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's texts, read from assets/localization/strings.properties on first use.
 */
public final class Localizer {
   public static final String TABLE = "localization/strings.properties";
   /**
    * Goes up each time the table is (re)loaded, so callers can tell when cached texts are stale.
    */
   public static int version = 0;
   private static Properties texts;

   private Localizer() {
   }

   /**
    * The text for key, or the key itself when the table has none.
    */
   public static String getText(String key) {
      return getText(key, key);
   }

   /**
    * The text for key, or fallback when the table has none.
    */
   public static String getText(String key, String fallback) {
      if (texts == null) {
         load();
      }
      return texts.getProperty(key, fallback);
   }

   private static void load() {
      Properties table = new Properties();
      try {
         InputStream in = Game.getInstance().context.getAssets().open(TABLE);
         try {
            table.load(new InputStreamReader(in, "UTF-8"));
         } finally {
            in.close();
         }
      } catch (IOException e) {
         Game.log("Localizer", "Could not read " + TABLE + ": " + e);
      }
      texts = table;
      ++version;
   }
}
