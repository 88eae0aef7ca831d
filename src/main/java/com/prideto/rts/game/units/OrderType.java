/*
 * Six order kinds, move through load; ordinals follow declaration order.
 */
package com.prideto.rts.game.units;

public enum OrderType {
   move,
   attack,
   build,
   repair,
   reclaim,
   load
}
