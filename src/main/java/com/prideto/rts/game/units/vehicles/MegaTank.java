/*
 * Defines a mid-weight tank with two weapon modes, chosen for each shot by whether the target is
 * airborne. Ground targets get a direct 50-damage round from the turret, and air targets get an
 * exploding lightning shot from the hull. The constructor sets the frame size directly instead of
 * calling initImage, the tank casts no shadow, and loadImages fills the static image fields once.
 * Removal leaves an unselectable wreck, as it does for the other vehicles.
 */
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

public final class MegaTank extends CombatRegistry {
    static GameImage deadImage = null;
    static GameImage baseImage = null;
    static GameImage turretImage = null;

    static GameImage[] baseImages = new GameImage[8];

    Rect bounds = new Rect();

    public MegaTank(boolean net) {
        super(net);

        // Frames are 20 by 25. baseImage is null until loadImages runs, so the images must be
        // loaded before construction for the tank to have a sprite.
        setFrameWidth(20);
        setFrameHeight(25);

        radius = 12;
        selectionRadius = radius + 1;

        maxHealth = 550;
        health = maxHealth;

        currentImage = baseImage;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        baseImage = game.imageLoader.loadImage(R.drawable.mega_tank);
        deadImage = game.imageLoader.loadImage(R.drawable.mega_tank_dead);
        turretImage = game.imageLoader.loadImage(R.drawable.mega_tank_turret);

        baseImages = Team.createTeamImages(baseImage);
    }

    @Override
    public final strictfp float getAcceleration() {
        return 1.2f;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        return 0.8f;
    }

    @Override
    public final strictfp void update(float dt) {
        super.update(dt);
    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turrentNumber) {
        // Ground targets get the turret shot with muzzle flashes, and every airborne target takes
        // the else branch.
        if (!target.isAirborne()) {
            PointF firePoint = getTurretPosition(turrentNumber);

            Projectile shot = Projectile.create(this, firePoint.x, firePoint.y);
            // The ground shot deals 50 and flies for 60 ticks at speed 3.
            shot.color = Color.argb(255, 150, 230, 40);
            shot.damage = 50;
            shot.target = target;
            shot.lifetime = 60;
            shot.speed = 3f;
            shot.size = 2f;
            shot.hasTrail = true;

            Game game = Game.getInstance();
            game.effects.addFlash(firePoint.x, firePoint.y, posZ, 0xFFEECCCC);
            game.effects.addFlash(firePoint.x, firePoint.y, posZ, turretAngles[turrentNumber]);

            EffectLibrary.play(EffectLibrary.MEGA_FIRE, 0.3f, posX, posY);
        } else {
            // The anti-air shot starts at the hull centre instead of the turret and makes no
            // muzzle flash.
            Projectile shot = Projectile.create(this, posX, posY);
            shot.color = Color.argb(255, 230, 230, 50);
            shot.damage = 40;
            shot.target = target;
            // A lifetime of 190, against 60 for the ground round, keeps the air shot alive more
            // than three times as long.
            shot.lifetime = 190;
            shot.speed = 4f;
            // The explosion adds 15 damage within radius 10, on top of the 40 direct hit.
            shot.explodeOnHit = true;
            shot.areaRadius = 10f;
            shot.areaDamage = 15f;
            shot.lightning = true;
            shot.hasTrail = true;

            EffectLibrary.play(EffectLibrary.MEGA_SPARK, 0.2f, posX, posY);
        }
    }

    @Override
    public final strictfp boolean canAttack() {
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
    public final strictfp float getMaxRange() {
        return 7000;
    }

    @Override
    public final strictfp float getShootDelay(int turrentNumber) {
        return 70;
    }

    @Override
    public final strictfp boolean draw(float dt) {
        if (!super.draw(dt)) {
            return false;
        }

        // The animation advances only when the parent draw succeeds; a false result skips it and
        // is passed on.
        GameUtils.updateAnimation(this);
        return true;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        // Returning null means this tank has no shadow sprite.
        return null;
    }

    @Override
    public final strictfp float getReloadTime(int turrentNumber) {
        return 2.0f;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // A dead tank shows the shared wreck image regardless of team colour.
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
    public final strictfp float getTurretSize(int turrentNumber) {
        return 12;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 140;
    }
}
