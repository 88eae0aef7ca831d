package com.prideto.rts.game.units.turreted;

/**
 * One builtFrom_N entry of a custom unit: the factory type name and the list position.
 */
public final class BuiltFromEntry {
   public String name;
   public int position;
}
