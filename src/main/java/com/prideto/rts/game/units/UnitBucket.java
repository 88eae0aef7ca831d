/*
 * Wraps one ObjectSet of units, used as a cell's or team's list.
 */
package com.prideto.rts.game.units;

import com.prideto.rts.gameFramework.utility.ObjectSet;

public final class UnitBucket {
	public ObjectSet units = new ObjectSet();
}
