package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.UnitType;

// summary: Entry class representing a filter with associated unit and priority
public final class FilterEntry {
	public FilterEntry(UnitFilter unitFilter, UnitType unit) {
		super();
		this.filter = unitFilter;
		this.unit = unit;
		// Every new entry starts at priority 10 until changed.
		this.priority = 10;
	}

	final UnitFilter filter;
	public UnitType unit;
	public float priority;
}
