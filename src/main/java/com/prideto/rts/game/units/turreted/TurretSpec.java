package com.prideto.rts.game.units.turreted;

/**
 * Boxed fields such as priority and maxRange stay null unless set, unlike the primitive fields
 * with defaults.
 */
public final strictfp class TurretSpec {
	public String name;
	public float posX;
	public float posY;
	public float z;
	public float chance = 0.3f;
	public int count = 1;
	public float health = -1;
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

	/**
	 * -1 is mounted on the body, else the 0-based index of the parent turret.
	 */
	public int attachedTo = -1;
	public int slaveOf = -1;
	public float idleDir;
	/**
	 * -1 uses the unit's shootDelay.
	 */
	public float delay = -1;
	public float warmup;
	public float energyCost;
	/**
	 * 1-based turret whose shot resets this turret's reload, or null.
	 */
	public Integer linkDelayWithTurret;
	public boolean canShoot = true;
	/**
	 * -1 hides the turret image.
	 */
	public int visibility;
	public Object shootSound;
	public float shootSoundVolume = 1f;
	public Float shootFlame;
	public Float shootLight;
	public String flashType;
	public Integer effectId;
	/**
	 * Conditions checked on the unit itself before a shot; null falls back to the unit's own.
	 */
	public LogicBoolean attackFlying;
	public LogicBoolean attackLand;
	public LogicBoolean attackUnderwater;
	public LogicBoolean attackNotTouchingWater;
	public LogicBoolean fireCondition;
	public int projectile;
	public Float turnSpeed;
	public Float size;
	public float damage;
	public int fireGroup;
}
