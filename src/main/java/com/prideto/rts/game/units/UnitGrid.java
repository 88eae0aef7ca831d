/*
 * Buckets units into a fixed 16 by 16 grid over the map so range queries scan only nearby cells.
 * initGrid must run first, since it creates the cells and derives the cell size. updateUnit keeps
 * each unit's gridX, gridY and gridTeam matching the cell and team sets that hold it, and
 * queryUnits reads those sets through rectFilter and passes each hit to a UnitVisitor.
 */
package com.prideto.rts.game.units;

import android.graphics.Rect;
import android.graphics.RectF;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.map.GameMap;

/**
 * 空间网格——单位空间查询。
 * <p>
 * 关键不变式:如果你移动一个单位,调用 {@link #updateUnit}。
 * 网格在 {@link #updateUnit} 中通过 {@code gridX,gridY} 去重,所以重复调用很便宜。
 */
public final class UnitGrid {
	/*
	 * SCHEMA
	 *
	 * 16 x 16 grid
	 * Each cell cotains a
	 * - GridCell
	 */

	final int gridSize = 16;

	public GridCell[][] cells = null;

	/*
	 * Cell width/height
	 */
	int cellWidth;
	int cellHeight;

	CircleFilter circleFilter = new CircleFilter();
	RectFilter rectFilter = new RectFilter();
	Rect cellRange = new Rect();

	private int cellX(float x) {
		// Truncates, then clamps into 0..15, so points off the map land in border cells; e.g. with
		// cellWidth 80, x = 250 gives 3, and x = 2000 gives 25, clamped to 15.
		int cell = (int) (x / cellWidth);
		if (cell < 0) {
			cell = 0;
		}
		if (cell >= gridSize) {
			cell = gridSize - 1;
		}
		return cell;
	}

	private int cellY(float y) {
		int cell = (int) (y / cellHeight);
		if (cell < 0) {
			cell = 0;
		}
		if (cell >= gridSize) {
			cell = gridSize - 1;
		}
		return cell;
	}

	/**
	 * Visits units inside the square of half-side radius around x, y, corners included.
	 * resolveTeam sets the mode: null scans every unit that has a team, otherwise only units of
	 * teams the resolved team treats as enemies.
	 */
	public final void queryUnits(float x, float y, float radius, BuilderUnit ignore, float units, UnitVisitor query) {
		float minX = x - radius;
		float minY = y - radius;
		float maxX = x + radius;
		float maxY = y + radius;

		// 只按外接矩形过滤
		rectFilter.minX = minX;
		rectFilter.maxX = maxX;
		rectFilter.minY = minY;
		rectFilter.maxY = maxY;
		rectFilter.bounds.set(minX, minY, maxX, maxY);

		RectF hitRf = rectFilter.bounds;
		UnitFilter filter = rectFilter;

		// The range is inclusive at both ends, matching the <= loops below.
		cellRange.left = cellX(hitRf.left);
		cellRange.right = cellX(hitRf.right);
		cellRange.top = cellY(hitRf.top);
		cellRange.bottom = cellY(hitRf.bottom);

		var queryTeam = query.resolveTeam(ignore);
		query.onStart();

		if (queryTeam == null) {
			for (int cx = cellRange.left; cx <= cellRange.right; cx++) {
				for (int cy = cellRange.top; cy <= cellRange.bottom; cy++) {
					var gridCell = cells[cx][cy];
					var cellUnits = gridCell.units.units;
					BaseUnit2[] unitArray = cellUnits.getArray();
					int count = cellUnits.size;
					for (int n = 0; n < count; n++) {
						BaseUnit2 b = unitArray[n];
						// Units without a team stay in the cell but are never reported.
						if (b.team == null) {
							continue;
						}
						if (filter.matches(b)) {
							query.visit(ignore, units, b);
						}
					}
				}
			}
			return;
		}

		for (int t = 0; t < 8; t++) {
			var team = Team.getTeam(t);
			if (team == null) {
				continue;
			}

			// Skips the querying team and any team it does not count as an enemy, so allies are
			// never visited.
			if (queryTeam == team || !queryTeam.isEnemy(team)) {
				continue;
			}

			for (int cx = cellRange.left; cx <= cellRange.right; cx++) {
				for (int cy = cellRange.top; cy <= cellRange.bottom; cy++) {

					var gridCell = cells[cx][cy];

					var cellUnits = gridCell.byType[t].units;
					if (cellUnits.size <= 0) {
						continue;
					}
					BaseUnit2[] unitArray = cellUnits.getArray();
					int count = cellUnits.size;
					for (int n = 0; n < count; n++) {
						BaseUnit2 b = unitArray[n];
						if (filter.matches(b)) {
							query.visit(ignore, units, b);
						}
					}
				}
			}
		}
	}

	public final void initGrid(GameMap gameMap) {
		cells = new GridCell[gridSize][gridSize];
		for (int x = 0; x < gridSize; x++) {
			for (int y = 0; y < gridSize; y++) {
				cells[x][y] = new GridCell();
			}
		}

		// Integer division; e.g. 64 tiles of 20 pixels gives 1280 / 16 = 80 per cell.
		cellWidth = gameMap.width * gameMap.tileWidth / gridSize;
		cellHeight = gameMap.height * gameMap.tileHeight / gridSize;
	}

	public final void updateUnit(BaseUnit2 unit) {
		// Dead or carried units leave the grid with gridX, gridY set to -1, which marks them
		// absent so a later call re-adds them.
		if (unit.dead || unit.carrier != null) {
			//dead, remove
			if (unit.gridX != -1 && unit.gridY != -1) {
				cells[unit.gridX][unit.gridY].removeUnit(unit);
				unit.gridX = -1;
				unit.gridY = -1;
			}
			return;
		}

		int ax = cellX(unit.posX);
		int ay = cellY(unit.posY);

		//check if we have moved a cell
		if (!(unit.gridX == ax && unit.gridY == ay)) {
			//remove unit from old cell
			if (unit.gridX != -1 && unit.gridY != -1) {
				cells[unit.gridX][unit.gridY].removeUnit(unit);
			}

			// gridTeam is refreshed only on a cell change, and removeUnit uses it to find the team
			// bucket the unit was added to.
			unit.gridX = ax;
			unit.gridY = ay;

			//team index, -2 if the unit has no team
			unit.gridTeam = (unit.team != null) ? unit.team.id : -2;

			GridCell gridCell = cells[unit.gridX][unit.gridY];
			gridCell.units.units.add(unit);

			//add to team list
			if (unit.gridTeam >= 0) {
				gridCell.byType[unit.gridTeam].units.add(unit);
			}
		}
	}

}
