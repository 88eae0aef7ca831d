/*
 * A plain holder for a rule's text, an integer minimum and maximum, and a negation flag; it has no
 * behaviour.
 */
package com.prideto.rts.game.units.turreted;

public final strictfp class LogicRule {
	String text;
	int minValue;
	int maxValue;
	boolean negated;
}
