/*
 * Query callback: resolveTeam sets team filtering, onStart runs once, and visit runs for each
 * matched unit.
 */
package com.prideto.rts.game.units;

import com.prideto.rts.game.Team;

public abstract class UnitVisitor {
	public abstract Team resolveTeam(BuilderUnit ignore);

	public void onStart() {
	}

	public abstract void visit(BuilderUnit ignore, float units, BaseUnit2 b);
}
