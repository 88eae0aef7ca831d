/*
 * Accepts a unit whose position lies within minX..maxX and minY..maxY, edges included; callers set
 * these fields before matching.
 */
package com.prideto.rts.game.units;

import android.graphics.RectF;

public final class RectFilter extends UnitFilter {
	public float maxX;
	public float minY;
	public float minX;
	public float maxY;

	public RectF bounds = new RectF();

	@Override
	public final boolean matches(BaseUnit2 unit) {
		return (minX <= unit.posX && unit.posX <= maxX && minY <= unit.posY && unit.posY <= maxY);
	}
}
