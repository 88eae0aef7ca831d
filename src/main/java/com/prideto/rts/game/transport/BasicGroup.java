/*
 * A plain map entity that only passes its world to MapEntity.
 */
package com.prideto.rts.game.transport;

public final class BasicGroup extends MapEntity {

	public BasicGroup(GameWorld world) {
		super(world);
	}

}
