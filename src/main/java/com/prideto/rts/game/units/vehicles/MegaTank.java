package com.prideto.rts.game.units.vehicles;

import android.graphics.Color;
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
 * Tank with two weapons, chosen by whether the target is airborne.
 */
public final class MegaTank extends CombatRegistry {
    static GameImage deadImage = null;
    static GameImage baseImage = null;
    static GameImage turretImage = null;

    static GameImage[] baseImages = new GameImage[8];

    Rect bounds = new Rect();

    public MegaTank(boolean net) {
        super(net);

        // Size is set directly instead of through initImage.
        setWidth(20);
        setHeight(25);

        collisionRadius = 12;
        selectRadius = collisionRadius + 1;

        maxHealth = 550;
        health = maxHealth;

        // Null until loadImages has run.
        currentImage = baseImage;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        baseImage = game.renderer.loadImage(R.drawable.mega_tank);
        deadImage = game.renderer.loadImage(R.drawable.mega_tank_dead);
        turretImage = game.renderer.loadImage(R.drawable.mega_tank_turret);

        // No shadow is built, which matches getShadowImage returning null.
        baseImages = Team.createDirectionImages(baseImage);
    }

    @Override
    public final strictfp float getAcceleration() {
        return 1.2f;
    }

    @Override
    public final strictfp float getBrakeFactor() {
        return 0.8f;
    }

    @Override
    public final strictfp void update(float dt) {
        super.update(dt);
    }

    @Override
    public final strictfp void fireAt(BaseUnit2 target, int turrentNumber) {
        // Ground targets get a shell from the turret's fire point, with muzzle flashes.
        if (!target.isAirborne()) {
            PointF firePoint = getFirePoint(turrentNumber);

            Projectile shot = Projectile.create(this, firePoint.x, firePoint.y);
            // The ground shot reaches 50 and deals 60 in a blast radius of 3.
            shot.color = Color.argb(255, 150, 230, 40);
            shot.maxDistance = 50;
            shot.target = target;
            shot.damage = 60;
            shot.blastRadius = 3f;
            shot.speed = 2f;
            shot.tracer = true;

            Game game = Game.getInstance();
            game.particles.addFlash(firePoint.x, firePoint.y, posZ, 0xFFEECCCC);
            game.particles.addFlash(firePoint.x, firePoint.y, posZ, flashColors[turrentNumber]);

            EffectLibrary effectLibrary = game.effects;
            EffectLibrary.spawnEffect(EffectLibrary.MEGA_FIRE, 0.3f, posX, posY);
        } else {
            // Air targets get a lightning bolt from the hull centre. No fire point and no flash
            // are used.
            Projectile shot = Projectile.create(this, posX, posY);
            shot.color = Color.argb(255, 230, 230, 50);
            shot.maxDistance = 40;
            shot.target = target;
            shot.damage = 190;
            shot.blastRadius = 4f;
            // The explosion adds 10 damage within radius 15, on top of the 190 direct hit.
            shot.explosive = true;
            shot.explosionDamage = 10f;
            shot.explosionRadius = 15f;
            shot.lightning = true;
            shot.tracer = true;

            EffectLibrary effectLibrary = Game.getInstance().effects;
            // The spark is placed at the hull, matching the bolt's origin.
            EffectLibrary.spawnEffect(EffectLibrary.MEGA_SPARK, 0.2f, posX, posY);
        }
    }

    @Override
    public final strictfp boolean isLaser() {
        return true;
    }

    @Override
    public final strictfp float getDrag() {
        return 0.05f;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.1f;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.megaTank;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return true;
    }

    @Override
    public final strictfp float getMaxHealth() {
        return 7000;
    }

    @Override
    public final strictfp float getRange(int turrentNumber) {
        return 70;
    }

    @Override
    public final strictfp boolean drawOverlay(float dt) {
        if (!super.drawOverlay(dt)) {
            return false;
        }

        GameUtils.updateAnimation(this);
        return true;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return null;
    }

    @Override
    public final strictfp float getReloadTime(int turrentNumber) {
        return 2.0f;
    }

    @Override
    public final strictfp GameImage getBaseImage() {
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

        currentImage = deadImage;

        deathTimer = 0;
        visible = false;

        EffectLibrary effectLibrary = game.effects;
        EffectLibrary.spawnEffect(EffectLibrary.DEATH_SMOKE, 0.8f, posX, posY);

        // The wreck image and hiding come first. Removal follows the effects that use the
        // position.
        removeFromGame();
        return true;
    }

    @Override
    public final strictfp float getArmor(int turrentNumber) {
        return 12;
    }

    @Override
    public final strictfp float getCost() {
        return 140;
    }
}
