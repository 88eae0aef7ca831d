/*
 * Implements a land vehicle that cannot attack and instead builds or assists buildings, drawing
 * six animated beams from its turret to its build target. On each update, updateSegments moves the
 * currentPoints offsets toward randomly chosen targetPoints inside the target's radius. It clears
 * both arrays to zero once the target is gone. drawOverlay then calls drawSegments, which turns
 * those offsets into lines and icons. The green paint and charge icon are used while building; the
 * red paint and decharge icon are used while reclaiming. The paints are static and are recreated
 * by every constructor call, so all builders share the latest set. Which build menu is offered
 * depends on whether this is a network game with nukes disabled.
 */
package com.prideto.rts.game.units.vehicles;

import android.graphics.Paint;
import android.graphics.PointF;

import com.prideto.rts.R;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.Drawable;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.actions.UnitBuildRequirement;
import com.prideto.rts.game.units.buildings.BuildingBase;
import com.prideto.rts.game.Team;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.util.ArrayList;

public final class Builder extends CombatRegistry implements Drawable {
    static GameImage image = null;
    static GameImage deadImage = null;
    static GameImage shadowImage = null;
    static GameImage[] directionImages = new GameImage[8];
    /**
     * Public so other code can draw the same icon; here it is used both for the muzzle glow in
     * draw and for the beam ends.
     */
    public static GameImage chargeImage = null;
    public static GameImage dechargeImage = null;
    static GameImage iconImage = null;
    static GameImage[] iconImages = new GameImage[8];
    static UiAction extractorRequirement = new UnitBuildRequirement(UnitId.extractor);
    static UiAction turretRequirement = new UnitBuildRequirement(UnitId.turret);
    static UiAction antiAirTurretRequirement = new UnitBuildRequirement(UnitId.antiAirTurret);
    static UiAction landFactoryRequirement = new UnitBuildRequirement(UnitId.landFactory);
    static UiAction airFactoryRequirement = new UnitBuildRequirement(UnitId.airFactory);
    static UiAction seaFactoryRequirement = new UnitBuildRequirement(UnitId.seaFactory);
    static UiAction laserDefenceRequirement = new UnitBuildRequirement(UnitId.laserDefence);
    static UiAction repairBayRequirement = new UnitBuildRequirement(UnitId.repairbay);
    static UiAction experimentalLandFactoryRequirement = new UnitBuildRequirement(UnitId.experimentalLandFactory);
    static UiAction wallRequirement = new UnitBuildRequirement(UnitId.wall_v);
    static UiAction fabricatorRequirement = new UnitBuildRequirement(UnitId.fabricator);
    static UiAction supplyDepotRequirement = new UnitBuildRequirement(UnitId.supplyDepot);
    static UiAction nukeLauncherRequirement = new UnitBuildRequirement(UnitId.NukeLaucher);
    static UiAction antiNukeLauncherRequirement = new UnitBuildRequirement(UnitId.AntiNukeLaucher);
    /**
     * Both lists are filled once in the static block. The order of adds is the order in which
     * entries appear in the menu.
     */
    static ArrayList buildMenuPrimary;
    static ArrayList buildMenuAll;
    static Paint selectPaint;
    static Paint blockedPaint;
    static Paint iconPaint;
    /**
     * Six beam-end offsets relative to the build target's position; each one pairs with the entry
     * at the same index in targetPoints.
     */
    PointF[] currentPoints = new PointF[6];
    PointF[] targetPoints;

    static {
        buildMenuPrimary = new ArrayList();
        buildMenuPrimary.add(extractorRequirement);
        buildMenuPrimary.add(turretRequirement);
        buildMenuPrimary.add(antiAirTurretRequirement);
        buildMenuPrimary.add(landFactoryRequirement);
        buildMenuPrimary.add(airFactoryRequirement);
        buildMenuPrimary.add(seaFactoryRequirement);
        buildMenuPrimary.add(laserDefenceRequirement);
        buildMenuPrimary.add(repairBayRequirement);
        buildMenuPrimary.add(fabricatorRequirement);
        buildMenuPrimary.add(experimentalLandFactoryRequirement);
        // The full menu adds the nuclear launchers
        buildMenuAll = new ArrayList();
        buildMenuAll.addAll(buildMenuPrimary);
        buildMenuAll.add(antiNukeLauncherRequirement);
        buildMenuAll.add(nukeLauncherRequirement);
    }

    public Builder(boolean dummy) {
        super(dummy);
        // Sized to match currentPoints, because updateSegments walks both arrays with one index.
        this.targetPoints = new PointF[this.currentPoints.length];
        // The paints are static but assigned here, so each new Builder replaces the Paint objects
        // that drawSegments uses for every builder.
        selectPaint = new Paint();
        selectPaint.setARGB(40, 0, 255, 0);
        selectPaint.setAntiAlias(true);
        selectPaint.setStrokeWidth(2.0F);
        selectPaint.setStrokeCap(Paint.Cap.ROUND);
        blockedPaint = new Paint();
        // Copying selectPaint carries over anti-aliasing, stroke width and round caps; only the
        // colour is then changed to red.
        blockedPaint.set(selectPaint);
        blockedPaint.setARGB(55, 255, 60, 60);
        iconPaint = new Paint();
        iconPaint.setARGB(60, 255, 255, 255);
        this.setFrameWidth(20);
        this.setFrameHeight(20);
        this.radius = 10.0F;
        this.selectionRadius = this.radius;
        this.sightRange = 170.0F;
        this.currentSightRange = this.sightRange;
        this.currentImage = image;

        // Every point starts at (0,0), which updateSegments treats as the cleared state.
        for(int i = 0; i < this.currentPoints.length; ++i) {
            this.currentPoints[i] = new PointF();
            this.targetPoints[i] = new PointF();
        }

    }

    /**
     * The drawable must also be a BuilderUnit, or the cast throws. The method records whether a
     * build target exists in hasBuildTarget and then either animates the beam points or resets
     * them.
     */
    public static strictfp void updateSegments(float deltaSpeed, Drawable drawable) {
        BuilderUnit unit = (BuilderUnit)drawable;
        PointF[] points = drawable.getPathPoints();
        PointF[] targets = drawable.getTargetPoints();
        BaseUnit2 target = unit.getBuildTarget();
        unit.hasBuildTarget = target != null;
        int i;
        if(target != null) {
            for(i = 0; i < points.length; ++i) {
                PointF point = points[i];
                PointF targetPoint = targets[i];
                // Each axis gets a step from moveTowards and then a pull covering 4% of the
                // remaining gap per unit of deltaSpeed. For example, a gap of 10 with deltaSpeed 1
                // shrinks by a further 0.4.
                point.x = MathUtil.moveTowards(point.x, targetPoint.x, 0.1F * deltaSpeed);
                point.y = MathUtil.moveTowards(point.y, targetPoint.y, 0.1F * deltaSpeed);
                point.x += (targetPoint.x - point.x) * 0.04F * deltaSpeed;
                point.y += (targetPoint.y - point.y) * 0.04F * deltaSpeed;
                // Once a point arrives, pick a new random spot within the target's radius
                float spread = target.radius * 0.75F;
                // The x and y axes are checked separately against a 1.0 threshold, so each axis
                // picks its new random offset on its own schedule. With a target radius of 20, the
                // offsets fall within ±15.
                if(MathUtil.abs(point.x - targetPoint.x) < 1.0F) {
                    targetPoint.x = MathUtil.randomRange(-spread, spread);
                }

                if(MathUtil.abs(point.y - targetPoint.y) < 1.0F) {
                    targetPoint.y = MathUtil.randomRange(-spread, spread);
                }
            }
        } else {
            // Only the first point is checked. If it is already at the origin, the arrays are
            // assumed to be cleared, which avoids rewriting all six points every frame while idle.
            if(points[0].x == 0.0F && points[0].y == 0.0F) {
                return;
            }

            for(i = 0; i < points.length; ++i) {
                PointF point = points[i];
                PointF targetPoint = targets[i];
                point.x = 0.0F;
                point.y = 0.0F;
                targetPoint.x = 0.0F;
                targetPoint.y = 0.0F;
            }
        }

    }

    /**
     * Does nothing without a build target. Otherwise each beam runs from the turret position,
     * shifted by 15% of the point offset and raised by the builder's height, to the target's
     * position plus the full offset, raised by the target's height. Both ends are shifted into
     * view space.
     */
    public static strictfp void drawSegments(Drawable drawable) {
        BuilderUnit unit = (BuilderUnit)drawable;
        BaseUnit2 target = unit.getBuildTarget();
        if(target != null) {
            boolean reclaiming = unit.isReclaiming();
            Game game = Game.getInstance();
            PointF[] points = drawable.getPathPoints();
            Paint linePaint = selectPaint;
            if(reclaiming) {
                linePaint = blockedPaint;
            }

            PointF origin = unit.getTurretPosition(0);

            for(int i = 0; i < points.length; ++i) {
                PointF point = points[i];
                float endX = target.posX + point.x - game.viewX;
                float endY = target.posY - target.posZ + point.y - game.viewY;
                game.graphics.drawLine(origin.x + point.x * 0.15F - game.viewX, origin.y + point.y * 0.15F - game.viewY - unit.posZ, endX, endY, linePaint);
                game.graphics.save();
                game.graphics.translate(endX, endY);
                // The icon is drawn at half size at each beam end; save and restore keep the
                // translate and scale from leaking into the next beam.
                game.graphics.scale(0.5F, 0.5F);
                if(reclaiming) {
                    game.graphics.drawImage(dechargeImage, 0.0F, 0.0F, iconPaint);
                } else {
                    game.graphics.drawImage(chargeImage, 0.0F, 0.0F, iconPaint);
                }

                game.graphics.restore();
            }

        }
    }

    /**
     * Must run before any Builder is constructed, because the constructor copies image into
     * currentImage and draw relies on the charge images.
     */
    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        image = game.imageLoader.loadImage(R.drawable.builder);
        deadImage = game.imageLoader.loadImage(R.drawable.builder_dead);
        shadowImage = copyImage(image, image.width, image.height);
        directionImages = Team.createTeamImages(image);
        chargeImage = game.imageLoader.loadImage(R.drawable.builder_charge);
        dechargeImage = game.imageLoader.loadImage(R.drawable.builder_decharge);
        iconImage = game.imageLoader.loadImage(R.drawable.unit_icon_builder);
        iconImages = Team.createTeamImages(iconImage);
    }

    @Override
    public final strictfp boolean isShadowVisible() {
        return Game.getInstance().settings.enabled && !this.dead;
    }

    @Override
    public final strictfp float getMinRange() {
        return 1.0F;
    }

    @Override
    public final strictfp float getSelectRadius() {
        return 1.0F;
    }

    @Override
    public final strictfp float getNanoBuildSpeed() {
        return 1.3F;
    }

    @Override
    public final strictfp float getAcceleration() {
        // A busy builder accelerates at 1.7 instead of 3.8 and, through getMaxSpeed, moves at 0.6
        // instead of 0.8.
        return this.isBusy()?1.7F:3.8F;
    }

    @Override
    public final strictfp float getFriction() {
        return 0.35F;
    }

    @Override
    public final strictfp boolean isLandUnit() {
        return true;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        return this.isBusy()?0.6F:0.8F;
    }

    @Override
    public final strictfp void update(float deltaSpeed) {
        super.update(deltaSpeed);
        if(!this.dead) {
            // Beam points are only animated while alive; drawOverlay applies the same check before
            // drawing them.
            updateSegments(deltaSpeed, this);
        }

    }

    @Override
    public final strictfp void onActionToggle(UiAction action, boolean enabled) {
    }

    /**
     * Empty, because this unit reports canAttack as false.
     */
    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turret) {
    }

    @Override
    public final strictfp GameImage getIcon() {
        // A team id of -1 gets no icon instead of indexing the coloured icon array.
        return this.team.id == -1?null:iconImages[this.team.getColorIndex()];
    }

    @Override
    public final strictfp ArrayList getActions() {
        Game game = Game.getInstance();
        // The shorter menu without nuclear launchers is used only in a network game that has nukes
        // disabled; every other game gets the full list.
        return game.isNetworkGame() && game.network.nukesDisabled?buildMenuPrimary:buildMenuAll;
    }

    @Override
    public final strictfp float getDrag() {
        return 0.04F;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.1F;
    }

    @Override
    public final strictfp float getShootDelay(int turret) {
        return 100.0F;
    }

    @Override
    public final strictfp boolean draw(float deltaSpeed) {
        // When the inherited draw reports that nothing was drawn, the charge glow is skipped and
        // false is passed on.
        if(super.draw(deltaSpeed)) {
            Game game = Game.getInstance();
            if(!this.dead) {
                // The glow scales with the first discharge timer. For example, a timer of 15 draws
                // it at 15/30 = 0.5 size, and a timer of 0 skips it.
                float chargeScale = this.dischargeTimer[0] / 30.0F;
                if(chargeScale != 0.0F) {
                    PointF position = this.getTurretPosition(0);
                    game.graphics.save();
                    game.graphics.translate(position.x - game.viewX, position.y - game.viewY);
                    game.graphics.scale(chargeScale, chargeScale);
                    if(this.isReclaiming()) {
                        game.graphics.drawImage(dechargeImage, 0.0F, 0.0F, (Paint)null);
                    } else {
                        game.graphics.drawImage(chargeImage, 0.0F, 0.0F, (Paint)null);
                    }

                    game.graphics.restore();
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final strictfp PointF[] getPathPoints() {
        return this.currentPoints;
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
        return this.dead?deadImage:directionImages[this.team.getColorIndex()];
    }

    @Override
    public final strictfp void drawOverlay(float deltaSpeed) {
        super.drawOverlay(deltaSpeed);
        if(!this.dead) {
            // Beams are drawn with the overlay, and only while the builder is alive.
            drawSegments(this);
        }

    }

    @Override
    public final strictfp boolean canAssist(BaseUnit2 unit) {
        // Only buildings can be assisted; assistance requests for any other unit are refused.
        return unit instanceof BuildingBase;
    }

    @Override
    public final strictfp GameImage getTurretImage(int turret) {
        return null;
    }

    @Override
    public final strictfp boolean tryRemove() {
        Game game = Game.getInstance();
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
    public final strictfp float getBuildRange(int turret) {
        // Matches getMaxAttackRange, so both report a reach of 30.
        return 30.0F;
    }

    @Override
    public final strictfp PointF[] getTargetPoints() {
        return this.targetPoints;
    }

    @Override
    public final strictfp float getTurretSize(int turret) {
        return 10.0F;
    }

    @Override
    public final strictfp boolean canAttack() {
        return false;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 30.0F;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.builder;
    }
}
