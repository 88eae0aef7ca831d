/*
 * Defines a slow, high-health tank whose rounds ignore armour. While the tank moves, update
 * toggles it between two frames, and getBounds uses the current frame's segment rect so the bounds
 * follow the animation. fireWeapon spawns a long-lived 260-damage shot, and draw scales a shared
 * charge effect by the discharge timer. The images are static, loaded once by loadImages and
 * shared by all instances.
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

public final class MammothTank extends CombatRegistry {
    static GameImage deadImage = null;
    static GameImage turretImage = null;
    public static GameImage chargeImage = null;

    static GameImage[] baseImages = new GameImage[8];

    static GameImage shadowImage = null;

    Rect bounds = new Rect();

    /**
     * Index of the current animation segment. update toggles it between 0 and 1, and getBounds
     * reads it.
     */
    int turretFrame;
    float frameTimer;

    public MammothTank(boolean net) {
        super(net);

        // baseImages starts as eight null entries, so a tank built before loadImages runs starts
        // with a null image. Index 7 is used whatever the team is.
        initImage(baseImages[7], 2);

        radius = 21;
        selectionRadius = radius + 1;

        maxHealth = 2900;
        health = maxHealth;

        currentImage = baseImages[7];
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        GameImage imageBase = game.imageLoader.loadImage(R.drawable.mammoth_tank);
        baseImages = Team.createTeamImages(imageBase);
        deadImage = game.imageLoader.loadImage(R.drawable.heavy_tank_dead);
        turretImage = game.imageLoader.loadImage(R.drawable.mammoth_tank_turret);
        chargeImage = game.imageLoader.loadImage(R.drawable.lighting_charge);

        // The shadow copies the base sprite at half its width and full height.
        shadowImage = copyImage(imageBase, imageBase.width / 2, imageBase.height);
    }

    @Override
    public final strictfp boolean isShadowVisible() {
        // The shadow is hidden once the tank is at a height of -2 or below, whether or not it is
        // dead.
        return Game.getInstance().settings.enabled && posZ > -2;
    }

    @Override
    public final strictfp float getMinRange() {
        return 3;
    }

    @Override
    public final strictfp float getSelectRadius() {
        return 3;
    }

    @Override
    public final strictfp float getAcceleration() {
        return 1f;
    }

    @Override
    public final strictfp float getFriction() {
        return 0.5f;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        return 0.5f;
    }

    @Override
    public final strictfp Rect getBounds(boolean extended) {
        // Only a dead tank asked for non-extended bounds falls back to the parent's rect. Extended
        // requests and every live case use the rect for the current frame.
        if (dead) {
            if (!extended) {
                return super.getBounds(extended);
            }
        }
        return super.getSegmentRect(turretFrame);
    }

    @Override
    public final strictfp void update(float dt) {
        super.update(dt);

        // alternate between two animation frames
        if (isMoving()) {
            frameTimer += dt;
            if (frameTimer > 3) {
                frameTimer = 0;
                turretFrame = 1 - turretFrame;
            }
        }
    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turrentNumber) {
        PointF firePoint = getTurretPosition(turrentNumber);

        Projectile shot = Projectile.create(this, firePoint.x, firePoint.y);
        shot.color = Color.argb(255, 247, 212, 129);
        shot.damage = 260;
        shot.target = target;
        shot.lifetime = 20;
        shot.speed = 4f;
        shot.size = 2f;
        shot.hasTrail = true;
        // Damage 260 is applied without armour reduction.
        shot.ignoresArmor = true;

        Game game = Game.getInstance();
        game.effects.addFlash(firePoint.x, firePoint.y, posZ, 0xFFEEEEEE);

        // The sound is placed at the tank's centre, while the flash sits at the muzzle.
        EffectLibrary.play(EffectLibrary.MAMMOTH_FIRE, 0.3f, posX, posY);
    }

    @Override
    public final strictfp boolean canAttack() {
        return true;
    }

    @Override
    public final strictfp float getDrag() {
        return 0.04f;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.08f;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.mammothTank;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return true;
    }

    @Override
    public final strictfp float getMaxRange() {
        return 14000;
    }

    @Override
    public final strictfp float getShootDelay(int turrentNumber) {
        return 140;
    }

    @Override
    public final strictfp boolean draw(float dt) {
        if (!super.draw(dt)) {
            return false;
        }

        GameUtils.updateAnimation(this);

        // At a discharge timer of 20 the effect is drawn at level 1, and at 0 the level is 0.
        float chargeLevel = dischargeTimer[0] / 20;
        GameUtils.drawEffect(this, chargeImage, chargeLevel);
        return true;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return shadowImage;
    }

    @Override
    public final strictfp float getReloadTime(int turrentNumber) {
        return 2.5f;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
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
        return 20;
    }

    @Override
    public final strictfp float getTurretSize(int turrentNumber) {
        return 22;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 210;
    }
}
