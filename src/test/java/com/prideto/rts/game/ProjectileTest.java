/*
 * Checks projectile damage in a TestWorld: a direct shot that kills its target and is spent, and
 * an area burst whose damage reaches only enemy ground units inside the radius.
 */
package com.prideto.rts.game;

import static org.junit.Assert.*;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectileTest {
   @Test
   public void aUnitTakesAProjectilesDamageAndDies() {
      Game game = TestWorld.start();
      BaseUnit2 shooter = TestWorld.place(UnitId.builder, game.playerTeam, 300.0F, 900.0F);
      BaseUnit2 target = TestWorld.place(UnitId.builder, TestWorld.enemy(), 500.0F, 400.0F);
      // Damage is one more than maxHealth divided by the armor scale, so even scaled by
      // getArmorScale() it tops full health; for example maxHealth 100 and scale 0.5 give 201,
      // which scales to 100.5.
      Projectile shot = Projectile.create(shooter, 500.0F, 160.0F);
      shot.target = target;
      shot.damage = target.maxHealth / target.getArmorScale() + 1.0F;
      TestWorld.run(200);
      assertTrue(shot.dead && target.dead);
      // A dead unit must also leave the set of units that are updated each tick.
      assertFalse(BaseUnit2.updatingUnits.contains(target));
   }

   /** Area damage reaches enemy ground units inside the radius only. */
   @Test
   public void areaDamageRules() {
      Game game = TestWorld.start();
      BaseUnit2 shooter = TestWorld.place(UnitId.tank, game.playerTeam, 300.0F, 900.0F);
      BaseUnit2 near = TestWorld.place(UnitId.builder, TestWorld.enemy(), 510.0F, 150.0F);
      BaseUnit2 ally = TestWorld.place(UnitId.builder, game.playerTeam, 490.0F, 150.0F);
      BaseUnit2 air = TestWorld.place(UnitId.helicopter, TestWorld.enemy(), 500.0F, 160.0F);
      BaseUnit2 far = TestWorld.place(UnitId.builder, TestWorld.enemy(), 560.0F, 150.0F);
      // With lifetime 1 and one tick the shot ends at once at (500, 150); near and ally are 10 px
      // away, the helicopter 10 px, far 60 px, against a 30 px radius, so only near is hit: ally
      // is the shooter's team and the helicopter is air.
      Projectile shot = Projectile.create(shooter, 500.0F, 150.0F);
      shot.areaDamage = 50.0F;
      shot.areaRadius = 30.0F;
      shot.lifetime = 1.0F;
      TestWorld.run(1);
      // Near loses exactly the 50 area damage, with only float tolerance.
      assertEquals(near.maxHealth - 50.0F, near.health, 0.01F);
      assertEquals(ally.maxHealth, ally.health, 0.0F);
      assertEquals(air.maxHealth, air.health, 0.0F);
      assertEquals(far.maxHealth, far.health, 0.0F);
   }
}
