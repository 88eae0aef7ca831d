/*
 * Base for placeholder actions with no unit type, command or category that are never instant.
 * getCount and getCost both return -1, and the -1 count makes getLabel show the name alone.
 */
package com.prideto.rts.game.units.actions;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;

public abstract class NoAction extends UiAction {

	public NoAction(int id) {
		super(id);
	}

	@Override
	public int getCount(BaseUnit2 ignore) {
		return -1;
	}

	@Override
	public final int getCost() {
		return -1;
	}

	@Override
	public final UnitType getUnitType() {
		return null;
	}

	@Override
	public final ActionCommand getCommand() {
		return ActionCommand.none;
	}

	@Override
	public final ActionType getCategory() {
		return ActionType.none;
	}

	@Override
	public final boolean isInstant() {
		return false;
	}
}
