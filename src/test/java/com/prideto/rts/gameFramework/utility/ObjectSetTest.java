package com.prideto.rts.gameFramework.utility;

import static org.junit.Assert.*;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectSetTest {
   @Test
   public void removalKeepsTheArrayPacked() {
      TestWorld.start();
      ObjectSet set = new ObjectSet();
      BaseUnit2[] units = new BaseUnit2[20];
      for (int i = 0; i < units.length; i++) {
         units[i] = UnitId.tank.createUnit(true);
         assertTrue(set.add(units[i]));
      }
      assertFalse(set.add(units[3]));
      assertTrue(set.remove(units[3]));
      assertFalse(set.remove(units[3]));
      assertEquals(19, set.size);
      assertSame(units[19], set.getArray()[3]);
      assertNull(set.getArray()[19]);
      assertTrue(set.remove(units[19]));
      assertTrue(set.remove(units[0]));
      assertSame(units[18], set.getArray()[0]);
      for (int i = 0; i < set.size; i++) {
         assertTrue(set.contains(set.getArray()[i]));
      }
      assertFalse(set.contains(units[19]));
      assertEquals(17, set.toArray().length);
   }
}
