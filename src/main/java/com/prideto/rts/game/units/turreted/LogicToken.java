/*
 * A plain holder that pairs a token name with an integer value; it has no behaviour.
 */
package com.prideto.rts.game.units.turreted;

public final strictfp class LogicToken {
	String name;
	int value;
}
