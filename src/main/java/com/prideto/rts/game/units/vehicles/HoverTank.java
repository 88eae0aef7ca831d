/*
 * Defines a light hover tank with 150 health that can cross water and moves faster there (top
 * speed 1.6 versus 1.2). It inherits wake particles, sinking on death and the hover icon from
 * HoverUnit. Its own bobbing runs in update after the parent has run. Images load once into static
 * fields through loadImages, which the constructor reads, so loading must come first. Firing sends
 * one small trailed projectile from the turret position, with a slightly randomised sound pitch.
 */
package com.prideto.rts.game.units.vehicles;

import android.graphics.Color;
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

public final class HoverTank extends HoverUnit {
    static GameImage hoverTankDead = null;
    static GameImage[] hoverTankFrames = new GameImage[8];
    /**
     * The base image is also the source of the team-coloured frames and is the first current image
     * set by the constructor.
     */
    static GameImage hoverTankImage;
    static GameImage hoverTankShadow;
    Rect hitBounds;
    /**
     * Bobbing phase passed to MathUtil.sin. update wraps it back once it passes 360.
     */
    float hoverPhase;

    public HoverTank(boolean fromSave) {
        super(fromSave);
        this.hoverPhase = 0.0F;
        this.hitBounds = new Rect();
        this.initImage(hoverTankImage);
        this.radius = 7.0F;
        // The selection radius is the collision radius plus 2, so 7 gives 9.
        this.selectionRadius = this.radius + 2.0F;
        this.maxHealth = 150.0F;
        this.health = this.maxHealth;
        this.currentImage = hoverTankImage;
        this.shadowImage = hoverTankShadow;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        hoverTankImage = game.imageLoader.loadImage(R.drawable.hover_tank);
        hoverTankDead = game.imageLoader.loadImage(R.drawable.hover_tank_dead);
        hoverTankShadow = game.imageLoader.loadImage(R.drawable.hover_tank_shadow);
        hoverTankFrames = Team.createTeamImages(hoverTankImage);
    }

    @Override
    public final strictfp float getAcceleration() {
        return 180.0F;
    }

    @Override
    public final strictfp float getFriction() {
        return 0.5F;
    }

    @Override
    public final strictfp boolean isLandUnit() {
        return false;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        // Top speed depends on the ground under the tank at call time, so it changes as the tank
        // moves on or off water.
        return this.isOverWater() ? 1.6F : 1.2F;
    }

    @Override
    public final strictfp void update(float delta) {
        super.update(delta);
        // Only live, active tanks bob. Dead ones are left to the HoverUnit sinking code that
        // already ran in super.update.
        if (!this.dead && this.isActive()) {
            // Bob up and down while hovering
            this.hoverPhase += delta * 3.0F;
            // Subtracting 360 once is enough as long as a single step adds less than 360, that is,
            // delta under 120.
            if (this.hoverPhase > 360.0F) {
                this.hoverPhase -= 360.0F;
            }

            // The target height swings between 2.5 and 5.5 (4 plus or minus 1.5). moveTowards
            // limits each step to 0.1 per unit of delta, so delta 1 moves posZ at most 0.1 toward
            // the target.
            this.posZ = MathUtil.moveTowards(this.posZ, 4.0F + MathUtil.sin(this.hoverPhase) * 1.5F, delta * 0.1F);
        }
    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turretIndex) {
        PointF muzzle = this.getTurretPosition(turretIndex);
        // The projectile is created at the hover height posZ, so it leaves from the raised hull.
        Projectile projectile = Projectile.create(this, muzzle.x, muzzle.y, this.posZ);
        PointF origin = this.getTurretOrigin(turretIndex);
        projectile.originX = origin.x;
        projectile.originY = origin.y;
        projectile.color = Color.argb(255, 50, 230, 50);
        projectile.damage = 23.0F;
        projectile.target = target;
        projectile.lifetime = 85.0F;
        projectile.speed = 2.0F;
        projectile.trailLength = 6.0F;
        projectile.trailAlpha = 0.2F;
        projectile.size = 1.0F;
        Game game = Game.getInstance();
        game.effects.addFlash(muzzle.x, muzzle.y, this.posZ, -14483678);
        float basePitch = 1.3F;
        // The pitch is 1.3 jittered by up to 0.07 either way, so it lands between 1.23 and 1.37
        // and repeated shots vary.
        float pitch = basePitch + MathUtil.randomRange(-0.07F, 0.07F);
        EffectLibrary effectLibrary = game.effectLibrary;
        EffectLibrary.play(EffectLibrary.hoverTankFire, 0.3F, pitch, muzzle.x, muzzle.y);
    }

    @Override
    public final strictfp float getTurretAngle() {
        // Reports turretAngles[0] plus 90, not the stored turret angle itself.
        return this.turretAngles[0] + 90.0F;
    }

    @Override
    public final strictfp float getDrag() {
        return 0.04F;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.09F;
    }

    @Override
    public final strictfp boolean canHover() {
        return true;
    }

    @Override
    public final strictfp boolean canCrossWater() {
        return true;
    }

    @Override
    public final strictfp float getShootDelay(int turretIndex) {
        return 80.0F;
    }

    @Override
    public final strictfp boolean draw(float delta) {
        return super.draw(delta);
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return hoverTankShadow;
    }

    @Override
    public final strictfp float getReloadTime(int turretIndex) {
        return 4.0F;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        GameImage currentImage;
        if (this.dead) {
            currentImage = hoverTankDead;
        } else {
            currentImage = hoverTankFrames[this.team.getColorIndex()];
        }

        return currentImage;
    }

    @Override
    public final strictfp GameImage getTurretImage(int turretIndex) {
        return null;
    }

    @Override
    public final strictfp boolean tryRemove() {
        this.currentImage = hoverTankDead;
        this.renderLayer = 0;
        this.selectable = false;
        // Uses the small explosion size, where the heavy tank uses the normal size.
        this.explode(ExplosionSize.small);
        return true;
    }

    @Override
    public final strictfp void addTime(float amount) {
        this.angle += amount;
    }

    @Override
    public final strictfp float getBuildRange(int turretIndex) {
        return 0.2F;
    }

    @Override
    public final strictfp float getTurretSize(int turretIndex) {
        return 2.0F;
    }

    @Override
    public final strictfp boolean canAttack() {
        return true;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 140.0F;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.hoverTank;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return true;
    }
}
