/*
 * Drives the real GameActivity under Robolectric to check that pausing writes a save and the next
 * setup reads it back, or starts a new game when the save can't be used. Activities are built one
 * after another in each test, so each later activity loads the file that the earlier pause left in
 * the app's files directory. The default credits of 4000 mark a fresh game in both tests.
 */
package com.prideto.rts;

import static org.junit.Assert.*;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
   /** Paused, the game is saved; the next start resumes it. A save that cannot be loaded gives a new game and says why. */
   @Test
   public void pauseSavesAndTheNextStartResumes() {
      // The first activity's tank, its health of 5 and the credits of 1234 are the state that the
      // pause, stop and destroy chain must carry to the second activity.
      ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
      Game game = first.get().view.game;
      BaseUnit2 tank = TestWorld.place(UnitId.tank, game.playerTeam, 400, 300);
      tank.health = 5;
      game.playerTeam.credits = 1234;
      first.pause().stop().destroy();

      ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class).setup();
      game = second.get().view.game;
      assertEquals(1234, game.playerTeam.credits);
      BaseUnit2 loaded = null;
      // Units are matched by id because the reloaded tank is a new object; if ids repeat, the last
      // match in allUnits wins.
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         loaded = u.id == tank.id ? u : loaded;
      }
      assertNotSame(tank, loaded);
      assertEquals(UnitId.tank, loaded.getUnitType());
      assertEquals(5.0F, loaded.health, 0.0F);
      assertEquals(400.0F, loaded.posX, 0.0F);

      // A custom unit named "ghost" is active when the second activity pauses, so the save depends
      // on it; the third start can't find it and, per the asserts, falls back to a new game with
      // 4000 credits, not 1234.
      CustomUnit ghost = new CustomUnit();
      ghost.name = "ghost";
      CustomUnit.activeUnits.add(ghost);
      second.pause();
      game = Robolectric.buildActivity(GameActivity.class).setup().get().view.game;
      // lastError is also the failure message, so a mismatch shows the actual text.
      assertTrue(game.lastError, game.lastError.endsWith("The server requires the unit:ghost that was not found"));
      assertEquals(4000, game.playerTeam.credits);
   }

   /** A cut-off save gives a new game whose message line says it could not be loaded and why. */
   @Test
   public void truncatedSaveStartsANewGameAndSaysWhy() throws Exception {
      // This first activity is only here to write a save; halving its length cuts the data
      // mid-stream so reading runs out of bytes.
      Robolectric.buildActivity(GameActivity.class).setup().pause();
      File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), GameActivity.SAVE_FILE);
      try (RandomAccessFile save = new RandomAccessFile(file, "rw")) {
         save.setLength(save.length() / 2);
      }
      Game game = Robolectric.buildActivity(GameActivity.class).setup().get().view.game;
      // The HUD must hold exactly this one line, naming the exception's simple class name.
      assertEquals(Arrays.asList("Could not load the saved game: EOFException"), game.hud.messages.texts);
      assertEquals(4000, game.playerTeam.credits);
   }
}
