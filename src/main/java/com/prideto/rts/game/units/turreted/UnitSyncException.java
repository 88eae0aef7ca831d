package com.prideto.rts.game.units.turreted;

/**
 * The server's custom units do not match the ones loaded here. detail holds extra text for the
 * user, such as the two checksums.
 */
public class UnitSyncException extends Exception {
   public String detail;

   public UnitSyncException(String message, String detail) {
      super(message);
      this.detail = detail;
   }
}
