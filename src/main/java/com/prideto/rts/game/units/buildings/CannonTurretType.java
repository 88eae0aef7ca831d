/*
 * Supplies the tier-1 cannon behaviour for a `Turret` through `Turret.TurretType`. It uses the
 * turret class's shared image and name, a fixed shoot delay of 30 and a range of 165. Each shot is
 * a short-lived 41-damage projectile with a muzzle flash, smoke and a pitch-jittered sound.
 * `update` only delegates idle rotation to the owning turret, and `upgradeTo` does nothing, so
 * this type never changes itself.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;

final strictfp class CannonTurretType extends Turret.TurretType {
    /**
     * A separate reference to the owning turret is kept so this class can read `posZ`,
     * `turretAngles` and the aim point directly.
     */
    final Turret turret;

    CannonTurretType(Turret turret) {
        super(turret);
        this.turret = turret;
    }

    @Override
    public final float getShootDelay(int index) {
        return 30.0F;
    }

    @Override
    public final GameImage getImageTurret(int index) {
        return Turret.turretImage;
    }

    @Override
    public final String getName() {
        return Turret.turretName;
    }

    @Override
    public final void fireProjectile(BaseUnit2 target, int index) {
        // The muzzle position comes from this type's `getTurretEnd`, while the aim point comes
        // from the turret itself.
        PointF end = this.getTurretEnd(index);
        Projectile projectile = Projectile.create(this.turret, end.x, end.y);
        PointF aim = this.turret.getAimPoint(index);
        projectile.targetX = aim.x;
        projectile.targetY = aim.y;
        projectile.target = target;
        // With a lifetime of 60 and a speed of 4, the shot is short-range compared with the
        // anti-air flak.
        projectile.lifetime = 60.0F;
        projectile.speed = 4.0F;
        projectile.color = Color.argb(255, 100, 30, 30);
        projectile.damage = 41.0F;
        projectile.size = 5;
        projectile.scale = 1.0F;
        Game game = Game.getInstance();
        game.effects.addFlash(end.x, end.y, this.turret.posZ, -1127220);
        // The smoke puff is oriented along this slot's current turret angle.
        game.effects.addSmoke(end.x, end.y, this.turret.posZ, this.turret.turretAngles[index]);
        float pitch = 1.0F + MathUtil.randomRange(-0.07F, 0.07F);
        EffectLibrary effectLibrary = game.effectLibrary;
        EffectLibrary.play(EffectLibrary.shootSound, 0.3F, pitch, end.x, end.y);
    }

    @Override
    public final int techLevel() {
        return 1;
    }

    @Override
    final float getMaxAttackRange() {
        return 165.0F;
    }

    @Override
    public final void update(float delta) {
        this.turret.updateIdleRotation(delta);
    }

    @Override
    public final void upgradeTo(Turret.TurretType type) {
    }
}
