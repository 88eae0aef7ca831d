package com.prideto.rts.game.units.turreted;

import android.graphics.Color;

/**
 * Plain settings holder. The values below are defaults until overwritten, and tint starts as
 * opaque white.
 */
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
}
