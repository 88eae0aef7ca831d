/*
 * One spatial grid cell, holding all its units plus one bucket per team index.
 */
package com.prideto.rts.game.units;

public final class GridCell {
	// 所有单位的捆绑。
	public UnitBucket units = new UnitBucket();

	// 按团队分组。
	public UnitBucket[] byType = new UnitBucket[8];

	public GridCell() {
		for (int n = 0; n < byType.length; n++) {
			byType[n] = new UnitBucket();
		}
	}

	public final void removeUnit(BaseUnit2 unit) {
		units.units.remove(unit);

		// A negative gridTeam means the unit had no team when added, so it sits only in units.
		if (unit.gridTeam >= 0) {
			byType[unit.gridTeam].units.remove(unit);
		}
	}

}
