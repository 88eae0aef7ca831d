/*
 * Checks units defined by ini files and loaded through CustomUnit. The bundled "sampleTank" is
 * built by the land factory and fights. A file missing a key, or using an unknown condition, is
 * reported. A flying carrier made from edited sample text builds and loads tanks, and LogicBoolean
 * parses and evaluates conditions. loadUnitConfig is private, so the tests call it by reflection;
 * the carrier test calls activateLoadedUnits before placing its unit.
 */
package com.prideto.rts.game.units.turreted;

import static org.junit.Assert.*;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;
import com.prideto.rts.gameFramework.UnitCommand;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CustomUnitTest {
   /**
    * Compares type and team with ==, so both must be the same instances. It walks allUnits
    * directly and, unlike ProductionTest's helper, does not skip dead units.
    */
   static BaseUnit2 find(Object type, Object team) {
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (u instanceof BuilderUnit && ((BuilderUnit)u).getUnitType() == type && u.team == team) {
            return u;
         }
      }
      return null;
   }

   @Test
   public void sampleUnitIsBuiltByTheLandFactoryAndFights() {
      // Starting twice checks that the custom build action is listed once in the factory of a
      // second game.
      TestWorld.start();
      Game game = TestWorld.start();
      CustomUnit sample = CustomUnit.findByName("sampleTank");
      assertNotNull(sample);
      BuilderUnit factory = (BuilderUnit)find(UnitId.landFactory, game.playerTeam);
      int listed = 0;
      for (Object action : factory.getActions()) {
         listed += ((UiAction)action).getUnitType() instanceof CustomUnit ? 1 : 0;
      }
      assertEquals("listed once, also in a second game", 1, listed);
      UnitCommand command = game.commands.createCommand(game.playerTeam);
      command.addUnit(factory);
      // "u_sampleTank" is given as the action id directly, without looking up the action.
      command.actionId = "u_sampleTank";
      TestWorld.run(400);
      BaseUnit2 tank = find(sample, game.playerTeam);
      assertNotNull(tank);
      // The tank is moved to 560,900 so the enemy placed at 640,900 is 80 away.
      tank.posX = 560.0F;
      tank.posY = 900.0F;
      BaseUnit2 enemy = TestWorld.place(UnitId.tank, TestWorld.enemy(), 640.0F, 900.0F);
      TestWorld.run(300);
      assertTrue(enemy.health < enemy.maxHealth);
   }

   @Test
   public void missingRequiredKeyFailsWithItsMessage() throws Exception {
      Game game = TestWorld.start();
      // The text has core and graphics sections but no maxHp; the load must fail and lastError
      // must name both the file and "maxHp".
      String ini = "[core]\nname=broken\nprice=1\nmass=1\nbuildSpeed=0.1\ntechLevel=1\n"
            + "[graphics]\nimage=sample_tank.png\nimage_wreak=NONE\nimage_shadow=NONE\n";
      Method load = CustomUnit.class.getDeclaredMethod("loadUnitConfig", String.class, InputStream.class);
      load.setAccessible(true);
      // Method.invoke wraps what the loader throws in an InvocationTargetException, so the check
      // is made on its cause.
      InvocationTargetException e = assertThrows(InvocationTargetException.class,
            () -> load.invoke(null, "units/sample/broken.ini", new ByteArrayInputStream(ini.getBytes("UTF-8"))));
      assertTrue(e.getCause() instanceof RuntimeException);
      assertTrue(game.lastError, game.lastError.contains("broken.ini") && game.lastError.contains("maxHp"));
   }

   /** A broken unit file next to the sample's: the game starts with the sample and shows the error. */
   @Test
   public void brokenUnitFileIsShownAndTheGameStarts() throws Exception {
      Context app = RuntimeEnvironment.getApplication();
      // The sample's text is copied under the name brokenTank, with its condition replaced by
      // self.sometimes, which LogicBoolean cannot handle.
      String ini = new String(app.getAssets().open("units/sample/sample_tank.ini").readAllBytes(), "UTF-8")
            .replace("name=sampleTank", "name=brokenTank").replace("if not self.flying", "if self.sometimes");
      File zip = File.createTempFile("broken", ".zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
         out.putNextEntry(new ZipEntry("assets/units/sample/sample_tank_broken.ini"));
         out.write(ini.getBytes("UTF-8"));
      }
      // The new AssetManager holds both the app package and the zip with its single entry, so the
      // game sees the broken file beside the sample's.
      AssetManager assets = new AssetManager();
      assets.addAssetPath(app.getPackageResourcePath());
      assets.addAssetPath(zip.getPath());
      Game game = Game.start(new ContextWrapper(app) {
         @Override
         public AssetManager getAssets() {
            return assets;
         }
      });
      assertNotNull(CustomUnit.findByName("sampleTank"));
      assertNull(CustomUnit.findByName("brokenTank"));
      // The HUD messages must be exactly these two lines, in this order.
      assertEquals(Arrays.asList("Error loading unit:units/sample/sample_tank_broken.ini", "LogicBoolean: cannot handle:'self.sometimes'"),
            game.hud.messages.texts);
   }

   /** A flying transport that builds tanks takes them aboard only as far as its slots go. */
   @Test
   public void transportTakesWhatItBuildsAboardUpToItsSlots() throws Exception {
      Game game = TestWorld.start();
      // The copy is renamed carrier, gains one transport slot and a build entry for tank, and
      // moves by AIR instead of LAND.
      String ini = new String(RuntimeEnvironment.getApplication().getAssets().open("units/sample/sample_tank.ini").readAllBytes(), "UTF-8")
            .replace("name=sampleTank", "name=carrier\nmaxTransportingUnits=1\ncanBuild_1_name=tank").replace("movementType=LAND", "movementType=AIR");
      Method load = CustomUnit.class.getDeclaredMethod("loadUnitConfig", String.class, InputStream.class);
      load.setAccessible(true);
      load.invoke(null, "units/sample/carrier.ini", new ByteArrayInputStream(ini.getBytes("UTF-8")));
      CustomUnit.activateLoadedUnits();
      TurretedUnit carrier = (TurretedUnit)TestWorld.place(CustomUnit.findByName("carrier"), game.playerTeam, 600.0F, 900.0F);
      carrier.posZ = 10.0F;
      for (Object action : carrier.getActions()) {
         if (((UiAction)action).getUnitType() == UnitId.tank) {
            // Two commands with the tank action queue two tanks; both must be built, but only one
            // fits aboard.
            for (int i = 0; i < 2; i++) {
               UnitCommand command = game.commands.createCommand(game.playerTeam);
               command.addUnit(carrier);
               command.actionId = ((UiAction)action).getId();
            }
         }
      }
      TestWorld.run(1500);
      assertEquals("both tanks built", 0, carrier.getQueuedCount("-1", true));
      assertEquals(1, carrier.getCarriedCount());
   }

   @Test
   public void logicBooleanConditions() {
      TestWorld.start();
      TurretedUnit unit = (TurretedUnit)CustomUnit.findByName("sampleTank").createInstance();
      // Upper- and mixed-case input parses as well as lower case.
      LogicBoolean notFlying = LogicBoolean.parse("IF NOT Self.Flying");
      LogicBoolean underwater = LogicBoolean.parse("if self.underwater");
      // Height decides the conditions: posZ 0 is neither flying nor underwater, 10 counts as
      // flying, and -5 as underwater.
      unit.posZ = 0.0F;
      assertTrue(notFlying.evaluate(unit) && !underwater.evaluate(unit));
      unit.posZ = 10.0F;
      assertFalse(notFlying.evaluate(unit));
      unit.posZ = -5.0F;
      assertTrue(underwater.evaluate(unit));
      // With null input the two-argument parse returns the fallback instance given.
      assertSame(LogicBoolean.FALSE, LogicBoolean.parse(null, LogicBoolean.FALSE));
      assertTrue(assertThrows(RuntimeException.class, () -> LogicBoolean.parse("if self.swimming")).getMessage().contains("self.swimming"));
   }
}
