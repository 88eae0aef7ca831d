/*
 * Predicate base that decides whether a grid query accepts a unit.
 */
package com.prideto.rts.game.units;

public abstract class UnitFilter {
	public abstract boolean matches(BaseUnit2 b);
}
