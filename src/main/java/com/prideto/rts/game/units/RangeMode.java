package com.prideto.rts.game.units;

/**
 * outOfRange units (melee) close in to touching distance before attacking.
 */
public enum RangeMode {
   normal,
   outOfRange
}
