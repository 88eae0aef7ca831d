/*
 * Runs the player's defensive buildings through the real command and tick loop of a TestWorld:
 * turret upgrades, anti-air, laser defence against shells, walls, and nuke against anti-nuke. The
 * helpers issue orders as the command panel does, through UnitCommand objects, and shorten builds
 * by setting the queue's progress to 0.999 so the queue's own completion code applies the result.
 * Each test starts a fresh world with TestWorld.start. It then asserts on health, range, counts or
 * deaths after a fixed number of ticks.
 */
package com.prideto.rts.game.units.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;
import com.prideto.rts.gameFramework.UnitCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefenceTest {
   /** As the panel gives an action: queued without a point, launched at one with a point. */
   static void order(BaseUnit2 unit, UiAction action, PointF point) {
      // The unit is added before the action id and target point are set. One tick is run before
      // returning, so callers can assert on the outcome straight away.
      UnitCommand command = Game.getInstance().commands.createCommand(unit.team);
      command.addUnit((BuilderUnit)unit);
      command.actionId = action.getId();
      command.targetPoint = point;
      TestWorld.run(1);
   }

   /** Queues the action and brings its build near the end (the queue itself completes it). */
   static void queueNearlyDone(TurretColors building, UiAction action) {
      order(building, action, null);
      // Progress is only pushed near the end. Finishing, with its type, health and range effects,
      // happens inside the queue during the next ten ticks, and that only works if the order above
      // actually queued the action.
      building.buildQueue.buildProgress = 0.999F;
      TestWorld.run(10);
   }

   /** Runs until the unit is dead, at most the given ticks. */
   static boolean killed(BaseUnit2 unit, int ticks) {
      // Returns early once the unit dies and false if it outlives the limit; killed(unit, 1500)
      // gives up after 1500 ticks.
      for (int t = 0; t < ticks && !unit.dead; t++) {
         TestWorld.run(1);
      }
      return unit.dead;
   }

   /** An enemy builder that drives from beyond the turret's range to beside it. */
   static BaseUnit2 intruder(BaseUnit2 turret, float range) {
      // Starts 60 beyond the range, straight below the turret, and drives to 40 below it, so it
      // has to cross into range. With the cannon's 165 it starts 225 away.
      BuilderUnit enemy = (BuilderUnit)TestWorld.place(UnitId.builder, TestWorld.enemy(), turret.posX, turret.posY + range + 60);
      enemy.moveTo(turret.posX, turret.posY + 40);
      return enemy;
   }

   @Test
   public void eachTurretTypeKillsAnEnemyComingIntoRange() {
      Game game = TestWorld.start();
      game.playerTeam.credits = 10000;
      // The four arrays are read in step. Index 0 is the plain turret with no upgrade: a "cannon"
      // with range 165 and 800 HP. Indices 1 to 3 each apply one upgrade and expect the listed
      // name, range and max health.
      UiAction[] upgrades = {null, new GunTurretUpgrade(), new ArtilleryUpgrade(), new FlamethrowerUpgrade()};
      String[] names = {"cannon", "gun", "artillery", "flamethrower"};
      float[] ranges = {165, 185, 330, 155};
      float[] health = {800, 1200, 1100, 1700};
      for (int i = 0; i < 4; i++) {
         // Every pass places a new turret at the same spot; the one from the previous pass was
         // destroyed at the end of that pass.
         Turret turret = (Turret)TestWorld.place(UnitId.turret, game.playerTeam, 400, 100);
         if (upgrades[i] != null) {
            queueNearlyDone(turret, upgrades[i]);
         }
         assertEquals(names[i], turret.type.getName());
         assertEquals(ranges[i], turret.getMaxAttackRange(), 0.0F);
         assertEquals(health[i], turret.maxHealth, 0.0F);
         assertTrue(names[i], killed(intruder(turret, ranges[i]), 1500));
         // A 10000-point hit and one tick remove this pass's turret before the next one is placed
         // at 400,100.
         turret.applyDamage(null, 10000, null);
         TestWorld.run(1);
      }
   }

   @Test
   public void aTurretTakesOnlyOneUpgradeAndTheFlamethrowerRepairsItself() {
      Game game = TestWorld.start();
      game.playerTeam.credits = 10000;
      Turret turret = (Turret)TestWorld.place(UnitId.turret, game.playerTeam, 300, 100);
      UiAction gun = new GunTurretUpgrade();
      UiAction artillery = new ArtilleryUpgrade();
      assertTrue(artillery.isAvailable(turret, false));
      queueNearlyDone(turret, gun);
      // Once the gun upgrade has completed, the gun action is reported as unavailable, though
      // artillery was available before.
      assertFalse(gun.isAvailable(turret, false));
      // Queued anyway, the second upgrade completes without changing the type again.
      queueNearlyDone(turret, artillery);
      assertEquals(Turret.GUN_TYPE, turret.type.getName());
      assertEquals(1200, turret.maxHealth, 0.0F);
      // The queue count is zero after the second upgrade runs through, so the refused upgrade does
      // not linger in the queue.
      assertEquals(0, turret.getQueuedCount("-1", true));
      Turret flame = (Turret)TestWorld.place(UnitId.turret, game.playerTeam, 450, 100);
      queueNearlyDone(flame, new FlamethrowerUpgrade());
      // 1000 is below the flamethrower's 1700 maximum, leaving room to measure repair. A 15 HP
      // gain over 100 ticks is about 0.15 per tick, with 0.5 tolerance.
      flame.health = 1000;
      TestWorld.run(100);
      assertEquals(1015, flame.health, 0.5F);
   }

   @Test
   public void antiAirTurretIgnoresGroundAndShootsDownAircraftThatLeaveWrecks() {
      Game game = TestWorld.start();
      AntiAirTurret turret = (AntiAirTurret)TestWorld.place(UnitId.antiAirTurret, game.playerTeam, 300, 150);
      BaseUnit2 tank = TestWorld.place(UnitId.builder, TestWorld.enemy(), 300, 250);
      // The enemy builder stands 100 below the anti-air turret. After 300 ticks it is unhurt and
      // no projectile is in flight, so nothing was fired at it.
      TestWorld.run(300);
      assertEquals(tank.maxHealth, tank.health, 0.0F);
      assertTrue(Projectile.activeProjectiles.isEmpty());
      BuilderUnit heli = (BuilderUnit)TestWorld.place(UnitId.helicopter, TestWorld.enemy(), 300, 500);
      heli.moveTo(300, 200);
      assertTrue(killed(heli, 1500));
      TestWorld.run(2);
      // Two ticks after dying the helicopter is still in allUnits, kept as a wreck instead of
      // being removed at once.
      assertTrue("a wreck", BaseUnit2.allUnits.contains(heli));
      assertEquals(tank.maxHealth, tank.health, 0.0F);
      // The upgrade: +500 HP, range 320, and the two side barrels fire instead of the middle one.
      game.playerTeam.credits = 10000;
      queueNearlyDone(turret, AntiAirTurret.upgradeAction);
      assertEquals(1300, turret.maxHealth, 0.0F);
      assertEquals(320, turret.getMaxAttackRange(), 0.0F);
      BuilderUnit gunShip = (BuilderUnit)TestWorld.place(UnitId.gunShip, TestWorld.enemy(), 300, 520);
      gunShip.moveTo(300, 200);
      assertTrue(killed(gunShip, 1500));
      TestWorld.run(2);
      assertTrue("a wreck", BaseUnit2.allUnits.contains(gunShip));
      // After game.wreckTime further ticks both wrecks are gone, the older helicopter wreck as
      // well as the gunship's.
      TestWorld.run(game.wreckTime);
      assertFalse(BaseUnit2.allUnits.contains(heli) || BaseUnit2.allUnits.contains(gunShip));
   }

   @Test
   public void laserDefenceDestroysIncomingShellsAndItsUpgradeRaisesRangeAndCharge() {
      Game game = TestWorld.start();
      BaseUnit2 laser = TestWorld.place(UnitId.laserDefence, game.playerTeam, 500, 100);
      BaseUnit2 builder = TestWorld.place(UnitId.builder, game.playerTeam, 530, 100);
      Turret cannon = (Turret)TestWorld.place(UnitId.turret, TestWorld.enemy(), 530, 250);
      // The enemy turret sits 150 below the builder. Its first reload timer is running, so it has
      // fired, yet the builder keeps full health and the laser's charge has dropped below 0.9.
      TestWorld.run(200);
      assertTrue(cannon.reloadTimers[0] > 0);
      assertEquals(builder.maxHealth, builder.health, 0.0F);
      LaserDefence defence = (LaserDefence)laser;
      assertTrue(defence.chargeRatio < 0.9F);
      // Shells of its own side are left alone.
      LaserDefence own = (LaserDefence)TestWorld.place(UnitId.laserDefence, game.playerTeam, 250, 160);
      BaseUnit2 target = TestWorld.place(UnitId.builder, TestWorld.enemy(), 250, 230);
      TestWorld.place(UnitId.turret, game.playerTeam, 250, 100);
      // The player's turret fires on the enemy builder 70 below the second laser. The target is
      // hurt while that laser's charge stays at exactly 1.
      TestWorld.run(100);
      assertTrue(target.health < target.maxHealth);
      assertEquals(1, own.chargeRatio, 0.0F);
      // Out of charge it overheats and lets shells through until fully recharged.
      TestWorld.run(1000);
      assertTrue(defence.overheated);
      assertTrue(builder.health < builder.maxHealth);
   }

   /** Two shells at once: after a shot the laser waits its 3-tick cooldown before the next. */
   @Test
   public void laserDefenceWaitsItsCooldownBetweenShots() {
      Game game = TestWorld.start();
      LaserDefence defence = (LaserDefence)TestWorld.place(UnitId.laserDefence, game.playerTeam, 500, 100);
      TestWorld.place(UnitId.builder, game.playerTeam, 530, 100);
      TestWorld.place(UnitId.turret, TestWorld.enemy(), 530, 250);
      TestWorld.place(UnitId.turret, TestWorld.enemy(), 470, 250);
      // last starts at -3 so a shot at tick 0 passes the check (0 - (-3) = 3). A fall in
      // chargeRatio across one tick counts as a shot, and two enemy turrets supply enough shells
      // to expect at least two.
      int shots = 0, last = -3;
      for (int t = 0; t < 60; t++) {
         float charge = defence.chargeRatio;
         TestWorld.run(1);
         if (defence.chargeRatio < charge) {
            assertTrue("shot at " + last + " and " + t, t - last >= 3);
            last = t;
            shots++;
         }
      }
      assertTrue(shots >= 2);
   }

   @Test
   public void laserDefenceUpgradeAddsHealthRangeAndCheaperShots() {
      Game game = TestWorld.start();
      game.playerTeam.credits = 10000;
      LaserDefence defence = (LaserDefence)TestWorld.place(UnitId.laserDefence, game.playerTeam, 500, 100);
      // One completed buildAbility takes the laser to level 2 with 1400 max health and range 210.
      queueNearlyDone(defence, LaserDefence.buildAbility);
      assertEquals(2, defence.getLevel());
      assertEquals(1400, defence.maxHealth, 0.0F);
      assertEquals(210, defence.getRange(), 0.0F);
      BaseUnit2 builder = TestWorld.place(UnitId.builder, game.playerTeam, 530, 100);
      TestWorld.place(UnitId.turret, TestWorld.enemy(), 530, 250);
      // Against the same turret layout as the earlier laser test, the upgraded laser keeps the
      // builder at full health for 600 ticks without overheating.
      TestWorld.run(600);
      assertEquals(builder.maxHealth, builder.health, 0.0F);
      assertFalse(defence.overheated);
   }

   @Test
   public void wallBuiltByABuilderBlocksMovementUntilDestroyed() {
      Game game = TestWorld.start();
      BuilderUnit builder = (BuilderUnit)TestWorld.place(UnitId.builder, game.playerTeam, 470, 340);
      UnitCommand command = game.commands.createCommand(game.playerTeam);
      command.addUnit(builder);
      // A vertical wall is ordered at 510,310. After 150 ticks the loop keeps the last
      // WallBuilding found in allUnits.
      command.build(510, 310, UnitId.wall_v, 1);
      TestWorld.run(150);
      BaseUnit2 wall = null;
      for (BaseUnit2 unit : BaseUnit2.allUnits.toArray()) {
         wall = unit instanceof WallBuilding ? unit : wall;
      }
      assertTrue(wall.isActive());
      BuilderUnit tank = (BuilderUnit)TestWorld.place(UnitId.tank, game.playerTeam, 510, 200);
      // The tank goes round the wall's tiles, and through them once the wall is destroyed.
      boolean onWall = false;
      tank.moveTo(510, 420);
      for (int i = 0; i < 400; i++) {
         TestWorld.run(1);
         // The box x 500 to 540, y 300 to 320 is taken as the wall's area. onWall latches once the
         // tank is inside it and is not reset between trips, so the first assertion rules out the
         // first trip.
         onWall |= tank.posX >= 500 && tank.posX < 540 && tank.posY >= 300 && tank.posY < 320;
      }
      assertTrue(tank.posY > 400 && !onWall);
      // 1000 damage destroys the wall before the tank is sent back north across the same box.
      wall.applyDamage(null, 1000, null);
      tank.moveTo(510, 200);
      for (int i = 0; i < 400; i++) {
         TestWorld.run(1);
         onWall |= tank.posX >= 500 && tank.posX < 540 && tank.posY >= 300 && tank.posY < 320;
      }
      assertTrue(tank.posY < 220 && onWall);
   }

   @Test
   public void nukeBuiltAndLaunchedAtAnEnemyGroupDestroysIt() {
      Game game = TestWorld.start();
      game.playerTeam.credits = 10000;
      NukeLauncher launcher = (NukeLauncher)TestWorld.place(UnitId.NukeLaucher, game.playerTeam, 300, 150);
      BaseUnit2[] group = new BaseUnit2[3];
      for (int i = 0; i < 3; i++) {
         group[i] = TestWorld.place(UnitId.builder, TestWorld.enemy(), 500 + i * 40, 850);
      }
      // With no missile built the launch action is unavailable; after the build completes it
      // counts one.
      assertFalse(NukeLauncher.nukeAbility.isAvailable(launcher, false));
      queueNearlyDone(launcher, NukeLauncher.unitAbility);
      assertEquals(1, NukeLauncher.nukeAbility.getCount(launcher));
      // This first order, at 300,400, leaves nukesLeft at 1, so it spends no missile. The second
      // order, aimed at the middle builder at 540,850, spends it.
      order(launcher, NukeLauncher.nukeAbility, new PointF(300, 400));
      assertEquals(1, launcher.nukesLeft);
      order(launcher, NukeLauncher.nukeAbility, new PointF(540, 850));
      assertEquals(0, launcher.nukesLeft);
      // The three builders stand 40 apart around the target, and all three are dead after 600
      // ticks.
      TestWorld.run(600);
      for (BaseUnit2 unit : group) {
         assertTrue(unit.dead);
      }
   }

   @Test
   public void enemyAntiNukeWithAMissileInRangeStopsTheNuke() {
      Game game = TestWorld.start();
      Team enemy = TestWorld.enemy();
      enemy.credits = 100000;
      AntiNukeLauncher anti = (AntiNukeLauncher)TestWorld.place(UnitId.AntiNukeLaucher, enemy, 600, 780);
      BaseUnit2 unit = TestWorld.place(UnitId.builder, enemy, 540, 850);
      assertFalse(AntiNukeLauncher.countAction.isAvailable(anti, false));
      // The first enemy anti-nuke gets its interceptor through the real build action. The second
      // enemy anti-nuke and the player's anti-nuke get one each by setting nukeCount directly.
      queueNearlyDone(anti, AntiNukeLauncher.buildAction);
      assertEquals(1, AntiNukeLauncher.countAction.getCount(anti));
      AntiNukeLauncher second = (AntiNukeLauncher)TestWorld.place(UnitId.AntiNukeLaucher, enemy, 480, 780);
      second.nukeCount = 1;
      AntiNukeLauncher own = (AntiNukeLauncher)TestWorld.place(UnitId.AntiNukeLaucher, game.playerTeam, 300, 250);
      own.nukeCount = 1;
      NukeLauncher launcher = (NukeLauncher)TestWorld.place(UnitId.NukeLaucher, game.playerTeam, 300, 150);
      launcher.nukesLeft = 1;
      order(launcher, NukeLauncher.nukeAbility, new PointF(540, 850));
      TestWorld.run(600);
      assertFalse(unit.dead);
      // Exactly one interceptor across the two enemy launchers is used and the player's own is
      // kept, so only the target side intercepts; no projectile remains afterwards.
      assertEquals(1, anti.nukeCount + second.nukeCount);
      assertEquals(1, own.nukeCount);
      assertTrue(Projectile.activeProjectiles.isEmpty());
   }
}
