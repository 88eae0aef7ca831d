/*
 * Defines a slow laser tank with a single heavy shot: fireWeapon spawns a 450-damage projectile
 * from the chosen turret's position. The shared reload and discharge timers feed both the progress
 * bar in getBuildProgress and the growing charge sprite in draw. Static images are loaded once by
 * loadImages and shared by every instance, and the team-coloured base is picked by the team's
 * colour index. On removal the tank becomes an unselectable wreck on render layer 0 instead of
 * disappearing.
 */
package com.prideto.rts.game.units.vehicles;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

public final class LaserTank extends CombatRegistry {
    static GameImage deadImage = null;
    static GameImage baseImage = null;
    static GameImage turretImage = null;
    static GameImage chargeImage = null;

    static GameImage[] baseImages = new GameImage[8];

    static GameImage shadowImage = null;

    Rect bounds = new Rect();

    public LaserTank(boolean net) {
        super(net);

        // baseImage is null until loadImages has run, so the static images must be loaded before
        // any tank is built.
        initImage(baseImage, 1);

        radius = 14;
        selectionRadius = radius + 2;

        maxHealth = 300;
        health = maxHealth;

        currentImage = baseImage;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        baseImage = game.imageLoader.loadImage(R.drawable.laser_tank_base);
        deadImage = game.imageLoader.loadImage(R.drawable.laser_tank_dead);
        turretImage = game.imageLoader.loadImage(R.drawable.laser_tank_turrent);
        chargeImage = game.imageLoader.loadImage(R.drawable.laser_tank_charge);

        baseImages = Team.createTeamImages(baseImage);

        // The shadow is a full-size copy of the uncoloured base sprite.
        shadowImage = copyImage(baseImage, baseImage.width, baseImage.height);
    }

    @Override
    public final strictfp boolean isShadowVisible() {
        return Game.getInstance().settings.enabled && !dead;
    }

    @Override
    public final strictfp float getMinRange() {
        return 2;
    }

    @Override
    public final strictfp float getSelectRadius() {
        return 2;
    }

    @Override
    public final strictfp float getAcceleration() {
        return 1.5f;
    }

    @Override
    public final strictfp float getFriction() {
        return 0.1f;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        return 0.7f;
    }

    @Override
    public final strictfp void update(float dt) {
        super.update(dt);
    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turrentNumber) {
        // The projectile, both muzzle flashes and the firing sound all start from the chosen
        // turret's position.
        PointF firePoint = getTurretPosition(turrentNumber);

        Projectile shot = Projectile.create(this, firePoint.x, firePoint.y);
        shot.damage = 450;
        shot.target = target;
        shot.lifetime = 8;
        shot.hasTrail = true;

        Game game = Game.getInstance();
        game.effects.addFlash(firePoint.x, firePoint.y, posZ, 0xFFEECCCC);
        game.effects.addFlash(firePoint.x, firePoint.y, posZ, turretAngles[turrentNumber]);

        EffectLibrary.play(EffectLibrary.LASER_FIRE, 0.3f, firePoint.x, firePoint.y);
    }

    @Override
    public final strictfp float getBuildProgress() {
        // while a weapon timer runs, the bar shows its progress instead
        if (reloadTimers[0] != 0) {
            // The bar reads 0 when the reload timer stands at 450, the same value getShootDelay
            // returns, and it rises toward 1 as the timer runs down.
            return 1 - reloadTimers[0] / 450;
        } else if (dischargeTimer[0] != 0) {
            // During discharge the bar fills toward 1 as the timer approaches 70.
            return dischargeTimer[0] / 70;
        } else {
            return super.getBuildProgress();
        }
    }

    @Override
    public final strictfp boolean isCharging() {
        return reloadTimers[0] != 0;
    }

    @Override
    public final strictfp float getDrag() {
        return 0.07f;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.12f;
    }

    @Override
    public final strictfp float getShootDelay(int turrentNumber) {
        return 450;
    }

    @Override
    public final strictfp boolean draw(float dt) {
        if (!super.draw(dt)) {
            return false;
        }

        Game game = Game.getInstance();
        GameUtils.updateAnimation(this);

        if (!dead) {
            // Because the timer is divided by 70, the charge sprite is drawn at full size when the
            // discharge timer reaches 70, and it is skipped when the timer is 0.
            float chargeLevel = dischargeTimer[0] / 70;
            if (chargeLevel != 0) {
                PointF point = getTurretPosition(0);

                game.graphics.save();
                // Translating to the turret point minus the view offset puts the sprite in screen
                // space. The save and restore calls keep the scale from carrying over into later
                // draws.
                game.graphics.translate(point.x - game.viewX, point.y - game.viewY);
                game.graphics.scale(chargeLevel, chargeLevel);
                game.graphics.drawImage(chargeImage, 0, 0, null);
                game.graphics.restore();
            }
        }

        return true;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return shadowImage;
    }

    @Override
    public final strictfp float getReloadTime(int turrentNumber) {
        return 3.0f;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // A dead tank ignores team colour and shows the shared wreck image.
        return dead ? deadImage : baseImages[team.getColorIndex()];
    }

    @Override
    public final strictfp GameImage getTurretImage(int turrentNumber) {
        return turretImage;
    }

    @Override
    public final strictfp boolean tryRemove() {
        Game game = Game.getInstance();
        game.effects.createExplosion(posX, posY, posZ);

        currentImage = deadImage;

        renderLayer = 0;
        selectable = false;

        EffectLibrary.play(EffectLibrary.explosion, 0.8f, posX, posY);

        afterDeath();
        return true;
    }

    @Override
    public final strictfp float getBuildRange(int sectionNumber) {
        return 70;
    }

    @Override
    public final strictfp float getTurretSize(int turrentNumber) {
        return 19;
    }

    @Override
    public final strictfp boolean canAttack() {
        return true;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.laserTank;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return true;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 190;
    }
}
