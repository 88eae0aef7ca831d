/*
 * Checks BaseUnit2 across every unit type: creation as live unit or prototype, prototype
 * checksums, saving and reading state, the damage rules, and the team-aware unit grid query. Most
 * tests start a TestWorld and place units with TestWorld.place, then act on them directly.
 */
package com.prideto.rts.game.units;

import static org.junit.Assert.*;

import com.prideto.rts.game.Team;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseUnit2Test {
   @Test
   public void everyUnitIdCreatesItsUnitLiveAndAsPrototype() {
      Game game = TestWorld.start();
      for (UnitId id : UnitId.values()) {
         // A live unit is registered in allUnits; a prototype is not, and needs a team before
         // getCurrentImage is asked.
         BaseUnit2 live = id.createUnit(false);
         BaseUnit2 prototype = id.createUnit(true);
         assertTrue(id.name(), BaseUnit2.allUnits.contains(live));
         assertFalse(id.name(), BaseUnit2.allUnits.contains(prototype));
         assertSame(id.name(), id, ((BuilderUnit)live).getUnitType());
         prototype.team = game.playerTeam;
         assertNotNull(id.name(), ((BuilderUnit)prototype).getCurrentImage());
      }
      // Rebuilding the prototypes twice must give the same checksum, while the primary and
      // secondary tank prototypes are distinct objects.
      BaseUnit2.rebuildPrototypes();
      int checksum = BaseUnit2.computeChecksum();
      BaseUnit2.rebuildPrototypes();
      assertEquals(checksum, BaseUnit2.computeChecksum());
      assertNotSame(BaseUnit2.getPrototype(UnitId.tank), BaseUnit2.getSecondaryPrototype(UnitId.tank));
   }

   /** Every type, custom ones included, reads back what it wrote, to the last byte. */
   @Test
   public void unitsAreSavedAndReadBack() throws Exception {
      Game game = TestWorld.start();
      BaseUnit2 carrier = TestWorld.place(UnitId.hovercraft, game.playerTeam, 500.0F, 150.0F);
      for (Object type : UnitId.allUnits) {
         BaseUnit2 unit = TestWorld.place((UnitType)type, TestWorld.enemy(), 520.0F, 160.0F);
         unit.health = unit.maxHealth / 2.0F;
         unit.angle = 33.0F;
         unit.carrier = carrier;
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         // The unit writes its state to a byte buffer, and a fresh instance from the same type
         // reads it back.
         unit.writeState(new DataWriter(bytes));
         BaseUnit2 copy = ((UnitType)type).createInstance();
         ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
         copy.readState(new DataReader(in));
         String name = type.toString();
         // No bytes left means readState consumed exactly what writeState wrote.
         assertEquals(name, 0, in.available());
         assertEquals(name, 520.0F, copy.posX, 0.0F);
         assertEquals(name, unit.health, copy.health, 0.0F);
         assertEquals(name, 33.0F, copy.angle, 0.0F);
         // The carrier comes back as the same live hovercraft object, not a copy.
         assertSame(name, carrier, copy.carrier);
         assertSame(name, TestWorld.enemy(), copy.team);
         // Both units are removed so each pass starts without the last one's units.
         unit.onRemove();
         copy.onRemove();
      }
   }

   /** Unfinished units take 1.75 times; energy shields only with no regen; overkill is not dealt. */
   @Test
   public void applyDamageRules() {
      BaseUnit2 unit = TestWorld.place(UnitId.tank, TestWorld.start().playerTeam, 500.0F, 150.0F);
      // At half built a hit is taken 1.75 times: 20 becomes 35; with no regen the shield of 10 and
      // health of 30 absorb it, leaving 5 in total.
      unit.buildProgress = 0.5F;
      unit.energy = 10.0F;
      unit.health = 30.0F;
      assertEquals(35.0F, unit.applyDamage(null, 20.0F, null), 0.001F);
      assertEquals(5.0F, unit.health + unit.energy, 0.001F);
      assertFalse(unit.dead);
      unit.buildProgress = 1.0F;
      unit.energy = 50.0F;
      unit.energyRegen = 1.0F;
      // With regen set the shield is skipped, so the 100 damage hits health 5 directly; only the 5
      // that health held is reported as dealt.
      assertEquals(5.0F, unit.applyDamage(null, 100.0F, null), 0.001F);
      assertTrue(unit.dead && unit.energy == 50.0F && !BaseUnit2.updatingUnits.contains(unit));
   }

   @Test
   public void unitGridQueriesByTeam() {
      Game game = TestWorld.start();
      // A one-element array lets the anonymous visitor read a team that the test changes between
      // queries.
      final Team[] asTeam = {game.playerTeam};
      BaseUnit2 own = TestWorld.place(UnitId.tank, game.playerTeam, 500.0F, 150.0F);
      BaseUnit2 enemy = TestWorld.place(UnitId.tank, TestWorld.enemy(), 530.0F, 150.0F);
      BaseUnit2 far = TestWorld.place(UnitId.tank, TestWorld.enemy(), 500.0F, 400.0F);
      final ArrayList<BaseUnit2> seen = new ArrayList<BaseUnit2>();
      UnitVisitor visitor = new UnitVisitor() {
         public Team resolveTeam(BuilderUnit ignore) {
            return asTeam[0];
         }

         public void visit(BuilderUnit ignore, float units, BaseUnit2 b) {
            seen.add(b);
         }
      };
      // Querying 50 px around (500, 150) finds own at 0 px and enemy at 30 px, far at 250 px is
      // outside; resolving to the player team leaves only the enemy.
      game.unitGrid.queryUnits(500.0F, 150.0F, 50.0F, null, 0.0F, visitor);
      assertEquals(Arrays.asList(enemy), seen);
      asTeam[0] = null;
      seen.clear();
      // With a null team every team is returned, so own and enemy are both found.
      game.unitGrid.queryUnits(500.0F, 150.0F, 50.0F, null, 0.0F, visitor);
      assertTrue(seen.contains(own) && seen.contains(enemy) && !seen.contains(far));
      // A unit moved into the area is found there, a dead one no more.
      far.posY = 160.0F;
      enemy.applyDamage(null, 1.0E6F, null);
      TestWorld.run(1);
      asTeam[0] = game.playerTeam;
      seen.clear();
      game.unitGrid.queryUnits(500.0F, 150.0F, 50.0F, null, 0.0F, visitor);
      assertEquals(Arrays.asList(far), seen);
   }
}
