package com.prideto.rts.game.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitCombatTest {
   /** A player unit, or one of a plain enemy team that no computer player moves. */
   static BuilderUnit place(UnitType type, boolean player, float x, float y) {
      Team enemy = Team.getTeam(2) != null ? Team.getTeam(2) : new Team(2);
      return (BuilderUnit)TestWorld.place(type, player ? Game.getInstance().playerTeam : enemy, x, y);
   }

   /** Each combat kind, ordered to attack an unarmed enemy out of range, closes in, fires and kills it; the wreck stays a while, then leaves. */
   @Test
   public void everyCombatKindClosesInFiresAndKills() {
      UnitType[] kinds = {UnitId.tank, UnitId.artillery, UnitId.hoverTank, UnitId.gunBoat, UnitId.helicopter, null};
      for (UnitType kind : kinds) {
         Game game = TestWorld.start();
         kind = kind != null ? kind : CustomUnit.findByName("sampleTank");
         boolean naval = kind.getMovementType() == MoveType.WATER;
         float x = naval ? 760.0F : 500.0F;
         BuilderUnit unit = place(kind, true, x, 100.0F);
         BuilderUnit enemy = place(naval ? UnitId.gunBoat : UnitId.tank, false, x, 500.0F);
         enemy.disabled = true;
         float health = enemy.health;
         unit.attack(enemy);
         int ticks = 0;
         boolean fired = false;
         while (!enemy.dead && ticks++ < 3000) {
            TestWorld.run(1);
            fired |= !Projectile.activeProjectiles.isEmpty();
            assertTrue(kind.getName(), enemy.health <= health);
            health = enemy.health;
         }
         assertTrue(kind.getName(), fired && enemy.dead);
         assertTrue(kind.getName(), MathUtil.distance(unit.posX, unit.posY, enemy.posX, enemy.posY) < 390.0F);
         TestWorld.run(2);
         assertNull(unit.getCurrentOrder());
         assertFalse(unit.canTarget(enemy));
         assertTrue(BaseUnit2.allUnits.contains(enemy));
         TestWorld.run(game.wreckTime);
         assertFalse(BaseUnit2.allUnits.contains(enemy));
      }
   }

   /** A heavy tank fires its direct round at units and lobs its splash shell at buildings. */
   @Test
   public void heavyTankLobsShellsAtBuildings() {
      TestWorld.start();
      BuilderUnit tank = place(UnitId.heavyTank, true, 500.0F, 100.0F);
      BaseUnit2[] targets = {place(UnitId.tank, false, 500.0F, 200.0F), place(UnitId.landFactory, false, 500.0F, 220.0F)};
      for (BaseUnit2 target : targets) {
         ((BuilderUnit)target).disabled = true;
         Projectile.activeProjectiles.clear();
         tank.attack(target);
         for (int t = 0; t < 300 && Projectile.activeProjectiles.isEmpty(); t++) {
            TestWorld.run(1);
         }
         assertSame(target, Projectile.activeProjectiles.get(0).target);
         assertEquals("a shell at the factory", target == targets[1], Projectile.activeProjectiles.get(0).arcing);
         target.onRemove();
      }
   }

   /** Sent into water, land units stop at the shore; ships stop at the coast; hover units cross the channel. */
   @Test
   public void unitsKeepToTheirTerrain() {
      TestWorld.start();
      BuilderUnit tank = place(UnitId.tank, true, 500.0F, 150.0F);
      BuilderUnit hover = place(UnitId.hoverTank, true, 500.0F, 250.0F);
      BuilderUnit boat = place(UnitId.gunBoat, true, 800.0F, 100.0F);
      tank.moveTo(800.0F, 150.0F);
      hover.moveTo(1100.0F, 250.0F);
      boat.moveTo(300.0F, 100.0F);
      TestWorld.run(1200);
      assertTrue(tank.posX < 680.0F && tank.posX > 640.0F);
      assertTrue(boat.posX >= 680.0F && boat.posX < 720.0F);
      assertEquals(1100.0F, hover.posX, 10.0F);
      // None keeps pushing at the shore for ever.
      assertNull(tank.getCurrentOrder());
      assertNull(boat.getCurrentOrder());
      assertNull(hover.getCurrentOrder());
   }

   /** A tank takes the bridge to a point across the channel; a boat, whose water there does not reach its point, stops. */
   @Test
   public void unitsFindTheirWayRoundWhatBlocksThem() {
      TestWorld.start();
      BuilderUnit tank = place(UnitId.tank, true, 300.0F, 200.0F);
      BuilderUnit boat = place(UnitId.gunBoat, true, 800.0F, 100.0F);
      tank.moveTo(1000.0F, 150.0F);
      boat.moveTo(800.0F, 900.0F);
      TestWorld.run(1500);
      assertNull(tank.getCurrentOrder());
      assertTrue(MathUtil.distance(tank.posX, tank.posY, 1000.0F, 150.0F) < 60.0F);
      assertNull(boat.getCurrentOrder());
      assertTrue(boat.posY < 440.0F);
   }

   /** An idle armed unit engages the nearest enemy in range that its weapon can hit, air only if it can shoot air. */
   @Test
   public void idleUnitsEngageTheNearestEnemyTheyCanHit() {
      TestWorld.start();
      BuilderUnit tank = place(UnitId.tank, true, 500.0F, 150.0F);
      BuilderUnit hover = place(UnitId.hoverTank, true, 560.0F, 150.0F);
      BuilderUnit far = place(UnitId.builder, false, 500.0F, 400.0F);
      TestWorld.run(30);
      assertNull(tank.target);
      BuilderUnit heli = place(UnitId.helicopter, false, 530.0F, 110.0F);
      BuilderUnit near = place(UnitId.builder, false, 500.0F, 230.0F);
      place(UnitId.builder, false, 500.0F, 260.0F);
      for (BaseUnit2 unit : BaseUnit2.allUnits.toArray()) {
         ((BuilderUnit)unit).disabled = unit.team != tank.team;
      }
      TestWorld.run(60);
      assertSame(near, tank.target);
      assertSame(heli, hover.target);
      assertTrue(near.health < near.maxHealth && heli.health < heli.maxHealth);
      assertEquals(far.maxHealth, far.health, 0.0F);
      assertEquals(500.0F, tank.posX, 1.0F);
   }

   /** A melee unit walks up to its target and bites. */
   @Test
   public void meleeUnitsCloseInToAttack() {
      TestWorld.start();
      BuilderUnit bug = place(UnitId.ladybug, true, 500.0F, 150.0F);
      BuilderUnit enemy = place(UnitId.builder, false, 500.0F, 350.0F);
      bug.attack(enemy);
      TestWorld.run(600);
      assertTrue(enemy.health < enemy.maxHealth);
   }

   /** Two units sent to one point push apart and both finish their orders. */
   @Test
   public void unitsDoNotBlockEachOtherForEver() {
      TestWorld.start();
      BuilderUnit a = place(UnitId.tank, true, 400.0F, 150.0F);
      BuilderUnit b = place(UnitId.tank, true, 460.0F, 150.0F);
      a.moveTo(430.0F, 150.0F);
      b.moveTo(430.0F, 150.0F);
      TestWorld.run(400);
      assertNull(a.getCurrentOrder());
      assertNull(b.getCurrentOrder());
      assertTrue(MathUtil.distance(a.posX, a.posY, b.posX, b.posY) >= a.radius + b.radius - 2.0F);
   }
}
