/*
 * Defines a heavy ground tank with 650 health that uses one of two projectile kinds, depending on
 * whether its target is a building. Shared static images are filled by loadImages and read by the
 * constructor and the image getters, so loadImages must run before any tank is built. The
 * movement, range and timing figures come from constant getters that the inherited CombatRegistry
 * logic reads. draw defers to the parent and advances the animation only when the parent reports
 * it drew. On removal the tank swaps to its wreck image and explodes.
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
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

public final class HeavyTank extends CombatRegistry {
    static GameImage heavyTankDead = null;
    /**
     * Eight slots indexed by team colour index. Until loadImages replaces the array every slot is
     * null, and the constructor reads slot 7.
     */
    static GameImage[] heavyTankFrames = new GameImage[8];
    static GameImage heavyTankShadow;
    static GameImage heavyTankTurret;
    Rect hitBounds;

    public HeavyTank(boolean fromSave) {
        super(fromSave);
        this.hitBounds = new Rect();
        this.initImage(heavyTankFrames[7]);
        this.radius = 15.0F;
        // The selection circle is one unit wider than the collision radius, so a radius of 15
        // gives 16.
        this.selectionRadius = this.radius + 1.0F;
        this.maxHealth = 650.0F;
        this.health = this.maxHealth;
        this.currentImage = heavyTankFrames[7];
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        GameImage baseImage = game.imageLoader.loadImage(R.drawable.heavy_tank);
        // Team.createTeamImages builds the per-team variants from one base image. getCurrentImage
        // indexes the result with team.getColorIndex().
        heavyTankFrames = Team.createTeamImages(baseImage);
        heavyTankDead = game.imageLoader.loadImage(R.drawable.heavy_tank_dead);
        heavyTankTurret = game.imageLoader.loadImage(R.drawable.heavy_tank_turret);
        int width = baseImage.width;
        int height = baseImage.height;
        // The shadow is derived from the base tank image at its full width and height, not loaded
        // from its own drawable.
        heavyTankShadow = copyImage(baseImage, width, height);
    }

    @Override
    public final strictfp boolean isShadowVisible() {
        // The shadow shows only when the settings flag is on and the tank is alive, fully built
        // (buildProgress at least 1) and not disabled. Any one failing condition hides it.
        return Game.getInstance().settings.enabled && !this.dead && this.buildProgress >= 1.0F && !this.disabled;
    }

    @Override
    public final strictfp float getMinRange() {
        return 2.0F;
    }

    @Override
    public final strictfp float getSelectRadius() {
        return 2.0F;
    }

    @Override
    public final strictfp float getAcceleration() {
        return 1.2F;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        return 0.8F;
    }

    @Override
    public final strictfp void update(float delta) {
        super.update(delta);
    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turretIndex) {
        // Non-building targets get a direct round from the turret muzzle for 50 damage. Buildings
        // get the shell in the else branch.
        if (!target.isBuilding()) {
            PointF muzzle = this.getTurretPosition(turretIndex);
            Projectile projectile = Projectile.create(this, muzzle.x, muzzle.y);
            // The origin is copied onto the projectile separately from the muzzle point where it
            // spawns.
            PointF origin = this.getTurretOrigin(turretIndex);
            projectile.originX = origin.x;
            projectile.originY = origin.y;
            projectile.color = Color.argb(255, 150, 230, 40);
            projectile.damage = 50.0F;
            projectile.target = target;
            projectile.lifetime = 60.0F;
            projectile.speed = 3.0F;
            projectile.size = 2.0F;
            projectile.hasTrail = true;
            Game game = Game.getInstance();
            // Two flashes are added at the same muzzle point: one with a fixed value, one with the
            // turret's current angle.
            game.effects.addFlash(muzzle.x, muzzle.y, this.posZ, -1127220);
            game.effects.addFlash(muzzle.x, muzzle.y, this.posZ, this.turretAngles[turretIndex]);
            EffectLibrary effectLibrary = game.effectLibrary;
            EffectLibrary.play(EffectLibrary.tankFire, 0.3F, this.posX, this.posY);
        } else {
            // Lobbed shell with splash damage, fired from the hull centre
            Projectile projectile = Projectile.create(this, this.posX, this.posY);
            projectile.color = Color.argb(255, 230, 230, 50);
            projectile.damage = 40.0F;
            projectile.target = target;
            projectile.lifetime = 190.0F;
            projectile.speed = 4.0F;
            // The splash settings add 15 area damage within radius 10 on impact, on top of the 40
            // direct damage.
            projectile.explodeOnHit = true;
            projectile.areaRadius = 10.0F;
            projectile.areaDamage = 15.0F;
            projectile.arcing = true;
            projectile.hasTrail = true;
            EffectLibrary effectLibrary = Game.getInstance().effectLibrary;
            EffectLibrary.play(EffectLibrary.shellFire, 0.2F, this.posX, this.posY);
        }
    }

    @Override
    public final strictfp float getDrag() {
        return 0.05F;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.1F;
    }

    @Override
    public final strictfp float getMaxRange() {
        // This 7000 is separate from the 140 returned by getMaxAttackRange below.
        return 7000.0F;
    }

    @Override
    public final strictfp float getShootDelay(int turretIndex) {
        return 70.0F;
    }

    @Override
    public final strictfp boolean draw(float delta) {
        boolean moved;
        // When the parent draw returns true, the animation is advanced and true is passed back.
        // Otherwise false is returned with nothing else done.
        if (super.draw(delta)) {
            GameUtils.updateAnimation(this);
            moved = true;
        } else {
            moved = false;
        }

        return moved;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return heavyTankShadow;
    }

    @Override
    public final strictfp float getReloadTime(int turretIndex) {
        return 3.0F;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        GameImage currentImage;
        // A dead tank uses the single wreck image, and a living one takes its team's tinted frame.
        if (this.dead) {
            currentImage = heavyTankDead;
        } else {
            currentImage = heavyTankFrames[this.team.getColorIndex()];
        }

        return currentImage;
    }

    @Override
    public final strictfp GameImage getTurretImage(int turretIndex) {
        return heavyTankTurret;
    }

    @Override
    public final strictfp boolean tryRemove() {
        // The tank is set to the wreck image, render layer 0 and unselectable before it explodes.
        // Returning true reports that the removal went ahead.
        this.currentImage = heavyTankDead;
        this.renderLayer = 0;
        this.selectable = false;
        this.explode(ExplosionSize.normal);
        return true;
    }

    @Override
    public final strictfp float getTurretSize(int turretIndex) {
        return 21.0F;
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
        return UnitId.heavyTank;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return true;
    }
}
