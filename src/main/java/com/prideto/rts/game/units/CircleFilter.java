/*
 * Accepts a unit whose position lies inside the box minX..maxX, minY..maxY (edges included) and
 * whose MathUtil.distance from centerX, centerY is below radius; callers set the fields before
 * matching.
 */
package com.prideto.rts.game.units;

import android.graphics.RectF;

import com.prideto.rts.gameFramework.MathUtil;

public final class CircleFilter extends UnitFilter {
	public float maxX;
	public float minY;
	public float minX;
	public float maxY;

	public float centerX;
	public float centerY;
	public float radius;

	public RectF bounds = new RectF();

	@Override
	public final boolean matches(BaseUnit2 unit) {
		return (minX <= unit.posX && unit.posX <= maxX && minY <= unit.posY && unit.posY <= maxY) &&
				(MathUtil.distance(centerX, centerY, unit.posX, unit.posY) < radius);
	}
}
