package com.prideto.rts.game.units.vehicles;

import static org.junit.Assert.*;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;
import com.prideto.rts.gameFramework.UnitCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HovercraftTest {
   @Test
   public void explore() {
      Game game = TestWorld.start();
      Hovercraft hover = (Hovercraft)TestWorld.place(UnitId.hovercraft, game.playerTeam, 600, 200);
      BuilderUnit t1 = (BuilderUnit)TestWorld.place(UnitId.tank, game.playerTeam, 520, 160);
      BuilderUnit t2 = (BuilderUnit)TestWorld.place(UnitId.tank, game.playerTeam, 520, 240);
      UnitCommand c = game.commands.createCommand(game.playerTeam);
      c.addUnit(t1); c.addUnit(t2); c.loadInto(hover);
      for (int i = 0; i < 400 && hover.getLoadedCount() < 2; i++) TestWorld.run(1);
      System.out.println("loaded=" + hover.getLoadedCount() + " t1c=" + t1.carrier + " grid=" + t1.gridX + " tankR=" + t1.radius + " hover " + hover.posX + "," + hover.posY);
      hover.moveTo(1000, 200);
      for (int i = 0; i < 100; i++) { TestWorld.run(10); if (i % 5 == 0) System.out.println(" hover " + hover.posX + "," + hover.posY + " z=" + hover.posZ + " ang=" + hover.angle); }
      UnitCommand u = game.commands.createCommand(game.playerTeam);
      u.addUnit(hover); u.actionId = Hovercraft.unloadAction.getId();
      for (int i = 0; i < 30; i++) { TestWorld.run(10); System.out.println(" loaded=" + hover.getLoadedCount() + " unl=" + hover.isUnloading() + " t1 " + t1.posX + "," + t1.posY + " c=" + t1.carrier + " t2 " + t2.posX + "," + t2.posY + " c=" + t2.carrier); }
   }
}
