package com.prideto.rts.game.units.vehicles;

import com.prideto.rts.gameFramework.graphics.GameImage;

/**
 * Shared defaults of the vehicle classes.
 */
public final class VehicleDefaults {
   /**
    * The image a unit type starts with before its own images are set; none by default.
    */
   public static GameImage placeholderImage = null;

   private VehicleDefaults() {
   }
}
