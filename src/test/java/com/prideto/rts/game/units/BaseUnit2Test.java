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

@RunWith(RobolectricTestRunner.class)
public class BaseUnit2Test {
   @Test
   public void everyUnitIdCreatesItsUnitLiveAndAsPrototype() {
      Game game = TestWorld.start();
      for (UnitId id : UnitId.values()) {
         BaseUnit2 live = id.createUnit(false);
         BaseUnit2 prototype = id.createUnit(true);
         assertTrue(id.name(), BaseUnit2.allUnits.contains(live));
         assertFalse(id.name(), BaseUnit2.allUnits.contains(prototype));
         assertSame(id.name(), id, ((BuilderUnit)live).getUnitType());
         prototype.team = game.playerTeam;
         assertNotNull(id.name(), ((BuilderUnit)prototype).getCurrentImage());
      }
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
         unit.buildProgress = 0.5F;
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         unit.writeState(new DataWriter(bytes));
         BaseUnit2 copy = ((UnitType)type).createInstance();
         ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
         copy.readState(new DataReader(in));
         String name = ((UnitType)type).getName();
         assertEquals(name, 0, in.available());
         assertEquals(name, 520.0F, copy.posX, 0.0F);
         assertEquals(name, unit.health, copy.health, 0.0F);
         assertEquals(name, 33.0F, copy.angle, 0.0F);
         assertEquals(name, 0.5F, copy.buildProgress, 0.0F);
         assertSame(name, carrier, copy.carrier);
         assertSame(name, TestWorld.enemy(), copy.team);
         unit.onRemove();
         copy.onRemove();
      }
   }

   @Test
   public void applyDamageRules() {
      Game game = TestWorld.start();
      BaseUnit2 unit = TestWorld.place(UnitId.tank, game.playerTeam, 500.0F, 150.0F);
      unit.buildProgress = 0.5F;
      unit.energy = 10.0F;
      unit.health = 30.0F;
      assertEquals(35.0F, unit.applyDamage(null, 20.0F, null), 0.001F);
      assertEquals(0.0F, unit.energy, 0.0F);
      assertEquals(5.0F, unit.health, 0.001F);
      assertFalse(unit.dead);
      unit.buildProgress = 1.0F;
      unit.energy = 50.0F;
      unit.energyRegen = 1.0F;
      assertEquals(5.0F, unit.applyDamage(null, 100.0F, null), 0.001F);
      assertEquals(50.0F, unit.energy, 0.0F);
      assertTrue(unit.dead);
      assertFalse(BaseUnit2.updatingUnits.contains(unit));
   }

   @Test
   public void unitGridQueriesByTeam() {
      Game game = TestWorld.start();
      final Team player = game.playerTeam;
      BaseUnit2 own = TestWorld.place(UnitId.tank, player, 500.0F, 150.0F);
      BaseUnit2 enemy = TestWorld.place(UnitId.tank, TestWorld.enemy(), 530.0F, 150.0F);
      BaseUnit2 far = TestWorld.place(UnitId.tank, TestWorld.enemy(), 500.0F, 400.0F);
      final java.util.ArrayList<BaseUnit2> seen = new java.util.ArrayList<BaseUnit2>();
      final Team[] asTeam = {player};
      UnitVisitor visitor = new UnitVisitor() {
         public Team resolveTeam(BuilderUnit ignore) {
            return asTeam[0];
         }

         public void visit(BuilderUnit ignore, float units, BaseUnit2 b) {
            seen.add(b);
         }
      };
      game.unitGrid.queryUnits(500.0F, 150.0F, 50.0F, null, 0.0F, visitor);
      assertEquals(java.util.Arrays.asList(enemy), seen);
      seen.clear();
      asTeam[0] = null;
      game.unitGrid.queryUnits(500.0F, 150.0F, 50.0F, null, 0.0F, visitor);
      assertTrue(seen.contains(own) && seen.contains(enemy) && !seen.contains(far));
      far.posY = 160.0F;
      game.unitGrid.updateUnit(far);
      enemy.health = 0.0F;
      enemy.update(1.0F);
      game.unitGrid.updateUnit(enemy);
      seen.clear();
      asTeam[0] = player;
      game.unitGrid.queryUnits(500.0F, 150.0F, 50.0F, null, 0.0F, visitor);
      assertEquals(java.util.Arrays.asList(far), seen);
   }
}
