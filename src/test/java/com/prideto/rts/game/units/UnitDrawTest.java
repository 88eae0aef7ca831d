/*
 * Draws every non-building unit kind and the custom "sampleTank" into an 800x480 bitmap through
 * the game's own draw call. Forty frames each advance the world five ticks. Frames 0 to 29 draw at
 * zoom 1 and the rest at 0.3. At frame 20 the lower units get zero health, so the later frames
 * also draw wrecks. A final full-zoom draw is then checked at the sample's screen position.
 */
package com.prideto.rts.game.units;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnitDrawTest {
   /** Every unit kind, alive, fighting and as a wreck, draws at full zoom and as icons. */
   @Test
   public void everyUnitKindDraws() {
      Game game = TestWorld.start();
      Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
      game.graphics.canvas = new Canvas(bitmap);
      game.screenWidth = 800.0F;
      game.screenHeight = 480.0F;
      game.sidebarWidth = 120.0F;
      game.centerOn(500.0F, 250.0F);
      float x = 380.0F;
      // Units are placed 24 apart from x 380: one row at y 150 for the player and one at y 330 for
      // team 1.
      for (UnitId id : UnitId.values()) {
         if (!id.isBuildingType()) {
            TestWorld.place(id, game.playerTeam, x, 150.0F);
            TestWorld.place(id, Team.getTeam(1), x, 330.0F);
            x += 24.0F;
         }
      }
      BaseUnit2 sample = TestWorld.place(CustomUnit.findByName("sampleTank"), game.playerTeam, 500.0F, 250.0F);
      for (int frame = 0; frame < 40; frame++) {
         TestWorld.run(5);
         game.zoom = frame < 30 ? 1.0F : 0.3F;
         game.draw(1.0F);
         if (frame == 20) {
            for (BaseUnit2 unit : BaseUnit2.allUnits.toArray()) {
               // Only the team-1 row starts below y 300, so the player's row and the sample at y
               // 250 are spared.
               if (unit.posY > 300.0F && !unit.isBuilding()) {
                  unit.health = 0.0F;
               }
            }
         }
      }
      game.zoom = 1.0F;
      game.draw(1.0F);
      // The sample unit is drawn where it stands.
      int pixel = bitmap.getPixel((int)(sample.posX - game.viewX), (int)(sample.posY - game.viewY));
      assertNotEquals(0xFF4A7A3A, pixel);
   }
}
