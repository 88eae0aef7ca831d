package com.prideto.rts.game.units.actions;

/**
 * Actions of this kind sort before every other entry of a build list.
 */
public abstract class PriorityAction extends UiAction {

	public PriorityAction(String id) {
		super(id);
	}
}
