/*
 * Defines an anti-air turret building that can only shoot air units. Its stats switch between two
 * tiers based on the inherited `upgraded` flag. `applyOrder` receives an order event, and when
 * that event carries the upgrade action's id it calls `onHit(2)`, which sets the flag. From then
 * on, range, shoot delay, slot count, barrel positions, turret image and projectile colour and
 * lifetime all read the flag. Images are static and shared by every instance, and they stay null
 * until `loadImages` runs.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.game.Team;

import java.util.ArrayList;

public final class AntiAirTurret extends Turret {
    static GameImage iconImage = null;
    static GameImage[] iconImages = new GameImage[8];
    static GameImage topImage = null;
    static GameImage topImageUpgraded = null;
    static UiAction upgradeAction = new UpgradeTurretAction();
    /**
     * This is one list shared by every anti-air turret, and its only entry is `upgradeAction`.
     * `getActions` returns this same object, so any change to it affects all instances.
     */
    static ArrayList actions = new ArrayList();

    static {
        actions.add(upgradeAction);
    }

    public AntiAirTurret(boolean placed) {
        super(placed);
        this.maxHealth = 800.0F;
        this.health = this.maxHealth;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        topImage = game.imageLoader.loadImage(R.drawable.anti_air_top);
        topImageUpgraded = game.imageLoader.loadImage(R.drawable.anti_air_top_l2);
        iconImage = game.imageLoader.loadImage(R.drawable.unit_icon_building_air_turrent);
        iconImages = Team.createTeamImages(iconImage);
    }

    @Override
    public final strictfp void clearList(ArrayList list) {
        list.clear();
    }

    @Override
    public final strictfp void onHit(int level) {
        // Level 2 applies the bonus only while `upgraded` is false, so a repeated level-2 call
        // does not stack. For example, 800 max health becomes 1300 once and then stays there.
        // Level 1 clears the flag but leaves the added health in place.
        if (level == 1) {
            this.upgraded = false;
        } else if (level == 2 && !this.upgraded) {
            this.upgraded = true;
            this.maxHealth += 500.0F;
            this.health += 500.0F;
        }

    }

    @Override
    public final strictfp void applyOrder(ShotEvent event) {
        // Upgrades are matched by comparing the event's `unitType` string with the upgrade
        // action's id.
        if (event.unitType.equals(upgradeAction.getId())) {
            this.onHit(2);
        }

    }

    @Override
    public final strictfp void fireProjectile(BaseUnit2 target, int index) {
        PointF end = this.getTurretPosition(index);
        Projectile projectile = Projectile.create(this, end.x, end.y);
        PointF aim = this.getAimPoint(index);
        projectile.targetX = aim.x;
        projectile.targetY = aim.y;
        // Both tiers deal 60 damage. The upgrade only changes the colour from yellow to red and
        // raises the lifetime from 220 to 250.
        if (!this.upgraded) {
            projectile.color = Color.argb(255, 230, 230, 50);
            projectile.damage = 60.0F;
            projectile.lifetime = 220.0F;
        } else {
            projectile.color = Color.argb(255, 230, 50, 50);
            projectile.damage = 60.0F;
            projectile.lifetime = 250.0F;
        }

        projectile.size = 4;
        projectile.scale = 1.0F;
        projectile.speed = 0.3F;
        projectile.maxSpeed = 5.0F;
        projectile.target = target;
        projectile.hasTrail = false;
        projectile.trailLength = 0.0F;
        projectile.trailAlpha = 0.0F;
        projectile.directHit = true;
        projectile.explodeOnHit = true;
        // Setting `airOnly` on the projectile matches `canTargetGround` returning false.
        projectile.airOnly = true;
        Game game = Game.getInstance();
        // The pitch varies randomly between 0.93 and 1.07, so repeated shots don't sound
        // identical.
        float pitch = 1.0F + MathUtil.randomRange(-0.07F, 0.07F);
        EffectLibrary effectLibrary = game.effectLibrary;
        EffectLibrary.play(EffectLibrary.flakSound, 0.3F, pitch, end.x, end.y);
    }

    @Override
    public final strictfp void updateIdleRotation(float delta) {
        // The idle spin advances only while slot 0's reload timer sits at zero. Each call adds 0.6
        // × delta to slot 0's angle.
        if (this.reloadTimers[0] == 0.0F) {
            this.turretAngles[0] += 6.0F * delta * 0.1F;
        }

    }

    @Override
    public final strictfp GameImage getIcon() {
        // A team with id -1 gets no icon. Any other team indexes the shared icon array by its
        // colour index.
        return this.team.id == -1 ? null : iconImages[this.team.getColorIndex()];
    }

    @Override
    public final strictfp UnitId getUnitType() {
        return UnitId.antiAirTurret;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return !this.upgraded ? 250.0F : 320.0F;
    }

    @Override
    public final strictfp float getBuildScale() {
        return 1.0F;
    }

    @Override
    public final strictfp float getReloadTime(int index) {
        return 6.0F;
    }

    @Override
    public final strictfp float getShootDelay(int index) {
        return !this.upgraded ? 80.0F : 70.0F;
    }

    @Override
    public final strictfp boolean canTargetGround() {
        return false;
    }

    @Override
    public final strictfp boolean isGroundUnit() {
        return true;
    }

    @Override
    public final strictfp ArrayList getActions() {
        return actions;
    }

    @Override
    public final strictfp int getProjectileSlot(int index) {
        // Before the upgrade, every slot returns -1. After it, side slots 1 and 2 both map to
        // projectile slot 0, and every other index still returns -1.
        return !this.upgraded ? -1 : (index == 1 ? 0 : (index == 2 ? 0 : -1));
    }

    @Override
    public final strictfp GameImage getTurretImage(int index) {
        return !this.upgraded ? topImage : topImageUpgraded;
    }

    @Override
    public final strictfp int getSlotCount() {
        // The upgraded turret has three slots. Because `canAttackAt` excludes slot 0 once
        // upgraded, only the two side barrels fire.
        return !this.upgraded ? 1 : 3;
    }

    @Override
    public final strictfp float getAimTolerance(int index) {
        return 9.0F;
    }

    @Override
    public final strictfp float getAttackRangeAt(int index) {
        // Once upgraded, slot 2 gets a fixed attack range of 25. Every other slot keeps the
        // superclass range.
        return !this.upgraded ? super.getAttackRangeAt(index) : (index == 2 ? 25.0F : super.getAttackRangeAt(index));
    }

    @Override
    public final strictfp boolean canAttackAt(int index) {
        // Slot 0 is disabled once upgraded, leaving the side barrels as the only firing slots.
        return !this.upgraded ? super.canAttackAt(index) : (index == 0 ? false : super.canAttackAt(index));
    }

    @Override
    public final strictfp PointF getTurretPosition(int index) {
        PointF end;
        // Each side barrel's end is 10 units from its turret point along the rotated angle. The
        // result is written into the shared `turretEndPoint`, so a later call overwrites the point
        // returned by an earlier one.
        if (this.upgraded && index != 0) {
            // The upgraded side barrels sit 30 degrees to either side of the aim direction.
            float angle = this.isTurretFixed() ? this.angle : this.turretAngles[index];
            PointF base = this.getTurretPoint(index);
            angle += index == 1 ? -30 : 30;
            float endX = base.x + MathUtil.cos(angle) * 10.0F;
            float endY = base.y + MathUtil.sin(angle) * 10.0F;
            this.turretEndPoint.set(endX, endY);
            end = this.turretEndPoint;
        } else {
            end = super.getTurretPosition(index);
        }

        return end;
    }

    @Override
    public final strictfp String getUpgradeKey() {
        // The value "-1" is returned once upgraded, so no further upgrade key is offered.
        return !this.upgraded ? upgradeAction.getId() : "-1";
    }
}
