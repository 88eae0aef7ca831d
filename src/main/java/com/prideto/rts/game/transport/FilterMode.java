package com.prideto.rts.game.transport;

// summary: Enumeration for filter modes - include or exclude
enum FilterMode {
	/**
	 * Include or exclude mode for applying a filter.
	 */
	include, 
	exclude;
}
