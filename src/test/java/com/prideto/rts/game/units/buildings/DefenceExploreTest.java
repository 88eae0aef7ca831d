package com.prideto.rts.game.units.buildings;

import android.graphics.PointF;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefenceExploreTest {
   @Test
   public void explore() {
      Game game = TestWorld.start();
      String[] types = {"cannon", "gun", "artillery", "flamethrower"};
      for (String tt : types) {
         Turret t = (Turret)TestWorld.place(UnitId.turret, game.playerTeam, 500, 200);
         if (!tt.equals("cannon")) t.setTurretType(tt);
         BaseUnit2 e = TestWorld.place(UnitId.tank, TestWorld.enemy(), 500, 200 + t.getMaxAttackRange() - 20);
         int i = 0;
         for (; i < 2000 && !e.dead; i++) { TestWorld.run(1); if (i % 100 == 0 && !tt.equals("gun")) System.out.println("  " + i + " e=" + e.posX + "," + e.posY + " hp=" + e.health + " ang=" + t.turretAngles[0] + " reload=" + t.reloadTimers[0] + " tgt=" + t.target + " th=" + t.health + " proj=" + Projectile.activeProjectiles.size()); }
         System.out.println("TT " + tt + " dead=" + e.dead + " hp=" + e.health + " t=" + i + " proj=" + Projectile.activeProjectiles.size() + " reload=" + t.reloadTimers[0] + " tdead=" + t.dead);
         t.onRemove(); if (!e.dead) e.onRemove();
      }
      AntiAirTurret aa = (AntiAirTurret)TestWorld.place(UnitId.antiAirTurret, game.playerTeam, 500, 200);
      BaseUnit2 g = TestWorld.place(UnitId.tank, TestWorld.enemy(), 500, 350);
      TestWorld.run(300);
      System.out.println("AA ground hp=" + g.health + "/" + g.maxHealth);
      BaseUnit2 h = TestWorld.place(UnitId.helicopter, TestWorld.enemy(), 550, 300);
      int i = 0;
      for (; i < 2000 && !h.dead; i++) { TestWorld.run(1); }
      System.out.println("AA air dead=" + h.dead + " hp=" + h.health + " t=" + i + " ground=" + g.health);
      aa.onRemove(); g.onRemove(); if (!h.dead) h.onRemove();
      // wall
      BaseUnit2 w = TestWorld.place(UnitId.wall_v, game.playerTeam, 510, 300);
      BuilderUnit m = (BuilderUnit)TestWorld.place(UnitId.tank, game.playerTeam, 510, 200);
      m.moveTo(510, 400);
      for (int k = 0; k < 400; k++) { TestWorld.run(1); if (k % 50 == 0) System.out.println("WALL tank " + m.posX + "," + m.posY); }
   }
}
