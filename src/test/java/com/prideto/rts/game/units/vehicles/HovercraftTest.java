/*
 * Tests loading and unloading for a hovercraft, a dropship and a custom unit given transport
 * slots. The helpers issue load orders and button presses as the command panel does. Unlike
 * DefenceTest's order they run no tick, so each test runs the ticks itself. The checks cover
 * leaving the selection and unit grid, crossing water, unloading onto land on both sides, capacity
 * limits, and cargo dying with its carrier.
 */
package com.prideto.rts.game.units.vehicles;

import static org.junit.Assert.*;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.air.Dropship;
import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.TestWorld;
import com.prideto.rts.gameFramework.UnitCommand;
import com.prideto.rts.gameFramework.utility.Terrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HovercraftTest {
   /**
    * JUnit builds a new test instance per method, so each test gets a freshly started world.
    */
   Game game = TestWorld.start();

   BuilderUnit tank(float x, float y) {
      return (BuilderUnit)TestWorld.place(UnitId.tank, game.playerTeam, x, y);
   }

   /** The command panel's order: the selected units load into the transport. */
   void orderLoad(BaseUnit2 transport, BuilderUnit... units) {
      UnitCommand command = game.commands.createCommand(game.playerTeam);
      for (BuilderUnit unit : units) {
         command.addUnit(unit);
      }
      // All the listed units go into one command, which is then given the load target.
      command.loadInto(transport);
   }

   /** The command panel's action button. */
   void press(BuilderUnit unit, UiAction action) {
      UnitCommand command = game.commands.createCommand(game.playerTeam);
      command.addUnit(unit);
      command.actionId = action.getId();
   }

   @Test
   public void carriesTwoTanksAcrossWaterAndUnloadsThemToItsTwoSides() {
      Hovercraft hover = (Hovercraft)TestWorld.place(UnitId.hovercraft, game.playerTeam, 600, 200);
      BuilderUnit[] tanks = {tank(520, 160), tank(520, 240)};
      for (BuilderUnit tank : tanks) {
         // The tanks are selected first so the test can check that boarding removes them from the
         // selection.
         game.selection.setUnitSelected(tank, false);
      }
      orderLoad(hover, tanks);
      TestWorld.run(300);
      // An enemy tank placed beside the hovercraft after boarding must not be able to target the
      // loaded tanks. It is removed before the crossing starts.
      BuilderUnit enemy = (BuilderUnit)TestWorld.place(UnitId.tank, TestWorld.enemy(), 540, 200);
      assertEquals("boarded units leave the selection", 0, game.selection.selectedCount);
      for (BuilderUnit tank : tanks) {
         assertSame(hover, tank.carrier);
         assertEquals("off the unit grid", -1, tank.gridX);
         assertFalse(enemy.canTarget(tank));
      }
      assertEquals(2, hover.getLoadedCount());
      enemy.onRemove();
      hover.moveTo(1000, 200);
      boolean crossedWater = false;
      for (int i = 0; i < 600; i++) {
         TestWorld.run(1);
         // crossedWater latches once any tick finds the hovercraft over water.
         crossedWater |= hover.isOverWater();
      }
      assertTrue(crossedWater);
      assertTrue(hover.posX > 940 && !hover.isOverWater());
      press(hover, Hovercraft.unloadAction);
      float[] side = {Float.NaN, Float.NaN};
      for (int i = 0; i < 120; i++) {
         TestWorld.run(1);
         for (int t = 0; t < 2; t++) {
            if (Float.isNaN(side[t]) && tanks[t].carrier == null) {
               // Signed distance to the carrier's left (-) or right (+) of its facing.
               side[t] = (tanks[t].posY - hover.posY) * MathUtil.cos(hover.angle) - (tanks[t].posX - hover.posX) * MathUtil.sin(hover.angle);
               assertFalse(Terrain.isWater(tanks[t].posX, tanks[t].posY));
            }
         }
      }
      assertEquals(0, hover.getLoadedCount());
      assertFalse(hover.isUnloading());
      // The product is negative only for opposite sides; +5 and -5 give -25 and pass, while +3 and
      // -5 give -15 and fail.
      assertTrue("one on each side: " + side[0] + " " + side[1], side[0] * side[1] < -16);
      for (BuilderUnit tank : tanks) {
         assertTrue("back on the unit grid", tank.gridX != -1);
         assertTrue("on the far shore", tank.posX > 920 && !Terrain.isWater(tank.posX, tank.posY) && !tank.dead);
      }
   }

   @Test
   public void unloadsOnLandOnlyAndStoppingKeepsTheRestAboard() {
      Hovercraft hover = (Hovercraft)TestWorld.place(UnitId.hovercraft, game.playerTeam, 800, 200);
      hover.tryLoadUnit(tank(600, 160));
      hover.tryLoadUnit(tank(600, 240));
      TestWorld.run(1);
      // The unload action is unavailable over water. Pressing it anyway still leaves the
      // hovercraft unloading, which turns on stop-unload and blocks loading.
      assertFalse(Hovercraft.unloadAction.isAvailable(hover, false));
      press(hover, Hovercraft.unloadAction);
      TestWorld.run(120);
      assertEquals("nothing leaves over water", 2, hover.getLoadedCount());
      assertTrue(Hovercraft.stopUnloadAction.isAvailable(hover, false));
      assertFalse("no loading while unloading", hover.canCarry(tank(1000, 300)));
      // At x 1000 the hovercraft is over land; the loop stops as soon as one tank has left, or
      // after 100 ticks.
      hover.posX = 1000;
      for (int i = 0; i < 100 && hover.getLoadedCount() == 2; i++) {
         TestWorld.run(1);
      }
      assertEquals(1, hover.getLoadedCount());
      press(hover, Hovercraft.stopUnloadAction);
      TestWorld.run(150);
      assertEquals(1, hover.getLoadedCount());
      assertFalse(hover.isUnloading());
   }

   @Test
   public void loadOrderIsRefusedByAFullOrEnemyTransportAndForNonLandUnits() {
      Hovercraft hover = (Hovercraft)TestWorld.place(UnitId.hovercraft, game.playerTeam, 600, 200);
      // Four direct loads fill the hovercraft. The fifth tank and the hover tank are then refused,
      // and the enemy hovercraft refuses a player tank.
      for (int i = 0; i < 4; i++) {
         assertTrue(hover.tryLoadUnit(tank(560, 120 + 40 * i)));
      }
      BuilderUnit fifth = tank(540, 200);
      BuilderUnit hoverTank = (BuilderUnit)TestWorld.place(UnitId.hoverTank, game.playerTeam, 640, 250);
      Hovercraft enemyHover = (Hovercraft)TestWorld.place(UnitId.hovercraft, TestWorld.enemy(), 600, 120);
      BuilderUnit other = tank(560, 100);
      orderLoad(hover, fifth, hoverTank);
      orderLoad(enemyHover, other);
      TestWorld.run(200);
      assertEquals(4, hover.getLoadedCount());
      assertEquals(0, enemyHover.getLoadedCount());
      assertNull(fifth.carrier);
      assertNull(hoverTank.carrier);
      assertNull(other.carrier);
      // Refused loads leave no pending order on any of the three units.
      assertEquals("orders finished", 0, fifth.orders.size() + hoverTank.orders.size() + other.orders.size());
   }

   @Test
   public void destroyingALoadedHovercraftDestroysItsCargo() {
      Hovercraft hover = (Hovercraft)TestWorld.place(UnitId.hovercraft, game.playerTeam, 600, 200);
      BuilderUnit a = tank(560, 160);
      BuilderUnit b = tank(560, 240);
      hover.tryLoadUnit(a);
      hover.tryLoadUnit(b);
      // 10000 damage destroys the hovercraft; two ticks later both tanks are dead too and a's
      // carrier link is cleared.
      hover.applyDamage(null, 10000, null);
      TestWorld.run(2);
      assertTrue(hover.dead && a.dead && b.dead);
      assertNull(a.carrier);
   }

   @Test
   public void dropshipTakesFourOfFiveTanksOverTheChannelAndUnloadsThemOnTheFarBank() {
      Dropship ship = (Dropship)TestWorld.place(UnitId.dropship, game.playerTeam, 600, 200);
      BuilderUnit[] tanks = {tank(520, 120), tank(520, 160), tank(520, 200), tank(520, 240), tank(520, 280)};
      orderLoad(ship, tanks);
      TestWorld.run(300);
      // Five are ordered aboard the dropship but four are taken; it unloads through the
      // hovercraft's unload action.
      assertEquals("a fifth is refused", 4, ship.getLoadedCount());
      ship.moveTo(1000, 200);
      TestWorld.run(600);
      assertTrue(ship.posX > 940 && !ship.isOverWater());
      press(ship, Hovercraft.unloadAction);
      TestWorld.run(200);
      assertEquals(0, ship.getLoadedCount());
      int landed = 0;
      for (BuilderUnit tank : tanks) {
         if (tank.posX > 920 && !Terrain.isWater(tank.posX, tank.posY) && tank.carrier == null && !tank.dead) {
            landed++;
         }
      }
      assertEquals(4, landed);
   }

   @Test
   public void customUnitWithTransportSlotsCarriesTheSameWay() {
      CustomUnit type = CustomUnit.findByName("sampleTank");
      // The sample type itself is changed, so initBuildLists is re-run. The finally block restores
      // 0 slots and rebuilds the lists so later uses see the unchanged type.
      type.transportSlots = 2;
      type.initBuildLists();
      try {
         BuilderUnit carrier = (BuilderUnit)TestWorld.place(type, game.playerTeam, 600, 200);
         BuilderUnit cargo = tank(520, 200);
         assertTrue(carrier.isCarrier());
         orderLoad(carrier, cargo);
         TestWorld.run(200);
         assertSame(carrier, cargo.carrier);
         assertEquals(-1, cargo.gridX);
         press(carrier, Hovercraft.unloadAction);
         TestWorld.run(120);
         assertNull(cargo.carrier);
         // After unloading, the cargo stands within 90 of the carrier; it is then reloaded
         // directly and dies with the destroyed carrier.
         assertTrue(MathUtil.distance(cargo.posX, cargo.posY, carrier.posX, carrier.posY) < 90);
         assertTrue(carrier.tryLoadUnit(cargo));
         carrier.applyDamage(null, 100000, null);
         TestWorld.run(2);
         assertTrue(cargo.dead);
      } finally {
         type.transportSlots = 0;
         type.initBuildLists();
      }
   }
}
