/*
 * Models a land vehicle that lobs an arcing shell at the point where its target is predicted to
 * be, dealing 60 direct damage with an equal splash value over a 35 radius. The constructor copies
 * its starting image from the static sprites, so loadImages must run before any instance is built.
 * Otherwise currentImage starts as null. While alive, getCurrentImage picks a team-coloured
 * sprite; tryRemove swaps in the wreck and passes control to afterDeath. The attack range of 290
 * appears in getMaxAttackRange, in the intercept call and in the drawn range ring, so all three
 * must be changed together.
 */
package com.prideto.rts.game.units.vehicles;

import android.graphics.Color;
import android.graphics.PointF;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.particles.Particle;

public final class Artillery extends CombatRegistry {
    static GameImage artilleryImage = null;
    static GameImage deadImage = null;
    static GameImage shadowImage = null;
    /**
     * Replaced as a whole by Team.createTeamImages in loadImages; getCurrentImage indexes it by
     * the team's colour index.
     */
    static GameImage[] directionImages = new GameImage[8];

    public Artillery(boolean dummy) {
        super(dummy);
        this.setFrameWidth(28);
        this.setFrameHeight(50);
        this.radius = 18.0F;
        this.selectionRadius = this.radius;
        this.sightRange = 110.0F;
        this.currentSightRange = this.sightRange;
        // Reads the static sprite at construction time, so a unit created before loadImages keeps
        // a null image here.
        this.currentImage = artilleryImage;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        artilleryImage = game.imageLoader.loadImage(R.drawable.artillery2);
        deadImage = game.imageLoader.loadImage(R.drawable.artillery1_dead);
        directionImages = Team.createTeamImages(artilleryImage);
        // The shadow is a copy of the same sprite, so it has the body's outline.
        shadowImage = copyImage(artilleryImage);
    }

    @Override
    public final strictfp boolean isShadowVisible() {
        return Game.getInstance().settings.enabled && !this.dead;
    }

    @Override
    public final strictfp float getMinRange() {
        return 3.0F;
    }

    @Override
    public final strictfp float getSelectRadius() {
        return 3.0F;
    }

    @Override
    public final strictfp float getAcceleration() {
        return 1.4F;
    }

    @Override
    public final strictfp float getFriction() {
        return 0.05F;
    }

    @Override
    public final strictfp boolean isLandUnit() {
        return true;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        return 0.9F;
    }

    @Override
    public final strictfp void update(float deltaSpeed) {
        super.update(deltaSpeed);
    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turret) {
        // The shell spawns at the muzzle, while the turret origin is recorded separately on the
        // projectile.
        PointF position = this.getTurretPosition(turret);
        Projectile projectile = Projectile.create(this, position.x, position.y);
        PointF origin = this.getTurretOrigin(turret);
        projectile.originX = origin.x;
        projectile.originY = origin.y;
        projectile.lifetime = 150.0F;
        projectile.speed = 4.0F;
        projectile.arcing = true;
        projectile.color = Color.argb(255, 190, 190, 80);
        projectile.scale = 0.9F;
        // Aim at where the target will be when the shell lands
        PointF aim = target.getInterceptPoint(position.x, position.y, projectile.speed, projectile.lifetime, 290.0F);
        // The predicted point, not the target's current position, becomes the shell's destination,
        // so a target moving steadily is still hit.
        projectile.targetX = aim.x;
        projectile.targetY = aim.y;
        projectile.damage = 60.0F;
        projectile.areaRadius = 35.0F;
        // Splash copies the direct damage, so changing damage above also changes the splash value.
        projectile.areaDamage = projectile.damage;
        Game game = Game.getInstance();
        EffectLibrary effectLibrary = game.effectLibrary;
        EffectLibrary.play(EffectLibrary.cannonFire, 0.3F, position.x, position.y);
        // Two flashes are spawned: one oriented by the turret angle, and a second whose scale is
        // raised to 15 when addFlash returns a particle.
        game.effects.addFlash(position.x, position.y, this.posZ, this.turretAngles[turret]);
        Particle flash = game.effects.addFlash(position.x, position.y, this.posZ, -1118482);
        // addFlash can return null, so the scale is set only when a particle exists.
        if(flash != null) {
            flash.scale = 15.0F;
            flash.startScale = flash.scale;
        }

    }

    @Override
    public final strictfp float getBuildProgress() {
        // While reload is running, this reports the fraction of the 220 shoot delay that has
        // elapsed. For example, a timer of 110 gives 1 - 110/220 = 0.5. At exactly zero it falls
        // back to the inherited value.
        return this.reloadTimers[0] != 0.0F ? 1.0F - this.reloadTimers[0] / 220.0F : super.getBuildProgress();
    }

    @Override
    public final strictfp float getDrag() {
        return 0.05F;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.12F;
    }

    @Override
    public final strictfp float getMaxRange() {
        return 14000.0F;
    }

    @Override
    public final strictfp float getShootDelay(int turret) {
        return 220.0F;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return shadowImage;
    }

    @Override
    public final strictfp float getReloadTime(int turret) {
        return 99.0F;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // The dead check comes first, so a wreck never reads the team array.
        return this.dead?deadImage:directionImages[this.team.getColorIndex()];
    }

    @Override
    public final strictfp GameImage getTurretImage(int turret) {
        return null;
    }

    @Override
    public final strictfp boolean tryRemove() {
        Game game = Game.getInstance();
        // The explosion effect and sound are played at the unit's position before it is handed to
        // afterDeath; returning true reports that the removal was handled.
        game.effects.createExplosion(this.posX, this.posY, this.posZ);
        this.currentImage = deadImage;
        this.renderLayer = 0;
        this.selectable = false;
        EffectLibrary effectLibrary = game.effectLibrary;
        EffectLibrary.play(EffectLibrary.explosion, 0.8F, this.posX, this.posY);
        this.afterDeath();
        return true;
    }

    @Override
    public final strictfp void drawSelectionRing(float deltaSpeed) {
        super.drawSelectionRing(deltaSpeed);
        // Draws the same 290 radius that getMaxAttackRange returns, so the ring the player sees
        // matches the range used for firing.
        GameUtils.drawRange(this, 290.0F);
    }

    @Override
    public final strictfp float getTurretSize(int turret) {
        return 20.0F;
    }

    @Override
    public final strictfp boolean canAttack() {
        return true;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 290.0F;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.artillery;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return false;
    }
}
