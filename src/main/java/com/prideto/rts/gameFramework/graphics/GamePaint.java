package com.prideto.rts.gameFramework.graphics;

import android.graphics.Paint;

/**
 * Text and shape paint of the UI, anti-aliased.
 */
public class GamePaint extends Paint {
   public GamePaint() {
      super(Paint.ANTI_ALIAS_FLAG);
   }
}
