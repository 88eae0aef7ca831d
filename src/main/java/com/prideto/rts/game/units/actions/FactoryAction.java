/*
 * Base for actions queued at a building: getCount casts the unit to BuildingListener and returns
 * its queued count for this action's id, and the action always opens as a popup with the
 * popupQueue command.
 */
package com.prideto.rts.game.units.actions;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.buildings.BuildingListener;

//base class for actions queued at a building
public abstract class FactoryAction extends UiAction {

	public FactoryAction(int id) {
		super(id);
	}

	public FactoryAction(String string) {
		super(string);
	}

	@Override
	public final int getCount(BaseUnit2 building) {
		int c = ((BuildingListener) building).getQueuedCount(getId(), true);
		return c;
	}

	@Override
	public final ActionCommand getCommand() {
		return ActionCommand.popupQueue;
	}

	public float getBuildSpeed() {
		// Default build speed; UnitAction replaces it with its unit type's speed.
		return 0.01f;
	}

	@Override
	public final boolean isPopup() {
		return true;
	}
}
