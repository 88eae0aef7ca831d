/*
 * Turret behaviour for the flamethrower variant: short range, fast turning, a very short fire
 * delay and self-repair on every update. Each shot is a low-damage area projectile aimed at the
 * target's intercept point. The turret's shotCounter scatters that aim, sets the shell speed and
 * triggers a periodic smoke puff. The counter lives on the Turret, so it carries over from shot to
 * shot.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.buildings.Turret.TurretType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

final strictfp class FlamethrowerTurretType extends TurretType {
	final Turret turret;

	FlamethrowerTurretType(Turret turret) {
		super(turret);
		this.turret = turret;
	}

	@Override
	final float getMaxAttackRange() {
		return 155.0f;
	}

	@Override
	public final int techLevel() {
		return 2;
	}

	@Override
	public final String getName() {
		return Turret.FLAMETHROWER_TYPE;
	}

	@Override
	public final float getTurrentTurnSpeed(int num) {
		return 11.0f;
	}

	@Override
	public final float getShootDelay(int num) {
		return 5.0f;
	}

	@Override
	public final float getTurrentTurnAcceleration(int num) {
		return 2.0f;
	}

	// self-repair up to full health
	@Override
	public final void update(float tslf) {
		// Heals 0.15 per unit of tslf and then clamps to maxHealth: at 995 of 1000 with tslf 40,
		// health reaches 1001 and is cut back to 1000.
		if(this.turret.health < this.turret.maxHealth){
			this.turret.health += tslf * 0.15f;
			if(this.turret.health > this.turret.maxHealth){
				this.turret.health = this.turret.maxHealth;
			}
		}
	}

	@Override
	public final void upgradeTo(TurretType turretType) {
		// Adds 900 to both maximum and current health, so damage already taken is kept.
		this.turret.maxHealth += 900.0f;
		this.turret.health += 900.0f;
	}

	@Override
	public final float getTurretSize(int num) {
		return 18.0f;
	}

	@Override
	public final GameImage getImageTurret(int num) {
		return Turret.flamethrowerImage;
	}

	@Override
	public final void fireProjectile(BaseUnit2 target, int gunNumber) {
		PointF turretEnd = this.getTurretEnd(gunNumber);
		Projectile projectile = Projectile.create(this.turret, turretEnd.x, turretEnd.y);
		projectile.lifetime = 60.0f;
		// 13 is odd, so the speed follows the counter's parity: an even counter gives 3 and an
		// odd one gives 4.
		projectile.speed = 3.0f + (this.turret.shotCounter * 13) % 2;
		projectile.areaDamage = 8.0f;
		projectile.areaRadius = 15.0f;
		projectile.color = Color.argb(105, 255, 255, 255);
		projectile.drawMode = 3;
		projectile.scale = 1.3f;
		PointF vector = target.getInterceptPoint(turretEnd.x, turretEnd.y, projectile.speed, projectile.lifetime, this.getMaxAttackRange());
		projectile.targetX = vector.x;
		// Scatters the aim by -15 to 14 on each axis; with shotCounter 2, x shifts by 26 % 30 - 15
		// = 11 and y by (66 + 63) % 30 - 15 = -6.
		projectile.targetX += (this.turret.shotCounter * 13) % 30 - 15;
		projectile.targetY = vector.y;
		projectile.targetY += (this.turret.shotCounter * 33 + 63) % 30 - 15;
		projectile.arcHeight = 65.0f;
		projectile.fadeOut = true;
		Game game = Game.getInstance();
		// The counter advances only after the scatter and speed above are computed, and it cycles
		// from 0 to 10. On the step past 10 it wraps to 0 and puffs smoke, so smoke appears once
		// every 11 shots.
		this.turret.shotCounter ++;
		if(this.turret.shotCounter > 10){
			this.turret.shotCounter = 0;
			game.effects.addSmoke(turretEnd.x, turretEnd.y, this.turret.posZ, this.turret.turretAngles[gunNumber]);
		}
	}
}
