package com.prideto.rts.game.units;

/**
 * Marks units that the player can never select.
 */
public interface NonSelectableUnit {
}
