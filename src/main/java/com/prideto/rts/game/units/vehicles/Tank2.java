/*
 * Defines a fast light tank with a three-frame moving animation that trails smoke once it is badly
 * damaged. Each tick, update advances the animation and the damage state, and getBounds reads the
 * same frame index so the bounds follow the animation. fireWeapon fires a small 30-damage round
 * with a slightly random sound pitch. The images, including a separate shadow sprite, are static
 * and loaded once by loadImages, and removal leaves an unselectable wreck with a small explosion.
 */
package com.prideto.rts.game.units.vehicles;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

public final class Tank2 extends CombatRegistry {
    static GameImage deadImage = null;
    static GameImage baseImage = null;
    static GameImage turretImage = null;

    static GameImage shadowImage = null;

    static GameImage[] baseImages = new GameImage[8];

    Rect bounds = new Rect();

    /**
     * Accumulates dt while the tank is moving and damaged, and smoke is emitted each time it
     * passes 9.
     */
    float smokeTimer;
    /** Set each update: below a third of full health. */
    boolean damaged;

    /**
     * Current animation segment, cycling through 0, 1 and 2 while the tank moves.
     */
    int frameIndex;
    float frameTimer;

    public Tank2(boolean net) {
        super(net);

        // baseImage is null until loadImages has run.
        initImage(baseImage, 3);

        radius = 11;
        selectionRadius = radius + 1;

        maxHealth = 210;
        health = maxHealth;

        currentImage = baseImage;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        baseImage = game.imageLoader.loadImage(R.drawable.tank2);
        deadImage = game.imageLoader.loadImage(R.drawable.tank2_dead);
        turretImage = game.imageLoader.loadImage(R.drawable.tank2_turret);
        shadowImage = game.imageLoader.loadImage(R.drawable.tank2_shadow);

        baseImages = Team.createTeamImages(baseImage);
    }

    @Override
    public final strictfp boolean isShadowVisible() {
        return Game.getInstance().settings.enabled && !dead;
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
        return 3.1f;
    }

    @Override
    public final strictfp float getFriction() {
        return 0.5f;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        return 1;
    }

    @Override
    public final strictfp Rect getBounds(boolean extended) {
        // Extended requests always use the parent's rect, as does a dead tank. Only a live tank's
        // normal bounds use the current frame's segment.
        if (extended) {
            return super.getBounds(extended);
        }

        if (dead) {
            if (!extended) {
                return super.getBounds(extended);
            }
        }
        return super.getSegmentRect(frameIndex);
    }

    @Override
    public final strictfp void update(float dt) {
        super.update(dt);

        // A dead tank keeps its last frame and damage flag and emits no smoke.
        if (dead) {
            return;
        }
        // With maxHealth 210 the threshold is 70, so the tank counts as damaged below 70 health.
        // The flag is recomputed each tick, so rising health clears it.
        damaged = health < maxHealth / 3;

        if (speed != 0) {
            // cycle through three animation frames while moving
            frameTimer += dt;
            // Resetting to 0 rather than subtracting drops leftover time. With a dt of 1 the frame
            // advances every second tick, giving the order 0, 1, 2, 0.
            if (frameTimer > 1) {
                frameTimer = 0;
                frameIndex++;
                if (frameIndex > 2) {
                    frameIndex = 0;
                }
            }

            // a damaged tank leaves smoke on both sides behind it
            if (damaged) {
                smokeTimer += dt;
                if (smokeTimer > 9) {
                    smokeTimer = 0;

                    Game game = Game.getInstance();
                    for (int i = 0; i <= 1; i++) {
                        // The two puffs sit 20 either side of angle + 180, one radius out from the
                        // centre and shifted by 3 on both axes.
                        float offset = i == 0 ? -20 : 20;
                        float x = posX + MathUtil.cos(angle + 180 + offset) * radius + 3.0f;
                        float y = posY + MathUtil.sin(angle + 180 + offset) * radius + 3.0f;
                        game.effects.addSmoke(x, y, posZ, angle + 180);
                    }
                }
            }
        }
    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turrentNumber) {

        PointF firePoint = getTurretPosition(turrentNumber);

        Projectile shot = Projectile.create(this, firePoint.x, firePoint.y);
        // The turret origin is stored on the shot separately from its spawn point.
        PointF fireOffset = getTurretOrigin(turrentNumber);
        shot.originX = fireOffset.x;
        shot.originY = fireOffset.y;
        shot.damage = 30;
        shot.target = target;
        shot.lifetime = 60;
        shot.speed = 3f;
        shot.size = 1f;

        Game game = Game.getInstance();
        game.effects.addFlash(firePoint.x, firePoint.y, posZ, 0xFFEECCCC);
        game.effects.addFlash(firePoint.x, firePoint.y, posZ, turretAngles[turrentNumber]);

        // A new pitch between 0.93 and 1.07 is picked for each shot.
        float pitch = MathUtil.randomRange(-0.07f, 0.07f) + 1;

        EffectLibrary.play(EffectLibrary.TANK2_FIRE, 0.3f, pitch , firePoint.x, firePoint.y);
    }

    @Override
    public final strictfp boolean canAttack() {
        return true;
    }

    @Override
    public final strictfp float getDrag() {
        return 0.07f;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.17f;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.tank;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return false;
    }

    @Override
    public final strictfp float getShootDelay(int turrentNumber) {
        return 75;
    }

    @Override
    public final strictfp boolean draw(float dt) {
        if (!super.draw(dt)) {
            return false;
        }

        GameUtils.updateAnimation(this);
        return true;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return shadowImage;
    }

    @Override
    public final strictfp float getReloadTime(int turrentNumber) {
        return 4.0f;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // A dead tank shows the shared wreck image instead of its team-coloured base.
        return dead ? deadImage : baseImages[team.getColorIndex()];
    }

    @Override
    public final strictfp GameImage getTurretImage(int turrentNumber) {
        return turretImage;
    }

    @Override
    public final strictfp boolean tryRemove() {
        currentImage = deadImage;

        renderLayer = 0;
        selectable = false;

        explode(ExplosionSize.small);
        return true;
    }

    @Override
    public final strictfp float getTurretSize(int turrentNumber) {
        return 20;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 130;
    }
}
