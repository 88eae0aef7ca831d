/*
 * Tests building placement, factory queues, income, upgrades, repair and the unit limit on the
 * start-up world of TestWorld.start, which already holds a player builder and land factory. The
 * static helpers mirror the command panel. find returns the first live unit of a type and team,
 * and action picks a unit's build action for a type. place checks a preview before ordering the
 * build, and queue sends an action id, with decrease taking one back, then runs a tick. Tests
 * mostly read credits and queue counts right after each helper call.
 */
package com.prideto.rts.game.units.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;
import com.prideto.rts.gameFramework.UnitCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductionTest {
   /**
    * Follows allUnits order and skips dead units; it returns null if none match, and the cast
    * expects the match to be a BuilderUnit.
    */
   static BuilderUnit find(UnitType type, Team team) {
      for (BaseUnit2 u : BaseUnit2.allUnits.toArray()) {
         if (u.getUnitType() == type && u.team == team && !u.dead) {
            return (BuilderUnit)u;
         }
      }
      return null;
   }

   /**
    * Matches on the action's unit type alone, so the first action listed for that type wins; it
    * returns null if the unit offers none.
    */
   static UiAction action(BaseUnit2 unit, UnitType type) {
      for (Object a : unit.getActions()) {
         if (((UiAction)a).getUnitType() == type) {
            return (UiAction)a;
         }
      }
      return null;
   }

   /** As the panel places a building: the preview must fit, then the selected builder gets the order. */
   static boolean place(BuilderUnit builder, UnitType type, float x, float y) {
      // The prototype is moved to the target and given the builder's team before canBePlaced, so
      // the check runs for that spot and side. If it fails, no command is created.
      BuilderUnit preview = (BuilderUnit)BaseUnit2.getSecondaryPrototype(type);
      preview.posX = x;
      preview.posY = y;
      preview.setTeam(builder.team);
      if (!preview.canBePlaced()) {
         return false;
      }
      UnitCommand command = Game.getInstance().commands.createCommand(builder.team);
      command.addUnit(builder);
      command.build(x, y, type, 1);
      return true;
   }

   /** As the panel's + and - buttons: a command with the action id (decrease takes one back). */
   static void queue(BuilderUnit factory, UiAction action, boolean decrease) {
      UnitCommand command = Game.getInstance().commands.createCommand(factory.team);
      command.addUnit(factory);
      command.actionId = action.getId();
      command.decrease = decrease;
      TestWorld.run(1);
   }

   @Test
   public void builderPlacesExtractorOnPoolAndFactoryOnLandNotWater() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BuilderUnit builder = find(UnitId.builder, team);
      assertNotNull(action(builder, UnitId.extractor));
      assertNotNull(action(builder, UnitId.landFactory));
      // Both refused spots are tried before credits are set to 1000; the accepted spots, 370,510
      // for the extractor and 410,700 for the factory, follow.
      assertFalse(place(builder, UnitId.landFactory, 750, 300));
      assertFalse(place(builder, UnitId.extractor, 410, 510));
      team.credits = 1000;
      assertTrue(place(builder, UnitId.extractor, 370, 510));
      BuilderUnit extractor = null;
      for (int t = 0; t < 400 && extractor == null; t++) {
         TestWorld.run(1);
         extractor = find(UnitId.extractor, team);
      }
      assertNotNull(extractor);
      assertTrue(extractor.buildProgress < 0.1F);
      // Starting from 1000, credits are below 650 soon after the extractor appears, so more than
      // 350 was taken by then.
      assertTrue(team.credits < 1000 - 400 + 50);
      TestWorld.run(400);
      assertEquals(1.0F, extractor.buildProgress, 0.0F);
      assertTrue(extractor.isActive());
      team.credits = 1000;
      assertTrue(place(builder, UnitId.landFactory, 410, 700));
      TestWorld.run(600);
      BuilderUnit factory = null;
      for (BaseUnit2 u : BaseUnit2.allUnits.toArray()) {
         if (u.getUnitType() == UnitId.landFactory && u.team == team && u.posY == 700) {
            factory = (BuilderUnit)u;
         }
      }
      assertNotNull(factory);
      assertEquals(1.0F, factory.buildProgress, 0.0F);
      // The finished factory still occupies 410,700, so a second one there is refused.
      assertFalse(place(builder, UnitId.landFactory, 410, 700));
   }

   @Test
   public void factoryBuildsTankThatDrivesToRally() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BuilderUnit factory = find(UnitId.landFactory, team);
      UiAction tank = action(factory, UnitId.tank);
      UnitCommand rally = game.commands.createCommand(team);
      rally.addUnit(factory);
      rally.rallyPoint = new PointF(480, 250);
      team.credits = 1000;
      // Two tanks queued from 1000 leave 400, so each costs 300. Taking one back refunds it,
      // giving 700.
      queue(factory, tank, false);
      queue(factory, tank, false);
      assertEquals(2, tank.getCount(factory));
      assertEquals(400, team.credits);
      queue(factory, tank, true);
      assertEquals(1, tank.getCount(factory));
      assertEquals(700, team.credits);
      TestWorld.run(600);
      assertEquals(0, tank.getCount(factory));
      BuilderUnit made = find(UnitId.tank, team);
      assertNotNull(made);
      // The finished tank ends within 20 of the rally point 480,250, which was set on the factory
      // by a separate command.
      assertTrue(Math.hypot(made.posX - 480, made.posY - 250) < 20);
   }

   @Test
   public void incomeFromCommandCenterAndExtractorRisesWithUpgrade() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      int credits = team.credits;
      // 401 ticks of the start-up world yield exactly 100 credits. With the extractor the same
      // window yields 80 more, and after its upgrade 120 more.
      TestWorld.run(401);
      assertEquals(credits + 100, team.credits);
      BuildingBase extractor = (BuildingBase)TestWorld.place(UnitId.extractor, team, 370, 510);
      TestWorld.run(100);
      credits = team.credits;
      TestWorld.run(400);
      assertEquals(credits + 100 + 80, team.credits);
      // The upgrade action is looked up by the building's upgrade key and queued like any other
      // action; 2000 ticks are allowed for it to finish.
      queue(extractor, extractor.findActionById(extractor.getUpgradeKey()), false);
      TestWorld.run(2000);
      assertEquals(2, extractor.getLevel());
      credits = team.credits;
      TestWorld.run(400);
      assertEquals(credits + 100 + 120, team.credits);
   }

   @Test
   public void queueRefusesWhatTheTeamCannotPayAndDeadBuildingFreesItsTiles() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BuilderUnit factory = find(UnitId.landFactory, team);
      UiAction tank = action(factory, UnitId.tank);
      // 250 credits cannot pay the 300 a tank costs, so nothing is queued. The decrease on the
      // empty queue leaves credits unchanged.
      team.credits = 250;
      queue(factory, tank, false);
      assertEquals(0, tank.getCount(factory));
      queue(factory, tank, true);
      assertEquals(250, team.credits);
      // The factory's own spot is refused while it stands. After die() with zero health the same
      // spot accepts a new factory, so its tiles were released.
      assertFalse(place(find(UnitId.builder, team), UnitId.landFactory, factory.posX, factory.posY));
      factory.health = 0;
      factory.die();
      assertTrue(place(find(UnitId.builder, team), UnitId.landFactory, factory.posX, factory.posY));
   }

   @Test
   public void upgradeTakesFactoryToLevel2() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BuilderUnit factory = find(UnitId.landFactory, team);
      // The action count is taken at level 1 so the level-2 list can be checked to grow by exactly
      // three, one of them laserTank.
      int level1 = factory.getActions().size();
      UiAction upgrade = null;
      for (Object a : factory.getActions()) {
         if (((UiAction)a).getId().equals(((BuildingBase)factory).getUpgradeKey())) {
            upgrade = (UiAction)a;
         }
      }
      queue(factory, upgrade, false);
      TestWorld.run(2100);
      assertEquals(2, factory.getLevel());
      assertEquals(level1 + 3, factory.getActions().size());
      assertNotNull(action(factory, UnitId.laserTank));
   }

   @Test
   public void repairBayAndBuilderHeal() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      TestWorld.place(UnitId.repairbay, team, 500, 800);
      BaseUnit2 tank = TestWorld.place(UnitId.tank, team, 560, 800);
      // The tank starts at half health 60 from the repair bay and must pass 60% within 300 ticks;
      // the builder then does the same for a second tank through a repair command.
      tank.health = tank.maxHealth / 2;
      TestWorld.run(300);
      assertTrue(tank.health > tank.maxHealth * 0.6F);
      BuilderUnit builder = find(UnitId.builder, team);
      BaseUnit2 hurt = TestWorld.place(UnitId.tank, team, 330, 700);
      hurt.health = hurt.maxHealth / 2;
      UnitCommand command = game.commands.createCommand(team);
      command.addUnit(builder);
      command.repair(hurt);
      TestWorld.run(300);
      assertTrue(hurt.health > hurt.maxHealth * 0.6F);
   }

   @Test
   public void factoryHoldsItsUnitAtTheUnitLimitUntilOneIsLost() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BuilderUnit factory = find(UnitId.landFactory, team);
      BaseUnit2 tank = TestWorld.place(UnitId.tank, team, 400, 700);
      // Setting the limit to the current count leaves no room. The tank the factory finishes stays
      // in its queue, count 1, and the unit count does not rise.
      team.unitLimit = team.getUnitCount();
      team.credits = 1000;
      UiAction queued = action(factory, UnitId.tank);
      queue(factory, queued, false);
      TestWorld.run(600);
      assertEquals(1, queued.getCount(factory));
      assertEquals(team.unitLimit, team.getUnitCount());
      tank.health = 0;
      tank.die();
      // Two ticks after the placed tank dies the held one is released: the queue empties and the
      // tank found is a different instance.
      TestWorld.run(2);
      assertEquals(0, queued.getCount(factory));
      assertNotSame(tank, find(UnitId.tank, team));
   }
}
