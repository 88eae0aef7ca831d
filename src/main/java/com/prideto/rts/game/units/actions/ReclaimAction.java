/*
 * Free, non-instant action that issues the reclaimTarget command under the action category. Name
 * and description share one localized text, and the tooltip uses a separate description key.
 */
package com.prideto.rts.game.units.actions;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.localization.Localizer;

public final class ReclaimAction extends UiAction {

	public ReclaimAction() {
		super("c_2");
	}

	@Override
	public final int getCount(BaseUnit2 ignore) {
		// -1 keeps getLabel from appending a count.
		return -1;
	}

	@Override
	public final String getDescription() {
		return Localizer.getText("gui.actions.reclaimTarget");
	}

	@Override
	public final String getName() {
		return Localizer.getText("gui.actions.reclaimTarget");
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
		return ActionCommand.reclaimTarget;
	}

	@Override
	public final ActionType getCategory() {
		return ActionType.action;
	}

	@Override
	public final boolean isInstant() {
		return false;
	}

	@Override
	public final String getTooltip() {
		return Localizer.getText("gui.actions.reclaimTarget.description");
	}
}
