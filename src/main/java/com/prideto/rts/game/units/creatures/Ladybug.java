/*
 * A small walking creature whose sprite strip holds three frames in one row. While it moves,
 * frames 0 and 1 swap on every update; frame 2 shows while a countdown started by each shot is
 * running. getBounds turns the frame index into a source rectangle, and getCurrentImage picks the
 * team-coloured strip while alive or the plain strip once dead. tryRemove leaves blood, an
 * explosion sound and a wreck.
 */
package com.prideto.rts.game.units.creatures;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.Wreckage;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.RangeMode;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.vehicles.CombatRegistry;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.particles.ParticleDetail;
import com.prideto.rts.gameFramework.particles.ParticleType;
import com.prideto.rts.gameFramework.graphics.GameImage;

public final class Ladybug extends CombatRegistry {
	static GameImage frames = null;
	static GameImage walkImage = null;
	static GameImage deadImage = null;
	static GameImage[] walkFrames = new GameImage[8];

	int frameIndex = 0;
	float bleedTimer = 0f;
	Rect frameRect = new Rect();
	Rect spareRect = new Rect();

	public Ladybug(boolean setup) {
		super(setup);

		// Each frame is 17 wide and 26 tall; getBounds steps along the strip by this width.
		this.setFrameWidth(17);
		this.setFrameHeight(26);
		// Spawns with 5 health against a maximum of 8.
		this.health = 5;
		this.maxHealth = this.health + 3;
		this.sightRange = 130f;
		this.currentSightRange = this.sightRange;
		// walkImage is still null if loadImages has not run yet.
		this.currentImage = walkImage;

		this.rangeMode = RangeMode.outOfRange;

	}

	public static void loadImages() {
		Game game = Game.getInstance();
		walkImage = game.imageLoader.loadImage(R.drawable.ladybug);
		walkFrames = Team.createTeamImages(walkImage);
		// A dead ladybug's wreck shows its last frame of this strip.
		frames = walkImage;
	}

	@Override
	public UnitType getUnitType() {
		return UnitId.ladybug;
	}

	@Override
	public boolean tryRemove() {
		Game game = Game.getInstance();
		game.effects.emit(this.posX, this.posY, this.posZ, ParticleType.blood, false, ParticleDetail.high);
		EffectLibrary.play(EffectLibrary.explosion, 0.8f, this.posX, this.posY);
		Wreckage.create(this);
		return false;
	}

	@Override
	public boolean isWaterproof() {
		return false;
	}

	@Override
	public GameImage getShadowImage() {
		return null;
	}

	@Override
	public float getSpeed(int damageType) {
		return 7f;
	}

	@Override
	public float getDrag() {
		return 0.12f;
	}

	@Override
	public Rect getBounds(boolean force) {
		// Example: frame 2 at width 17 gives x 34..51 and y 0..26.
		int left = this.frameIndex * (this.frameWidth);
		// The row is always 0 because the strip has a single row.
		int top = (0) * this.frameHeight;
		this.frameRect.set(left, top, left + this.frameWidth, top + this.frameHeight);
		return this.frameRect;
	}

	@Override
	public GameImage getCurrentImage() {
		if (this.dead) {
			// The dead image is the untinted strip, so a wreck looks the same for every team.
			return frames;
		}
		return walkFrames[this.team.getColorIndex()];
	}

	@Override
	public boolean isLandable() {
		return true;
	}

	@Override
	public void update(float speed) {
		super.update(speed);
		// toggle between the two walk frames while moving
		if (this.isMoving()) {
			// The frame swaps on every update while moving, so the walk animates at the update
			// rate.
			if (this.frameIndex == 0) {
				this.frameIndex = 1;
			} else {
				this.frameIndex = 0;
			}
		}
		// back to the walk frame once the attack timer has run out
		if (this.bleedTimer == 0f && this.frameIndex == 2) {
			this.frameIndex = 0;
		}

		// attack frame is shown until the timer runs out
		if (this.bleedTimer != 0f) {
			this.bleedTimer = MathUtil.countdown(this.bleedTimer, speed);
			this.frameIndex = 2;
		}
	}

	@Override
	public float getTurretSize(int i) {
		return 17f;
	}

	@Override
	public float getReloadTime(int i) {
		return 99f;
	}

	@Override
	public void fireWeapon(BaseUnit2 unit, int i) {
		Projectile.create(this, unit, 14f, null);
		// Each shot restarts the attack-frame countdown at 4.
		bleedTimer = 4f;
		PointF lp = this.getTurretPosition(i);
		EffectLibrary.play(EffectLibrary.hitEffect, 0.3f, lp.x, lp.y);
	}

	@Override
	public float getFriction() {
		return 0.07f;
	}

	@Override
	public float getSize() {
		return 43f;
	}

	@Override
	public boolean draw(float droneHeight) {
		return super.draw(droneHeight);
	}

	@Override
	public float getMass() {
		return 5.5f;
	}

	@Override
	public float getMaxSpeed() {
		return 1.7f;
	}

	@Override
	public boolean canSquash() {
		return true;
	}

	@Override
	public GameImage getTurretImage(int i) {
		return null;
	}

}
