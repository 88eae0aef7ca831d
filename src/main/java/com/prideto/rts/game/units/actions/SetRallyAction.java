/*
 * Describes the rally-point button as a priority action with fixed localized text, zero cost and
 * no unit type, which issues the setRally command in the rally category.
 */
package com.prideto.rts.game.units.actions;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.localization.Localizer;

/**
 * Picks the point where a factory sends the units it produces.
 */
public final class SetRallyAction extends PriorityAction {

	public SetRallyAction() {
		super("c_1");
	}

	@Override
	public final int getCount(BaseUnit2 ignore) {
		// Returns -1 for every unit, the same value the building entries return.
		return -1;
	}

	@Override
	public final String getDescription() {
		return Localizer.getText("gui.actions.setRally.description");
	}

	@Override
	public final String getName() {
		return Localizer.getText("gui.actions.setRally");
	}

	@Override
	public final int getCost() {
		return 0;
	}

	@Override
	public final UnitType getUnitType() {
		return null;
	}

	@Override
	public final ActionCommand getCommand() {
		return ActionCommand.setRally;
	}

	@Override
	public final ActionType getCategory() {
		return ActionType.rally;
	}

	@Override
	public final boolean isInstant() {
		// Reports false, as UnitBuildRequirement does for placing buildings.
		return false;
	}
}
