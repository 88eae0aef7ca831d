/*
 * Turret behaviour for the artillery variant, set by constant overrides for range, tech level,
 * turn rate and fire delay, plus an upgrade step that adds health. fireProjectile launches an
 * arcing area-damage shell aimed at the target's predicted intercept point rather than its current
 * position. It then plays the muzzle sound and adds smoke and a flash at the barrel end. All
 * shared state is read or written through the owning Turret.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.buildings.Turret.TurretType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.particles.Particle;

final strictfp class ArtilleryTurretType extends TurretType {
	/**
	 * The owning turret, kept as the concrete Turret so its health, angles and position can be
	 * reached directly.
	 */
	final Turret turret;

	ArtilleryTurretType(Turret turret) {
		super(turret);
		this.turret = turret;
	}

	@Override
	final float getMaxAttackRange() {
		return 330.0f;
	}

	@Override
	public final int techLevel() {
		return 2;
	}

	@Override
	public final String getName() {
		return Turret.ARTILLERY_TYPE;
	}

	@Override
	public final float getTurrentTurnSpeed(int num) {
		return 2.5f;
	}

	@Override
	public final float getShootDelay(int num) {
		return 220.0f;
	}

	@Override
	public final float getTurrentTurnAcceleration(int num) {
		return 0.2f;
	}

	@Override
	public final void upgradeTo(TurretType turretType) {
		// Adds 300 to both maximum and current health, so damage already taken is kept: a turret
		// at 500 of 800 becomes 800 of 1100.
		this.turret.maxHealth += 300.0f;
		this.turret.health += 300.0f;
	}

	@Override
	public final GameImage getImageTurret(int num) {
		return Turret.artilleryImage;
	}

	@Override
	public final void fireProjectile(BaseUnit2 target, int gunNumber) {
		PointF turretEnd = this.getTurretEnd(gunNumber);
		Projectile projectile = Projectile.create(this.turret, turretEnd.x, turretEnd.y);
		PointF muzzleLocation = this.turret.getTurretOrigin(gunNumber);
		projectile.originX = muzzleLocation.x;
		projectile.originY = muzzleLocation.y;
		projectile.speed = 4.0f;
		projectile.lifetime = 150.0f;
		projectile.areaDamage = 60.0f;
		projectile.areaRadius = 25.0f;
		projectile.color = Color.argb(255, 190, 190, 80);
		projectile.drawMode = 0;
		projectile.scale = 0.9f;
		// The intercept point is computed while lifetime is still 150, and the shell then gets the
		// shorter lifetime of 80 below, so that reset must stay after this call.
		PointF vector = target.getInterceptPoint(turretEnd.x, turretEnd.y, projectile.speed, projectile.lifetime, this.getMaxAttackRange());
		projectile.targetX = vector.x;
		projectile.targetY = vector.y;
		projectile.lifetime = 80.0f;
		projectile.arcHeight = 45.0f;
		projectile.fadeOut = true;
		Game game = Game.getInstance();
		EffectLibrary.play(EffectLibrary.MUZZLE_FLASH, 0.3f, turretEnd.x, turretEnd.y);
		game.effects.addSmoke(turretEnd.x, turretEnd.y, this.turret.posZ, this.turret.turretAngles[gunNumber]);
		Particle particle = game.effects.addFlash(turretEnd.x, turretEnd.y, this.turret.posZ, -1118482);
		// The flash can come back null, so it is only enlarged when one was created.
		if(particle != null){
			particle.startScale = 15.0f;
			particle.scale = particle.startScale;
		}
	}
}
