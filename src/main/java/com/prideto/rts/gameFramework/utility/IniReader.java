/*
 * Loads the whole stream into memory, takes its CRC32, and parses it into a map from section name
 * to key-value map. The getters look a value up by section and key: the optional ones return the
 * given default when it is missing, and a malformed value throws a RuntimeException naming the
 * section, key and path. The required ones throw when the key is missing. close empties the map,
 * after which every lookup acts as missing.
 */
package com.prideto.rts.gameFramework.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.CRC32;

/**
 * Reads an ini file: [section] lines and key=value lines, both sides trimmed; blank lines and
 * lines starting with # or ; are skipped. Keys are case-sensitive. The checksum is a CRC32 of the
 * file bytes, the same on every device.
 */
public class IniReader {
   public String path;
   int checksum;
   HashMap<String, HashMap<String, String>> sections = new HashMap<String, HashMap<String, String>>();

   public IniReader(InputStream in, String path) throws IOException {
      this.path = path;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      // Reads to the end of the stream in 4096-byte chunks; the stream itself is left open.
      while ((n = in.read(buffer)) != -1) {
         bytes.write(buffer, 0, n);
      }
      byte[] data = bytes.toByteArray();
      CRC32 crc = new CRC32();
      crc.update(data);
      // The cast keeps the low 32 bits, so a CRC of 2^31 or more comes out negative.
      checksum = (int) crc.getValue();
      HashMap<String, String> section = null;
      // Decoded as UTF-8 and split on any of the three line-ending styles.
      for (String line : new String(data, "UTF-8").split("\r\n|\r|\n")) {
         line = line.trim();
         if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
            continue;
         }
         if (line.startsWith("[") && line.endsWith("]")) {
            String name = line.substring(1, line.length() - 1).trim();
            // A repeated section header reopens the same map, so its keys merge with the earlier
            // ones.
            section = sections.get(name);
            if (section == null) {
               section = new HashMap<String, String>();
               sections.put(name, section);
            }
            continue;
         }
         int eq = line.indexOf('=');
         // A key line before any section header, or a line with no '=', aborts the whole read.
         if (eq < 0 || section == null) {
            throw new RuntimeException("Cannot read line:'" + line + "' in " + path);
         }
         // Split at the first '=', so "a = b=c" gives key "a" and value "b=c"; a later duplicate
         // key overwrites the earlier value.
         section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
      }
   }

   public void close() {
      sections.clear();
   }

   public int getChecksum() {
      return checksum;
   }

   String find(String section, String key) {
      HashMap<String, String> values = sections.get(section);
      // A missing section and a missing key both give null.
      return values == null ? null : values.get(key);
   }

   RuntimeException badValue(String section, String key, String value, String expected) {
      return new RuntimeException("[" + section + "]" + key + ": expected " + expected + ", not:'" + value + "' in " + path);
   }

   public String getString(String section, String key) {
      String value = find(section, key);
      if (value == null) {
         throw new RuntimeException("Missing required key:" + key + " in section:[" + section + "] of " + path);
      }
      return value;
   }

   public String getString(String section, String key, String def) {
      String value = find(section, key);
      return value == null ? def : value;
   }

   public Integer getInt(String section, String key, Integer def) {
      String value = find(section, key);
      if (value == null) {
         return def;
      }
      try {
         // Only decimal integers parse; "1.5" or "0x10" becomes a badValue error.
         return Integer.valueOf(value);
      } catch (NumberFormatException e) {
         throw badValue(section, key, value, "an integer");
      }
   }

   public Short getShort(String section, String key, Short def) {
      String value = find(section, key);
      if (value == null) {
         return def;
      }
      try {
         return Short.valueOf(value);
      } catch (NumberFormatException e) {
         throw badValue(section, key, value, "a short integer");
      }
   }

   public Float getFloat(String section, String key, Float def) {
      String value = find(section, key);
      if (value == null) {
         return def;
      }
      try {
         return Float.valueOf(value);
      } catch (NumberFormatException e) {
         throw badValue(section, key, value, "a number");
      }
   }

   public Boolean getBoolean(String section, String key, Boolean def) {
      String value = find(section, key);
      if (value == null) {
         return def;
      }
      // Case is ignored, but any word other than true or false, such as "yes" or "1", is an error.
      if (value.equalsIgnoreCase("true")) {
         return Boolean.TRUE;
      }
      if (value.equalsIgnoreCase("false")) {
         return Boolean.FALSE;
      }
      throw badValue(section, key, value, "true or false");
   }

   /**
    * "#RRGGBB" or "#AARRGGBB" as an ARGB int; six digits are opaque.
    */
   public Integer getColor(String section, String key, Integer def) {
      String value = find(section, key);
      if (value == null) {
         return def;
      }
      try {
         if (value.startsWith("#") && value.length() == 7) {
            // Six hex digits get alpha 0xFF OR'ed in, so "#FF0000" gives 0xFFFF0000.
            return Integer.valueOf(0xFF000000 | Integer.parseInt(value.substring(1), 16));
         }
         if (value.startsWith("#") && value.length() == 9) {
            // Eight hex digits can exceed an int, so they are parsed as a long and cast, keeping
            // the bits: "#80FFFFFF" gives 0x80FFFFFF.
            return Integer.valueOf((int) Long.parseLong(value.substring(1), 16));
         }
      } catch (NumberFormatException e) {
      }
      // Reached by a parse failure or by a wrong length or missing '#', so both report the same
      // error.
      throw badValue(section, key, value, "a colour #RRGGBB or #AARRGGBB");
   }

   public int getRequiredInt(String section, String key) {
      // Checking with getString first makes a missing key throw the "Missing required key" error,
      // so the null default passed next is never unboxed.
      getString(section, key);
      return getInt(section, key, null).intValue();
   }

   public float getRequiredFloat(String section, String key) {
      getString(section, key);
      return getFloat(section, key, null).floatValue();
   }

   public boolean getRequiredBoolean(String section, String key) {
      getString(section, key);
      return getBoolean(section, key, null).booleanValue();
   }
}
