package com.prideto.rts.gameFramework.utility;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class IniReaderTest {
   static IniReader read(String text) throws Exception {
      return new IniReader(new ByteArrayInputStream(text.getBytes("UTF-8")), "units/x/a.ini");
   }

   static void fails(Runnable read, String... parts) {
      try {
         read.run();
         fail();
      } catch (RuntimeException e) {
         for (String part : parts) {
            assertTrue(e.getMessage(), e.getMessage().contains(part));
         }
      }
   }

   @Test
   public void typedAndRequiredKeys() throws Exception {
      final IniReader ini = read("# comment\n[core]\r\n price = 300 \n; other\nscale=0.5\nbio=TRUE\ncolor=#80FF0000\nbad=x\n\n[core]\nmass=7\n");
      assertEquals(300, ini.getRequiredInt("core", "price"));
      assertEquals(7, ini.getInt("core", "mass", null).intValue());
      assertEquals(0.5F, ini.getRequiredFloat("core", "scale"), 0.0F);
      assertTrue(ini.getRequiredBoolean("core", "bio"));
      assertEquals(0x80FF0000, ini.getColor("core", "color", null).intValue());
      assertEquals(4, ini.getInt("core", "missing", 4).intValue());
      assertEquals("d", ini.getString("other", "price", "d"));
      assertEquals(ini.getChecksum(), read("# comment\n[core]\r\n price = 300 \n; other\nscale=0.5\nbio=TRUE\ncolor=#80FF0000\nbad=x\n\n[core]\nmass=7\n").getChecksum());
      fails(new Runnable() { public void run() { ini.getRequiredInt("core", "maxHp"); } }, "maxHp", "[core]", "a.ini");
      fails(new Runnable() { public void run() { ini.getFloat("core", "bad", 1.0F); } }, "bad", "'x'", "a.ini");
      fails(new Runnable() { public void run() { ini.getBoolean("core", "bad", true); } }, "bad", "a.ini");
      fails(new Runnable() { public void run() { ini.getColor("core", "price", 0); } }, "price");
      fails(new Runnable() { public void run() { try { read("key=1\n"); } catch (Exception e) { throw new RuntimeException(e.getMessage()); } } }, "key=1", "a.ini");
   }
}
