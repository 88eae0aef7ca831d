/*
 * Turret behaviour for the upgraded gun variant: range 185, a fire delay of 20, idle rotation on
 * each update, and direct-damage shots from two side-by-side barrels. fireProjectile reads
 * getTurretEnd for the barrel that shotCounter selects and spawns the projectile there with the
 * target attached. It then adds a flash and smoke and plays a slightly randomised sound. Finally
 * it flips shotCounter, so the next shot leaves from the other barrel.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.buildings.Turret.TurretType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;

final strictfp class GunTurretType extends TurretType {
	final Turret turret;

	GunTurretType(Turret turret) {
		super(turret);
		this.turret = turret;
	}

	@Override
	final float getMaxAttackRange() {
		return 185.0f;
	}

	@Override
	public final int techLevel() {
		return 2;
	}

	@Override
	public final String getName() {
		return Turret.GUN_TYPE;
	}

	@Override
	public final float getShootDelay(int num) {
		return 20.0f;
	}

	@Override
	public final void update(float tslf) {
		this.turret.updateIdleRotation(tslf);
	}

	@Override
	public final void upgradeTo(TurretType turretType) {
		// Adds 400 to both maximum and current health, so damage already taken is kept.
		this.turret.maxHealth += 400.0f;
		this.turret.health += 400.0f;
	}

	@Override
	public final GameImage getImageTurret(int num) {
		return Turret.gunImage;
	}

	@Override
	public final void fireProjectile(BaseUnit2 target, int gunNumber) {
		PointF turretEnd = this.getTurretEnd(gunNumber);
		Projectile projectile = Projectile.create(this.turret, turretEnd.x, turretEnd.y);
		PointF muzzleLocation = this.turret.getTurretOrigin(gunNumber);
		projectile.originX = muzzleLocation.x;
		projectile.originY = muzzleLocation.y;
		projectile.target = target;
		projectile.lifetime = 60.0f;
		projectile.speed = 5.0f;
		projectile.damage = 45.0f;
		projectile.color = Color.argb(255, 40, 30, 110);
		projectile.trailLength = 44.0f;
		projectile.drawMode = 5;
		projectile.scale = 1.0f;
		Game game = Game.getInstance();
		game.effects.addFlash(turretEnd.x, turretEnd.y, this.turret.posZ, -1127220);
		game.effects.addSmoke(turretEnd.x, turretEnd.y, this.turret.posZ, this.turret.turretAngles[gunNumber]);
		// The pitch varies at random between 0.93 and 1.07.
		float pitch = 1.0f + MathUtil.randomRange(-0.07f, 0.07f);
		EffectLibrary.play(EffectLibrary.SMOKE, 0.3f, pitch, turretEnd.x, turretEnd.y);
		// alternate between the two barrels
		this.turret.shotCounter = this.turret.shotCounter == 1 ? 0 : 1;
	}

	@Override
	public final PointF getTurretEnd(int num) {
		PointF turretEnd = super.getTurretEnd(num);
		// Shifts the base barrel end 4 units sideways, at right angles to the aim: shotCounter 1
		// turns 90 degrees one way and any other value turns the other way. A fixed turret uses
		// its body angle instead of the turret angle.
		float f = this.turret.isTurretFixed() ? this.turret.angle : this.turret.turretAngles[num];
		float f2 = f + (this.turret.shotCounter == 1 ? -90 : 90);
		turretEnd.x += MathUtil.cos(f2) * 4.0f;
		turretEnd.y += MathUtil.sin(f2) * 4.0f;
		return turretEnd;
	}
}
