/*
 * Runs the computer player, a GameWorld, against the start map and checks its group entities:
 * attack waves, gathering groups, rallies and the unit filters that choose what it builds. Long
 * tests step TestWorld ticks, poll the groups in mapEntities and the units in BaseUnit2.allUnits,
 * and cap every loop in ticks so a stalled AI fails instead of hanging. The coordinates rest on
 * the map's layout: x below 680 is across the channel on the player's side, while the computer's
 * units start near x 1100. The shorter tests build groups by hand and call update directly.
 */
package com.prideto.rts.game.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prideto.rts.game.map.Tile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.OrderType;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitOrder;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.TestWorld;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameWorldTest {
   /**
    * Under the start alone: the computer builds (no builders), gathers a wave at its rally and sends
    * it at the player; the wave crosses the channel and hits a player building.
    */
   @Test
   public void computerBuildsGathersAndAttacks() {
      // Polls every 20 ticks for up to 8000, stopping at the first wave that is marching at a
      // player unit.
      Game game = TestWorld.start();
      GameWorld ai = (GameWorld) TestWorld.enemy();
      boolean gathered = false;
      AttackGroup wave = null;
      for (int t = 0; t < 8000 && wave == null; t += 20) {
         TestWorld.run(20);
         for (MapEntity e : ai.mapEntities) {
            if (!(e instanceof AttackGroup)) continue;
            AttackGroup g = (AttackGroup) e;
            // A group counts as gathered when it is not attacking, has a rally, holds at least
            // minSize units, and every member is within 170 px; distanceToUnit is compared with
            // 170*170, a squared distance.
            if (!g.attacking && g.rallyPoint != null && g.units.size() >= g.minSize) {
               boolean near = true;
               for (BuilderUnit u : g.units) near &= g.distanceToUnit(u) < 170 * 170;
               gathered |= near;
            } else if (g.attacking && g.marching && g.commander != null && g.commander.team == game.playerTeam) {
               wave = g;
            }
         }
      }
      assertTrue("wave gathered at the rally", gathered);
      assertTrue("wave sent at the player", wave != null);
      Rally rally = wave.rallyPoint;
      BaseUnit2 base = wave.commander;
      // The staging point (the wave's position) must lie within 620 px of the player's unit while
      // the rally is beyond 620 px, so the wave moved up before striking.
      assertTrue("staged near the player's base", MathUtil.distance(wave.posX, wave.posY, base.posX, base.posY) <= 620
            && MathUtil.distance(rally.posX, rally.posY, base.posX, base.posY) > 620);
      // Every member is ordered to the staging point (or, once there, at the target).
      HashSet<BuilderUnit> sent = new HashSet<BuilderUnit>();
      // A member counts as sent once within 170 px of the staging point, or holding an attack
      // order on the commander, or a move order to exactly the staging coordinates; floats are
      // compared for equality, so the order must carry the wave's own position.
      for (int t = 0; t < 1000 && !sent.containsAll(wave.units); t++) {
         TestWorld.run(1);
         for (BuilderUnit u : wave.units) {
            UnitOrder o = u.getCurrentOrder();
            if (wave.distanceToUnit(u) < 170 * 170 || o != null && (o.type == OrderType.attack && o.target == base
                  || o.type == OrderType.move && o.x == wave.posX && o.y == wave.posY)) sent.add(u);
         }
      }
      assertTrue(sent.containsAll(wave.units));
      boolean hit = false;
      // game.tick is the absolute tick, so the 8000 cap covers the time already spent gathering.
      while (!hit && game.tick < 8000) {
         TestWorld.run(1);
         for (BaseUnit2 u : BaseUnit2.allUnits) hit |= u.team == game.playerTeam && u.getUnitType().isBuildingType() && u.health < u.maxHealth;
      }
      assertTrue("a player building hit by tick 8000", hit);
      boolean across = false;
      // At least one member must stand west of x 680, past the channel.
      for (BuilderUnit u : wave.units) across |= u.posX < 680;
      assertTrue("the wave crossed the channel", across);
      int mobile = 0;
      int builders = 0;
      // Every computer mobile unit must be accepted by at least one filter, and only one may be a
      // builder, the one the game starts with.
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (u.team != ai || u.getUnitType().isBuildingType()) continue;
         mobile++;
         if (u.getUnitType().isUseAsBuilder()) builders++;
         boolean chosen = false;
         for (UnitFilter f : ai.filters) chosen |= f.accepts(u.getUnitType());
         assertTrue(u.getUnitType().getName() + " chosen by a filter", chosen);
      }
      assertTrue("built besides the start builder", mobile >= 5);
      assertEquals("only the start builder", 1, builders);
   }

   /** Bridge blocked: hovercraft ferry the wave across, and bring a stray land unit home. */
   @Test
   public void transportsCarryAcrossWater() {
      Game game = TestWorld.start();
      GameWorld ai = (GameWorld) TestWorld.enemy();
      // Tiles x 34 to 45, y 22 to 27 turn to water, cutting the land route so only hover transport
      // can cross.
      for (int x = 34; x < 46; x++) for (int y = 22; y < 28; y++) game.map.tiles[x][y].water = true;
      BaseUnit2[] tanks = new BaseUnit2[4];
      // Four wave tanks at x 1100, y 300 to 420; the stray tank starts on the player's side at
      // (400, 100), away from its team.
      for (int i = 0; i < 4; i++) tanks[i] = TestWorld.place(UnitId.tank, ai, 1100, 300 + 40 * i);
      BaseUnit2 stray = TestWorld.place(UnitId.tank, ai, 400, 100);
      for (int i = 0; i < 2; i++) TestWorld.place(UnitId.hovercraft, ai, 1100, 700 + 40 * i);
      TestWorld.run(1);
      // After one tick the stray has been put in a GatheringGroup to bring it home.
      assertTrue(((BuilderUnit) stray).group instanceof GatheringGroup);
      boolean carried = false, home = false, across = false;
      for (int t = 0; t < 9000 && !(home && across); t += 20) {
         TestWorld.run(20);
         // Home means the stray is unloaded, has no group and is within 200 px of (1390, 510).
         home |= stray.carrier == null && ((BuilderUnit) stray).group == null && MathUtil.distance(stray.posX, stray.posY, 1390, 510) < 200;
         for (BaseUnit2 u : tanks) {
            carried |= u.carrier != null;
            // A wave tank counts only if it is unloaded west of x 680 while still in an
            // AttackGroup.
            across |= u.carrier == null && u.posX < 680 && ((BuilderUnit) u).group instanceof AttackGroup;
         }
      }
      assertTrue("stray brought home and released", home);
      assertTrue("wave tanks boarded", carried);
      assertTrue("wave tanks unloaded across the water", across);
   }

   @Test
   public void attackGroupRecruitsStagesAndEnds() {
      Game game = TestWorld.start();
      GameWorld ai = (GameWorld) TestWorld.enemy();
      BuilderUnit[] tanks = new BuilderUnit[4];
      for (int i = 0; i < 4; i++) tanks[i] = (BuilderUnit) TestWorld.place(UnitId.tank, ai, 600, 100 + 30 * i);
      // With minSize 3, one update recruits exactly three of the four tanks: tanks[0] joins,
      // tanks[3] stays free.
      AttackGroup g = new AttackGroup(ai);
      g.minSize = 3;
      g.posX = 600;
      g.posY = 150;
      g.update(1);
      assertEquals(3, g.units.size());
      assertSame(g, tanks[0].group);
      assertNull(tanks[3].group);
      // A rally on water is refused for land groups, taken by naval ones; land is taken.
      Rally water = new Rally(ai, 800, 100, 0);
      water.state = GroupState.Active;
      g.findTarget();
      assertNull(g.rallyPoint);
      assertEquals(ai.getBasePosition().x, g.posX, 0);
      // A naval group accepts the same water rally and moves its position to x 800.
      AttackGroup boats = new AttackGroup(ai);
      boats.naval = true;
      boats.findTarget();
      assertSame(water, boats.rallyPoint);
      assertEquals(800, boats.posX, 0);
      g.rallyPoint = water;
      g.targetTimer = 0;
      g.update(1);
      // With targetTimer run down to 0, one update sets it back to 100.
      assertEquals(100, g.targetTimer, 0);
      // An active rally on land at (500, 300) is adopted, moving the group to x 500.
      Rally land = new Rally(ai, 500, 300, 0);
      land.state = GroupState.Active;
      g.rallyPoint = land;
      g.targetTimer = 0;
      g.update(1);
      assertEquals(500, g.posX, 0);
      // With every tile water, a land group finds no staging point; a naval one does.
      for (Tile[] column : game.map.tiles) for (Tile tile : column) tile.water = true;
      g.attacking = boats.attacking = true;
      g.gathering = boats.gathering = true;
      g.commander = boats.commander = TestWorld.place(UnitId.tank, game.playerTeam, 300, 300);
      boats.addUnit(tanks[3]);
      for (int i = 0; i < 1000; i++) {
         g.update(1);
         // The naval group stops being updated once it marches, so the final check sees that state
         // and not a later one.
         if (!boats.marching) boats.update(1);
      }
      assertFalse(g.marching);
      assertTrue(boats.marching);
      // Below 3 units after 1000 attack ticks the wave ends and frees its units.
      tanks[0].die();
      g.gathering = false;
      for (int i = 0; i < 1100 && !g.removed; i++) g.update(1);
      assertTrue(g.removed);
      assertFalse(ai.mapEntities.contains(g));
      assertNull(tanks[1].group);
      // Emptied waves and empty groups with minSize 0 end at once.
      tanks[3].die();
      // The naval group's only member died, so one update removes it; a new group with minSize 0
      // and no units is removed on its first update.
      boats.update(1);
      assertTrue(boats.removed);
      AttackGroup none = new AttackGroup(ai);
      none.update(1);
      assertTrue(none.removed);
   }

   @Test
   public void gatheringGroupReleasesArrivedUnits() {
      TestWorld.start();
      GameWorld ai = (GameWorld) TestWorld.enemy();
      GatheringGroup g = new GatheringGroup(ai);
      g.posX = 600;
      g.posY = 200;
      // Near stands 40 px from the group point (600, 200), far 200 px away.
      BuilderUnit near = (BuilderUnit) TestWorld.place(UnitId.tank, ai, 640, 200);
      BuilderUnit far = (BuilderUnit) TestWorld.place(UnitId.tank, ai, 600, 400);
      g.addToReserve(near);
      g.addToReserve(far);
      // While near has a target it stays in the group even though it has arrived.
      near.target = far;
      g.update(1);
      assertSame("a unit with a target stays", g, near.group);
      near.target = null;
      g.update(1);
      assertNull(near.group);
      assertSame(g, far.group);
      // far is still on its way, so it keeps its group and stays in the reserve.
      assertTrue(g.reserved.contains(far));
      // One update with a 5000 delta counts as being unfocused too long, removing the group and
      // freeing far.
      g.update(5000);
      assertTrue("unfocused too long", g.removed);
      assertNull(far.group);
   }

   @Test
   public void filtersChooseUnitTypes() {
      TestWorld.start();
      GameWorld ai = (GameWorld) TestWorld.enemy();
      // The filters are read by index from ai.filters; the names say what each should accept,
      // checked below with units on both sides of each rule.
      UnitFilter landNonWater = ai.filters[0], ground = ai.filters[1], airOrHover = ai.filters[2], air = ai.filters[3], airReady = ai.filters[4];
      assertTrue(landNonWater.accepts(UnitId.tank) && landNonWater.accepts(UnitId.builder));
      assertFalse(landNonWater.accepts(UnitId.gunBoat) || landNonWater.accepts(UnitId.hoverTank));
      assertTrue(ground.accepts(UnitId.builder));
      assertFalse(ground.accepts(UnitId.builderShip) || ground.accepts(UnitId.gunBoat) || ground.accepts(UnitId.tank));
      assertTrue(airOrHover.accepts(UnitId.hoverTank) && airOrHover.accepts(UnitId.helicopter));
      assertFalse(airOrHover.accepts(UnitId.tank) || airOrHover.accepts(UnitId.gunBoat));
      assertTrue(air.accepts(UnitId.helicopter) && airReady.accepts(UnitId.gunShip));
      assertFalse(air.accepts(UnitId.hoverTank) || airReady.accepts(UnitId.tank));
   }
}
