package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class V7ExploreTest {
   static UiAction byId(BaseUnit2 u, String id) {
      for (Object a : u.getActions()) if (((UiAction)a).getId().equals(id)) return (UiAction)a;
      return null;
   }
   static void up(String name, BaseUnit2 b) {
      Team team = b.team;
      team.credits = 20000;
      String key = ((BuildingBase)b).getUpgradeKey();
      UiAction a = byId(b, key);
      System.out.println(name + " key=" + key + " action=" + a + " level=" + b.getLevel() + " list=" + b.getActions().size() + " active=" + b.isActive());
      if (a == null) return;
      int c0 = team.credits;
      b.onAction(a);
      System.out.println("  queued=" + a.getCount(b) + " paid=" + (c0 - team.credits) + " avail=" + a.isAvailable(b, false));
      TestWorld.run(3000);
      System.out.println("  after: level=" + b.getLevel() + " list=" + b.getActions().size() + " key=" + ((BuildingBase)b).getUpgradeKey() + " hp=" + b.maxHealth);
   }
   @Test
   public void explore3() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BuilderUnit ship = (BuilderUnit)TestWorld.place(UnitId.builderShip, team, 760, 150);
      for (Object o : ship.getActions()) { UiAction a = (UiAction)o; System.out.println("ship action " + a.getId() + " " + (a.getUnitType() == null ? null : a.getUnitType().getName()) + " canBuild=" + a.canBuild(ship)); }
      System.out.println("sea on water " + ProductionTest.place(ship, UnitId.seaFactory, 800, 300) + " sea on land " + ProductionTest.place(ship, UnitId.seaFactory, 500, 300));
      TestWorld.run(1500);
      for (BaseUnit2 u : BaseUnit2.allUnits.toArray()) if (u.team == team) System.out.println("U " + u.getUnitType().getName() + " " + u.posX + "," + u.posY + " bp=" + u.buildProgress + " dead=" + u.dead);
      System.out.println("ship " + ship.posX + "," + ship.posY + " orders=" + ship.getQueuedOrderCount());
   }

   public void explore2() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BaseUnit2 bay = TestWorld.place(UnitId.repairbay, team, 500, 800);
      BaseUnit2 far = TestWorld.place(UnitId.tank, team, 700, 800);
      BaseUnit2 near = TestWorld.place(UnitId.tank, team, 560, 800);
      far.health = far.maxHealth / 4; near.health = near.maxHealth / 2;
      System.out.println("bay range " + ((BuilderUnit)bay).getBuildRange(0) + " r=" + bay.radius);
      TestWorld.run(300);
      System.out.println("far " + far.health + " near " + near.health + " max " + near.maxHealth + " bayTarget=" + ((BuilderUnit)bay).getBuildTarget());
      BuilderUnit builder = null;
      for (BaseUnit2 u : BaseUnit2.allUnits.toArray()) if (u.getUnitType() == UnitId.builder && u.team == team) builder = (BuilderUnit)u;
      com.prideto.rts.gameFramework.UnitCommand c = game.commands.createCommand(team);
      c.addUnit(builder); c.repair(far);
      TestWorld.run(300);
      System.out.println("far after builder " + far.health + " builder " + builder.posX + "," + builder.posY);
   }

   public void xexplore() {
      Game game = TestWorld.start();
      Team team = game.playerTeam;
      BaseUnit2 ex = TestWorld.place(UnitId.extractor, team, 370, 510);
      up("extractor", ex);
      up("extractor2", ex);
      BaseUnit2 fab = TestWorld.place(UnitId.fabricator, team, 500, 800);
      team.credits = 0; TestWorld.run(401); System.out.println("fab+cc+ex3 income/401 = " + team.credits);
      up("fabricator", fab);
      BaseUnit2 sd = TestWorld.place(UnitId.supplyDepot, team, 600, 300);
      up("supplyDepot", sd);
      BaseUnit2 af = TestWorld.place(UnitId.airFactory, team, 300, 200);
      up("airFactory", af);
      BaseUnit2 ld = TestWorld.place(UnitId.laserDefence, team, 500, 150);
      up("laserDefence", ld);
      BaseUnit2 cc = null;
      for (BaseUnit2 u : BaseUnit2.allUnits.toArray()) if (u.getUnitType() == UnitId.commandCenter && u.team == team) cc = u;
      System.out.println("cc list=" + cc.getActions());
      BaseUnit2 sf = TestWorld.place(UnitId.seaFactory, team, 710, 300);
      System.out.println("sea placed ok=" + ((BuilderUnit)BaseUnit2.getSecondaryPrototype(UnitId.seaFactory)).canBePlaced());
      for (Object o : sf.getActions()) { UiAction a = (UiAction)o; if (a.getUnitType() != null) { team.credits = 5000; sf.onAction(a); System.out.println("sea queued " + a.getUnitType().getName()); break; } }
      for (Object o : cc.getActions()) { UiAction a = (UiAction)o; if (a.getUnitType() != null) { cc.onAction(a); System.out.println("cc queued " + a.getUnitType().getName()); break; } }
      BaseUnit2 xf = TestWorld.place(UnitId.experimentalLandFactory, team, 500, 950);
      for (Object o : xf.getActions()) { UiAction a = (UiAction)o; if (a.getUnitType() != null) { team.credits = 50000; xf.onAction(a); System.out.println("xf queued " + a.getUnitType().getName() + " " + a.getCount(xf)); break; } }
      team.credits = 50000;
      TestWorld.run(3000);
      for (BaseUnit2 u : BaseUnit2.allUnits.toArray()) if (u.team == team) System.out.println("U " + u.getUnitType().getName() + " " + u.posX + "," + u.posY + " bp=" + u.buildProgress + " dead=" + u.dead);
   }
}
