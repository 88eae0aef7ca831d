/*
 * Conditions checked against a turreted unit, built from text. parse lower-cases the input and
 * maps "true" and "false" to two shared constants. For "if [not] self.X" it builds a new subclass
 * instance for underwater, ground, flying, maxspeed, inwater or overwater and sets its negated
 * flag. Any other text throws a RuntimeException that names the text. Each subclass applies
 * negated after its own test.
 */
package com.prideto.rts.game.units.turreted;

/**
 * Parses "true", "false" or "if [not] self.&lt;condition&gt;" into a condition.
 */
public abstract class LogicBoolean {
	/**
	 * Shared instances: parse returns these same objects, and they are never negated.
	 */
	public static final LogicConstant TRUE = new LogicConstant(true);
	public static final LogicConstant FALSE = new LogicConstant(false);

	public abstract boolean evaluate(TurretedUnit instance);

	boolean negated;

	public static LogicBoolean parse(String str) {
		// With this overload, null text parses to null.
		return parse(str, null);
	}

	public static LogicBoolean parse(String str, LogicBoolean defaultValue) {
		if (str == null)
			return defaultValue;
		// Lower-casing first makes every match case-insensitive. Example: "IF NOT Self.Flying"
		// becomes "if not self.flying", loses "if " and "not ", and builds a negated flying check.
		// The words must be separated by exactly one space.
		str = str.toLowerCase();
		LogicBoolean result;

		if (str.equalsIgnoreCase("true")) {
			result = TRUE;
		} else if (str.equalsIgnoreCase("false")) {
			result = FALSE;
		} else if (str.startsWith("if ")) {
			str = str.substring("if ".length());
			boolean negated = false;
			if (str.startsWith("not ")) {
				negated = true;
				str = str.substring("not ".length());
			}
			if (str.equalsIgnoreCase("self.underwater")) {
				LogicSelfAltitude underwaterCondition = new LogicSelfAltitude();
				underwaterCondition.negated = negated;
				underwaterCondition.underwater = true;
				result = underwaterCondition;
			} else if (str.equalsIgnoreCase("self.ground")) {
				LogicSelfAltitude groundCondition = new LogicSelfAltitude();
				groundCondition.negated = negated;
				groundCondition.ground = true;
				result = groundCondition;
			} else if (str.equalsIgnoreCase("self.flying")) {
				LogicSelfAltitude flyingCondition = new LogicSelfAltitude();
				flyingCondition.negated = negated;
				flyingCondition.flying = true;
				result = flyingCondition;
			} else if (str.equalsIgnoreCase("self.maxspeed")) {
				LogicMaxSpeed maxSpeedCondition = new LogicMaxSpeed();
				maxSpeedCondition.negated = negated;
				maxSpeedCondition.aboveMax = true;
				result = maxSpeedCondition;
			} else if (str.equalsIgnoreCase("self.inwater")) {
				LogicInWater inWaterCondition = new LogicInWater();
				inWaterCondition.negated = negated;
				result = inWaterCondition;
			} else if (str.equalsIgnoreCase("self.overwater")) {
				LogicOverWater overWaterCondition = new LogicOverWater();
				overWaterCondition.negated = negated;
				result = overWaterCondition;
			} else {
				// Both an unknown condition and text without the "if " prefix throw an unchecked
				// exception; defaultValue is used only when the text is null.
				throw new RuntimeException("LogicBoolean: cannot handle:'" + str + "'");
			}
		} else {
			throw new RuntimeException("LogicBoolean: cannot handle:'" + str + "'");
		}

		return result;
	}
}
