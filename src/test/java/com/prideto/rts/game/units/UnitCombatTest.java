package com.prideto.rts.game.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitCombatTest {
   @Test
   public void explore() {
      Game game = TestWorld.start(); long ms = System.currentTimeMillis();
      UnitType[] kinds_ = {};
      UnitType[] kinds = {UnitId.ladybug};
      UnitType[] kinds1 = {UnitId.gunBoat, UnitId.heavyTank, UnitId.laserTank, UnitId.missileShip, UnitId.battleShip, UnitId.gunShip, UnitId.airShip, UnitId.amphibiousJet, UnitId.mammothTank, UnitId.megaTank, UnitId.experimentalTank, UnitId.heavyHoverTank, UnitId.tankDestroyer, UnitId.attackSubmarine, UnitId.experimentalHoverTank, UnitId.ladybug};
      for (UnitType kind : kinds) {
         game = TestWorld.start();
         boolean water = kind.getMovementType() == MoveType.WATER;
         float x = water ? 750 : 500, y = water ? 100 : 150;
         BuilderUnit unit = (BuilderUnit)TestWorld.place(kind, game.playerTeam, x, y);
         BaseUnit2 enemy = TestWorld.place(water ? UnitId.builderShip : UnitId.builder, TestWorld.enemy(), x + 20, y + 300);
         unit.attack(enemy);
         float d0 = MathUtilDist(unit, enemy);
         int t = 0;
         while (!enemy.dead && t < 3000) { TestWorld.run(1); t++; if (t % 100 == 0) System.out.println("  t=" + t + " d=" + MathUtilDist(unit, enemy) + " hp=" + enemy.health + " orders=" + unit.orders.size() + " reload=" + unit.reloadTimers[0] + " ang=" + unit.turretAngles[0] + " proj=" + com.prideto.rts.game.Projectile.activeProjectiles.size()); }
         System.out.println("KIND " + kind.getName() + " range=" + unit.getMaxAttackRange() + " d0=" + d0 + " d=" + MathUtilDist(unit, enemy) + " enemyHp=" + enemy.health + "/" + enemy.maxHealth + " dead=" + enemy.dead + " t=" + t + " unitHp=" + unit.health + " unitDead=" + unit.dead);
         
      }
      System.out.println("ms " + (System.currentTimeMillis() - ms));
   }
   static float MathUtilDist(BaseUnit2 a, BaseUnit2 b) { return (float)Math.hypot(a.posX - b.posX, a.posY - b.posY); }
}
