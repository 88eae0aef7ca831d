/*
 * Plays a seeded game into the middle of several actions, saves it to a byte array, starts a fresh
 * game and loads the bytes back. It then compares text snapshots of every unit, both teams'
 * credits and the enemy's computer groups, taken before the save and after the load. A second test
 * takes a custom unit away before loading and expects the load to fail with the world unchanged. A
 * third writes one unit of each type plus computer groups. The helpers read global state, so each
 * test begins with TestWorld.start().
 */
package com.prideto.rts.gameFramework;

import static org.junit.Assert.*;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.transport.AttackGroup;
import com.prideto.rts.game.transport.GameWorld;
import com.prideto.rts.game.transport.GatheringGroup;
import com.prideto.rts.game.transport.MapEntity;
import com.prideto.rts.game.transport.TransporterGroup;
import com.prideto.rts.game.units.BaseUnit;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.buildings.BuildingListener;
import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.game.units.turreted.UnitSyncException;
import com.prideto.rts.game.units.vehicles.Hovercraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameSaveTest {
   /**
    * Returns the first live unit of the given type and team, in allUnits order, or null when there
    * is none; because of the cast it may only be asked for types whose units are BuilderUnits.
    */
   static BuilderUnit find(UnitType type, Team team) {
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (u.getUnitType() == type && u.team == team && !u.dead) {
            return (BuilderUnit)u;
         }
      }
      return null;
   }

   static UnitCommand command(BuilderUnit unit) {
      UnitCommand command = Game.getInstance().commands.createCommand(unit.team);
      command.addUnit(unit);
      return command;
   }

   /** Every unit with its id, place, health, build progress, carrier, group, orders, speed and queue; the credits. */
   static String snapshot() {
      StringBuilder s = new StringBuilder();
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         // Every unit is cast to BuilderUnit, so the snapshot assumes all units in play are
         // BuilderUnits; speed reads 0 for non-BaseUnits, and the queue part appears only for
         // BuildingListeners.
         s.append(u.getUnitType().getName()).append('#').append(u.id).append(" t").append(u.team.id).append(' ')
               .append(u.posX).append(',').append(u.posY).append(" hp").append(u.health).append(" bp").append(u.buildProgress)
               .append(" in").append(u.carrier == null ? -1 : u.carrier.id).append(" group")
               .append(((BuilderUnit)u).group == null ? "-" : ((BuilderUnit)u).group.getClass().getSimpleName() + ((BuilderUnit)u).group.entityId)
               .append(" orders").append(((BuilderUnit)u).getQueuedOrderCount()).append(" speed").append(u instanceof BaseUnit ? ((BaseUnit)u).speed : 0)
               .append(u instanceof BuildingListener ? " queue" + ((BuildingListener)u).getQueuedCount("-1", true) : "").append('\n');
      }
      // Adding BaseUnit2.nextId makes the comparison fail if a load brings back the units but not
      // the counter for the next id.
      return s + "credits " + Team.getTeam(0).credits + " " + Team.getTeam(1).credits + " next " + BaseUnit2.nextId;
   }

   /** A game in play is saved, loaded into a fresh start, comes back the same and plays on. */
   @Test
   public void gameInPlayComesBackFromItsSave() throws Exception {
      Game game = TestWorld.start();
      Team me = game.playerTeam;
      BuilderUnit factory = find(UnitId.landFactory, me);
      UiAction tank = null;
      for (Object a : factory.getActions()) {
         tank = ((UiAction)a).getUnitType() == UnitId.tank ? (UiAction)a : tank;
      }
      // Each command carrying this action id queues one tank, so the two commands leave the two
      // waiting tanks checked before the save.
      command(factory).actionId = tank.getId();
      TestWorld.run(1);
      command(factory).actionId = tank.getId();
      command(find(UnitId.builder, me)).build(370, 510, UnitId.extractor, 1);
      Hovercraft hover = (Hovercraft)TestWorld.place(UnitId.hovercraft, me, 600, 200);
      BuilderUnit passenger = (BuilderUnit)TestWorld.place(UnitId.tank, me, 520, 200);
      command(passenger).loadInto(hover);
      BuilderUnit raider = (BuilderUnit)TestWorld.place(UnitId.tank, TestWorld.enemy(), 1300, 620);
      BuilderUnit extractor = null;
      // Runs at most 400 ticks and stops once the extractor exists, is at least a tenth built and
      // the passenger is aboard; find is called every tick because it returns null until a live
      // extractor of this team is on the map.
      for (int t = 0; t < 400 && (extractor == null || extractor.buildProgress < 0.1F || passenger.carrier == null); t++) {
         TestWorld.run(1);
         extractor = find(UnitId.extractor, me);
      }
      // The damaged factory and the moving tank give values that differ from a fresh start, so
      // health and movement must survive the round trip.
      factory.health -= 300;
      BuilderUnit mover = (BuilderUnit)TestWorld.place(UnitId.tank, me, 300, 850);
      command(mover).moveTo(600, 850);
      TestWorld.run(20);
      // These checks pin the save to unfinished work: a tank in motion, an extractor under
      // construction with its builder, a loaded passenger, an enemy tank in an AttackGroup and two
      // tanks still queued.
      assertTrue(mover.isMoving() && find(UnitId.builder, me).getBuildTarget() == extractor);
      assertTrue(extractor.buildProgress < 1);
      assertSame(hover, passenger.carrier);
      assertTrue(raider.group instanceof AttackGroup);
      assertEquals(2, tank.getCount(factory));
      String before = snapshot();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      game.save(out);

      // A new start with the same seed replaces the saved world, so only the load can make the
      // snapshots match.
      game = TestWorld.start();
      game.load(new ByteArrayInputStream(out.toByteArray()));
      assertEquals(before, snapshot());
      // The hovercraft and extractor are looked up again by type and team rather than reusing the
      // references taken before the save.
      hover = (Hovercraft)find(UnitId.hovercraft, game.playerTeam);
      assertEquals(1, hover.getLoadedCount());
      // Plays on, with no new orders but the unload: the factory makes its queued tanks, the builder
      // finishes the extractor, the tank goes on to its target, the hovercraft unloads.
      extractor = find(UnitId.extractor, game.playerTeam);
      command(hover).actionId = Hovercraft.unloadAction.getId();
      TestWorld.run(1200);
      assertEquals(0, hover.getLoadedCount());
      // The tank action from the first game is asked about the new factory; zero means both queued
      // tanks were made.
      assertEquals(0, tank.getCount(find(UnitId.landFactory, game.playerTeam)));
      assertEquals(1.0F, extractor.buildProgress, 0.0F);
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         // The mover is matched by its id and must end within 10 of x 600, the target it had
         // before the save.
         assertTrue(u.id != mover.id || Math.abs(u.posX - 600) < 10);
      }
      int tanks = 0;
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         tanks += u.getUnitType() == UnitId.tank && u.team == game.playerTeam ? 1 : 0;
      }
      // Four player tanks: the two from the factory queue, the passenger and the mover; the raider
      // belongs to the enemy.
      assertEquals(4, tanks);
   }

   /** A save naming a custom unit not installed here fails with its message and leaves the game as it was. */
   @Test
   public void saveWithAMissingCustomUnitFails() throws Exception {
      Game game = TestWorld.start();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      game.save(out);
      game = TestWorld.start();
      // Taking sampleTank out of loadedUnits after the save makes the saved game name a custom
      // unit this game no longer has.
      CustomUnit.loadedUnits.remove(CustomUnit.findByName("sampleTank"));
      String before = snapshot();
      try {
         game.load(new ByteArrayInputStream(out.toByteArray()));
         fail();
      } catch (UnitSyncException e) {
         assertEquals("The server requires the unit:sampleTank that was not found", e.getMessage());
      }
      // An equal snapshot after the exception shows the failed load changed no unit, credit or id
      // counter.
      assertEquals(before, snapshot());
   }

   /** Each unit type, the custom one and each kind of computer group reads back what it wrote. */
   @Test
   public void everyUnitTypeAndGroupReadsWhatItWrote() throws Exception {
      Game game = TestWorld.start();
      float x = 300;
      // One unit of each type goes in a row at y 900, starting from x 320 and 20 apart, at half
      // health, so a load that reset health would show.
      for (Object type : UnitId.allUnits) {
         BaseUnit2 u = TestWorld.place((UnitType)type, game.playerTeam, x += 20, 900);
         u.health = u.maxHealth / 2;
      }
      // Overkill damage plus one tick leaves exactly one entry in deadUnits, a count checked again
      // after the load.
      find(UnitId.tank, game.playerTeam).applyDamage(null, 1e6F, null);
      TestWorld.run(1);
      assertEquals(1, game.deadUnits.size());
      GameWorld ai = (GameWorld)TestWorld.enemy();
      new TransporterGroup(ai);
      new GatheringGroup(ai).posX = 55;
      // The enemy's map entities, including the two new groups and the GatheringGroup moved to x
      // 55, join the compared text.
      String before = snapshot() + groups(ai);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      game.save(out);
      game = TestWorld.start();
      game.load(new ByteArrayInputStream(out.toByteArray()));
      assertEquals(before, snapshot() + groups((GameWorld)TestWorld.enemy()));
      assertEquals(1, game.deadUnits.size());
   }

   /**
    * Lists each map entity's class, id, position and radius in list order, so a load that reorders
    * the entities also fails the comparison.
    */
   static String groups(GameWorld ai) {
      String s = "";
      for (MapEntity e : ai.mapEntities) {
         s += " " + e.getClass().getSimpleName() + e.entityId + "@" + e.posX + "," + e.posY + "r" + e.radius;
      }
      return s;
   }
}
