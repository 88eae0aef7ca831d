package com.prideto.rts.game.units;

/**
 * A unit that carries other units.
 */
public interface Attackable {
   boolean isUnloading();

   /** Units on board now. */
   int getLoadedCount();

   /** Units on board, or -1 when the unit has no transport slots. */
   int getCarriedCount();
}
