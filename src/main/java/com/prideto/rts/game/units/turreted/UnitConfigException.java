package com.prideto.rts.game.units.turreted;

/**
 * A custom unit config names something that does not exist.
 */
public class UnitConfigException extends Exception {
   public UnitConfigException(String message) {
      super(message);
   }
}
