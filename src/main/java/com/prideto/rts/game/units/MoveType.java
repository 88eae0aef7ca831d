package com.prideto.rts.game.units;

/**
 * How a unit moves: LAND stays on land, WATER on water, HOVER crosses both, AIR flies over
 * everything and NONE does not move (buildings).
 */
public enum MoveType {
   NONE,
   LAND,
   WATER,
   HOVER,
   AIR
}
