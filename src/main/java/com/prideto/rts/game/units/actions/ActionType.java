/*
 * Categories that group UI actions; none marks actions without a category.
 */
package com.prideto.rts.game.units.actions;

public enum ActionType {

	none,

	rally,
	upgrade,
	queueUnit,
	building,

	action,
	;
}
