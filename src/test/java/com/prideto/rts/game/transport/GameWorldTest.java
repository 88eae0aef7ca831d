package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameWorldTest {
   @Test
   public void explore() {
      Game game = TestWorld.start();
      GameWorld ai = (GameWorld) TestWorld.enemy();
      for (int x = 34; x < 46; x++) for (int y = 22; y < 28; y++) game.map.tiles[x][y].water = true;
      BaseUnit2[] tanks = new BaseUnit2[4];
      for (int i = 0; i < 4; i++) tanks[i] = TestWorld.place(UnitId.tank, ai, 1100, 300 + 40 * i);
      BaseUnit2 stray = TestWorld.place(UnitId.tank, ai, 400, 100);
      for (int i = 0; i < 2; i++) TestWorld.place(UnitId.hovercraft, ai, 1100, 700 + 40 * i);
      long t0 = System.currentTimeMillis();
      for (int k = 0; k < 25; k++) {
         TestWorld.run(300);
         StringBuilder sb = new StringBuilder("tick " + game.tick + " ms=" + (System.currentTimeMillis() - t0) + "\n");
         for (BaseUnit2 u : BaseUnit2.allUnits) {
            if (u.team != ai || u.dead || !(u instanceof BuilderUnit) || ((BuilderUnit) u).group == null && u != stray) continue;
            sb.append("  " + u.getClass().getSimpleName() + " " + (int) u.posX + "," + (int) u.posY + " g=" + ((BuilderUnit) u).group + " c=" + (u.carrier != null) + "\n");
         }
         for (MapEntity e : ai.mapEntities) {
            sb.append("  E " + e + " " + (int) e.posX + "," + (int) e.posY + (e instanceof UnitGroup ? " n=" + ((UnitGroup) e).units.size() + " res=" + ((UnitGroup) e).reserved.size() : ""));
            if (e instanceof AttackGroup) { AttackGroup a = (AttackGroup) e; sb.append(" min=" + a.minSize + " att=" + a.attacking + " gath=" + a.gathering + " march=" + a.marching + " cmd=" + a.commander); }
            if (e instanceof TransporterGroup) { TransporterGroup a = (TransporterGroup) e; sb.append(" focus=" + a.focusGroup + " fu=" + a.focusUnit + " retr=" + a.retreating + " tgt=" + a.targetX + "," + a.targetY); }
            sb.append("\n");
         }
         System.out.println(sb);
      }
   }
}
