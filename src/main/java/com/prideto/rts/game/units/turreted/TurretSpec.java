package com.prideto.rts.game.units.turreted;

/**
 * Boxed fields such as priority and maxRange stay null unless set, unlike the primitive fields
 * with defaults.
 */
public final strictfp class TurretSpec {
	public String name;
	public float x;
	public float y;
	public float z;
	public float chance = 0.3f;
	public int count = 1;
	public float health = -1;
	public com.prideto.rts.gameFramework.effects.Effect unitType;
	public LogicBoolean onSpawn;
	public LogicBoolean onDeath;
	public LogicBoolean onAttack;
	public LogicBoolean onDamage;
	public LogicBoolean onIdle;
	public Integer priority;
	public Integer countLimit;
	public Float maxRange;
	public Float minRange;

	public float speed = 0;

	public float turnRate = 0;

	/**
	 * minLevel and maxLevel both default to -1.
	 */
	public int minLevel = -1;

	public int maxLevel = -1;
	public boolean enabled = true;
	public int team = 0;
}
