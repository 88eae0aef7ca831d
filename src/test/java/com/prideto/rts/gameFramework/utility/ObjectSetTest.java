/*
 * Checks that ObjectSet rejects duplicates and, on removal, moves its last element into the freed
 * slot, so the backing array stays packed with null after the used entries.
 */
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
      assertSame(units[19], set.getArray()[3]);
      assertNull(set.getArray()[19]);
      // units[19] now sits at index 3, so removing it pulls units[18] there; removing units[0]
      // then pulls units[17] into index 0, leaving 17 entries.
      assertTrue(set.remove(units[19]) && set.remove(units[0]));
      assertSame(units[17], set.getArray()[0]);
      assertEquals(17, set.size);
      assertTrue(set.contains(units[17]) && !set.contains(units[19]));
   }
}
