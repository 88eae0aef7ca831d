/*
 * A mutable bundle of settings for one projectile type, covering its look, health and cost,
 * damage, flight and trail options. Every field is public and starts at the default shown; tint
 * and color start as opaque white. The class holds no logic, so the code that reads it decides
 * what each field means.
 */
package com.prideto.rts.game.units.turreted;

import android.graphics.Color;

public final strictfp class ProjectileSpec {
	public int scale = 35;
	public float displayScale = 1f;
	public boolean visible = false;

	public float radius = 5f;
	public short frame = -1;
	public boolean flipX = false;
	public boolean flipY = false;
	public boolean loop = false;
	public boolean hidden = false;
	public float startAlpha = -1;
	public float endAlpha = -1;
	public float fadeTime = -1;

	public boolean shadow = false;

	public int maxHealth;
	public int tint = Color.argb(255, 255, 255, 255);
	public float alpha = 1f;
	public int cost;
	public int sightRange;

	public int directDamage;
	public int areaDamage;
	public int areaRadius;
	public float deflectionPower;
	public boolean targetGround;
	public int life = 60;
	public float speed = 3f;
	public boolean instant;
	public boolean ballistic;
	public boolean trailEffect;
	public boolean largeHitEffect;
	public float ballisticDelayMoveHeight;
	public float ballisticHeight;
	public float targetSpeed;
	public boolean autoTargetingOnDeadTarget;
	public int color = Color.argb(255, 255, 255, 255);
	public float drawSize = 1f;
	/**
	 * -1 keeps the projectile's own default.
	 */
	public float size = -1;
}
