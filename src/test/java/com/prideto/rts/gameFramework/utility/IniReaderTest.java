/*
 * Tests that IniReader reads UTF-8 ini text into sections of trimmed key/value pairs, skipping #
 * and ; lines, accepting \r\n and merging a repeated section, and serves typed values with
 * defaults for absent keys. Each failed lookup or malformed line must throw a RuntimeException
 * naming the offending part and the file.
 */
package com.prideto.rts.gameFramework.utility;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import java.io.ByteArrayInputStream;

public class IniReaderTest {
   static IniReader read(String text) throws Exception {
      return new IniReader(new ByteArrayInputStream(text.getBytes("UTF-8")), "units/x/a.ini");
   }

   static void fails(ThrowingRunnable read, String part) {
      String message = assertThrows(RuntimeException.class, read).getMessage();
      // Using the message as the assertion text shows it when the part or the file name is
      // missing.
      assertTrue(message, message.contains(part) && message.contains("a.ini"));
   }

   @Test
   public void typedAndRequiredKeys() throws Exception {
      IniReader ini = read("# comment\n[core]\r\n price = 300 \n; other\nscale=0.5\nbio=TRUE\ncolor=#80FF0000\nbad=x\n\n[core]\nmass=7\n");
      assertEquals(300, ini.getRequiredInt("core", "price"));
      assertEquals(7, ini.getInt("core", "mass", null).intValue());
      assertEquals(0.5F, ini.getRequiredFloat("core", "scale"), 0.0F);
      assertTrue(ini.getRequiredBoolean("core", "bio"));
      assertEquals(0x80FF0000, ini.getColor("core", "color", null).intValue());
      assertEquals(4, ini.getInt("core", "missing", 4).intValue());
      assertEquals("d", ini.getString("other", "price", "d"));
      fails(() -> ini.getRequiredInt("core", "maxHp"), "maxHp");
      fails(() -> ini.getFloat("core", "bad", 1.0F), "'x'");
      fails(() -> ini.getBoolean("core", "bad", true), "bad");
      fails(() -> ini.getColor("core", "price", 0), "price");
      // A key=value line before any [section] header is rejected.
      fails(() -> read("key=1\n"), "key=1");
   }
}
