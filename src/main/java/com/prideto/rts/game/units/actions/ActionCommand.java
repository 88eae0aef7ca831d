/*
 * Commands that a UI action issues when chosen; none means no command.
 */
package com.prideto.rts.game.units.actions;

public enum ActionCommand {
	none,
	placeBuilding,
	popupQueue,
	setRally,

	reclaimTarget,
	repairTarget,
	targetGround,
}
