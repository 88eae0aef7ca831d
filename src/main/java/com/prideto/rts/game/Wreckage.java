/*
 * Keeps the darkened remains of removed units for a fixed number of ticks. create records the
 * unit's position, angle, current image and frame, and lists the wreck only when it has an image.
 * updateAll drops wrecks whose end tick has come, and drawAll draws those whose centre lies in the
 * view.
 */
package com.prideto.rts.game;

import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.util.ArrayList;

/**
 * Remains left on the ground by a unit that is removed at death: its last frame, darkened, for a
 * while.
 */
public class Wreckage {
   public static final int LIFETIME = 1200;
   public static ArrayList<Wreckage> wrecks = new ArrayList<Wreckage>();
   private static final Paint paint = new Paint();
   public float posX;
   public float posY;
   public float angle;
   public GameImage image;
   public Rect frame;
   public int endTick;

   static {
      // Multiplies each colour channel by 0x50 out of 0xFF and adds nothing, so wrecks draw
      // darker.
      paint.setColorFilter(new LightingColorFilter(0xFF505050, 0));
   }

   public static Wreckage create(BuilderUnit unit) {
      Wreckage wreck = new Wreckage();
      wreck.posX = unit.posX;
      wreck.posY = unit.posY;
      wreck.angle = unit.getAngleOffset();
      wreck.image = unit.getCurrentImage();
      // A new Rect, so the wreck keeps this frame whatever later changes the unit's bounds.
      wreck.frame = new Rect(unit.getBounds(false));
      wreck.endTick = Game.getInstance().tick + LIFETIME;
      // Without an image the wreck is returned but never listed, so it is never updated or drawn.
      if (wreck.image != null) {
         wrecks.add(wreck);
      }
      return wreck;
   }

   /**
    * Drops the remains whose time is over.
    */
   public static void updateAll() {
      int tick = Game.getInstance().tick;
      // Goes backwards so that removing entry i does not skip the entry after it.
      for (int i = wrecks.size() - 1; i >= 0; i--) {
         if (wrecks.get(i).endTick <= tick) {
            wrecks.remove(i);
         }
      }
   }

   public static void drawAll() {
      Game game = Game.getInstance();
      for (Wreckage wreck : wrecks) {
         if (game.viewRect.contains((int)wreck.posX, (int)wreck.posY)) {
            game.graphics.drawFrameRotated(wreck.image, wreck.frame, wreck.posX - game.viewX, wreck.posY - game.viewY, wreck.angle, 1.0F, paint);
         }
      }
   }
}
