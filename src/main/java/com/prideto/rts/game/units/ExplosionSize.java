/*
 * Four explosion sizes; their ordinals follow declaration order, verysmall first.
 */
package com.prideto.rts.game.units;

public enum ExplosionSize {
   verysmall,
   small,
   normal,
   large
}
