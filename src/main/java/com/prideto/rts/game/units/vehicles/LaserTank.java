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

/**
 * Laser tank with a single turret. Health and charge timers share the unit's bar.
 */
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

        // baseImage is static, so loadImages must run before any tank is built. Otherwise null is
        // passed here and stored as currentImage.
        initImage(baseImage, 1);

        collisionRadius = 14;
        selectRadius = collisionRadius + 2;

        maxHealth = 300;
        health = maxHealth;

        currentImage = baseImage;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        baseImage = game.renderer.loadImage(R.drawable.laser_tank_base);
        deadImage = game.renderer.loadImage(R.drawable.laser_tank_dead);
        turretImage = game.renderer.loadImage(R.drawable.laser_tank_turrent);
        chargeImage = game.renderer.loadImage(R.drawable.laser_tank_charge);

        // Derived from baseImage, so this must follow its load.
        baseImages = Team.createDirectionImages(baseImage);

        // The shadow takes the full base width and height. MammothTank uses half the width.
        shadowImage = createShadowImage(baseImage, baseImage.width, baseImage.height);
    }

    @Override
    public final strictfp boolean canFire() {
        return Game.getInstance().settings.enabled && !dead;
    }

    @Override
    public final strictfp float getMinRange() {
        return 2;
    }

    @Override
    public final strictfp float getMaxRange() {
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
    public final strictfp float getBrakeFactor() {
        return 0.7f;
    }

    @Override
    public final strictfp void update(float dt) {
        super.update(dt);
    }

    @Override
    public final strictfp void fireAt(BaseUnit2 target, int turrentNumber) {
        PointF firePoint = getFirePoint(turrentNumber);

        Projectile shot = Projectile.create(this, firePoint.x, firePoint.y);
        shot.maxDistance = 450;
        shot.target = target;
        shot.damage = 8;
        shot.hitGround = true;
        shot.hitUnits = true;
        shot.tracer = true;

        Game game = Game.getInstance();
        game.particles.addFlash(firePoint.x, firePoint.y, posZ, 0xFFEECCCC);
        // The second flash colour is indexed by turret, so turrentNumber must be a valid index
        // into flashColors.
        game.particles.addFlash(firePoint.x, firePoint.y, posZ, flashColors[turrentNumber]);

        EffectLibrary effectLibrary = game.effects;
        // The effect starts at the muzzle point, not at the hull.
        EffectLibrary.spawnEffect(EffectLibrary.LASER_FIRE, 0.3f, firePoint.x, firePoint.y);
    }

    @Override
    public final strictfp float getHealthFraction() {
        // while a weapon timer runs, the bar shows its progress instead
        if (chargeTimer[0] != 0) {
            // Charge is scaled against 450 and shown inverted.
            return 1 - chargeTimer[0] / 450;
        } else if (dischargeTimer[0] != 0) {
            // Discharge is scaled against 70 and shown directly; 35 gives 0.5.
            return dischargeTimer[0] / 70;
        } else {
            return super.getHealthFraction();
        }
    }

    @Override
    public final strictfp boolean isCharging() {
        return chargeTimer[0] != 0;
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
    public final strictfp float getRange(int turrentNumber) {
        return 450;
    }

    @Override
    public final strictfp boolean drawOverlay(float dt) {
        if (!super.drawOverlay(dt)) {
            return false;
        }

        Game game = Game.getInstance();
        GameUtils.updateAnimation(this);

        if (!dead) {
            // Uses the same 70 scale as the bar, so the glow size and the bar move together. Zero
            // skips drawing.
            float chargeLevel = dischargeTimer[0] / 70;
            if (chargeLevel != 0) {
                PointF point = getFirePoint(0);

                // Save and restore bracket the translate and scale so they do not carry into later
                // draws.
                game.renderer.save();
                // Converts world position to screen position by subtracting the camera.
                game.renderer.translate(point.x - game.cameraX, point.y - game.cameraY);
                game.renderer.scale(chargeLevel, chargeLevel);
                game.renderer.drawImage(chargeImage, 0, 0, null);
                game.renderer.restore();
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
    public final strictfp GameImage getBaseImage() {
        // A wreck shows one image whatever its facing.
        return dead ? deadImage : baseImages[facing.getIndex()];
    }

    @Override
    public final strictfp GameImage getTurretImage(int turrentNumber) {
        return turretImage;
    }

    @Override
    public final strictfp boolean die() {
        Game game = Game.getInstance();
        game.particles.addExplosion(posX, posY, posZ);

        // The wreck image is set before the unit is hidden and removed, so anything still reading
        // currentImage sees the wreck.
        currentImage = deadImage;

        deathTimer = 0;
        visible = false;

        EffectLibrary effectLibrary = game.effects;
        EffectLibrary.spawnEffect(EffectLibrary.DEATH_SMOKE, 0.8f, posX, posY);

        // Removed last, after the explosion and smoke have used the current position.
        removeFromGame();
        return true;
    }

    @Override
    public final strictfp float getBuildRange(int sectionNumber) {
        return 70;
    }

    @Override
    public final strictfp float getArmor(int turrentNumber) {
        return 19;
    }

    @Override
    public final strictfp boolean isLaser() {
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
    public final strictfp float getCost() {
        return 190;
    }
}
