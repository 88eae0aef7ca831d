/*
 * Defines an anti-nuke building that stores interceptors and fires them at enemy interceptable
 * projectiles. Each matching build order reaching `applyOrder` adds one to `nukeCount`. `update`
 * counts down a 15-unit timer, scans the active projectiles when the timer hits zero, and spends
 * one stored interceptor on a homing projectile locked onto the chosen target. The regular weapon
 * hooks `fireWeapon` and `onHit` are empty, so all launching goes through `update`. Save and load
 * handle `launched` and `nukeCount` ahead of the superclass state, in matching order.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class AntiNukeLauncher extends TurretColors {
    static GameImage deadImage = null;
    static GameImage iconImage = null;
    static GameImage[] iconImages = new GameImage[8];
    static GameImage[] launcherImages = new GameImage[8];
    static UiAction countAction = new AntiNukeCountAction();
    static UiAction buildAction = new BuildAntiNukeAction();
    /**
     * This list is shared by all launchers and holds the count display first, then the build
     * order.
     */
    static ArrayList actions = new ArrayList();

    static {
        actions.add(countAction);
        actions.add(buildAction);
    }

    /**
     * This flag is saved and loaded but not otherwise read or changed in this class.
     */
    boolean launched;
    /**
     * This timer counts down to zero, and a target scan happens only on the frame it reaches zero.
     */
    float launchTimer;
    int nukeCount;
    PointF tempPoint = new PointF();
    Rect tempRect = new Rect();

    public AntiNukeLauncher(boolean placed) {
        super(placed);
        // The constructor starts with the last team image, and `getCurrentImage` later picks the
        // image by the actual team.
        this.currentImage = launcherImages[launcherImages.length - 1];
        this.initImage(this.currentImage);
        this.radius = 24.0F;
        this.selectionRadius = this.radius;
        this.maxHealth = 1800.0F;
        this.health = this.maxHealth;
        // The footprint and selection areas both span -1 to 1 on each axis around the building.
        this.footprintRect.set(-1, -1, 1, 1);
        this.selectionRect.set(-1, -1, 1, 1);
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        deadImage = game.imageLoader.loadImage(R.drawable.antinuke_launcher_dead);
        launcherImages = Team.createTeamImages(game.imageLoader.loadImage(R.drawable.antinuke_launcher));
        iconImage = game.imageLoader.loadImage(R.drawable.unit_icon_building_turrent);
        iconImages = Team.createTeamImages(iconImage);
    }

    @Override
    public final strictfp void update(float delta) {
        // The superclass update always runs first. Launch logic then stops early for an inactive
        // or dead launcher, or one with nothing stored.
        super.update(delta);
        if (this.isActive()) {
            if (this.dead) {
                return;
            }

            if (this.nukeCount <= 0) {
                return;
            }

            this.launchTimer = MathUtil.countdown(this.launchTimer, delta);
            Projectile target;
            if (this.launchTimer == 0.0F) {
                this.launchTimer = 15.0F;
                target = null;
                // Looks for an enemy interceptable projectile in range that no other projectile is already chasing.
                Iterator candidates = Projectile.activeProjectiles.iterator();
                while (candidates.hasNext()) {
                    Projectile candidate = (Projectile)candidates.next();
                    // A squared distance under 1,000,000 means within 1000 units, which matches
                    // `getMaxAttackRange`. A projectile with a null source counts as hostile. The
                    // loop keeps overwriting `target`, so the last qualifying projectile in list
                    // order wins, not the nearest one.
                    if (candidate.interceptable
                            && MathUtil.distanceSq(this.posX, this.posY, candidate.posX, candidate.posY) < 1000000.0F
                            && (candidate.source == null || !candidate.source.team.isAlly(this.team) && candidate.source.team != this.team)) {
                        boolean alreadyTargeted = false;
                        Iterator others = Projectile.activeProjectiles.iterator();
                        while (others.hasNext()) {
                            Projectile other = (Projectile)others.next();
                            // The check skips the candidate itself and flags it if any other
                            // active projectile already has it as `targetProjectile`.
                            if (other != candidate && other.targetProjectile == candidate) {
                                alreadyTargeted = true;
                                break;
                            }
                        }

                        if (!alreadyTargeted) {
                            target = candidate;
                        }
                    }
                }
            } else {
                target = null;
            }

            if (target != null) {
                Game game = Game.getInstance();
                if (this.nukeCount > 0) {
                    // The stored count drops before the interceptor is created. For example, 2
                    // stored becomes 1 after one launch.
                    --this.nukeCount;
                    PointF end = this.getTurretPosition(0);
                    Projectile interceptor = Projectile.create(this, end.x, end.y);
                    interceptor.layer = 10;
                    interceptor.size = 10;
                    interceptor.impactEffect = 0;
                    interceptor.scale = 1.0F;
                    interceptor.homing = true;
                    interceptor.targetProjectile = target;
                    // The huge lifetime, together with homing on `targetProjectile`, keeps the
                    // interceptor alive while it chases its target. `passThrough` and
                    // `explodeOnHit` govern what happens on contact.
                    interceptor.lifetime = 99999.0F;
                    interceptor.speed = 0.2F;
                    interceptor.maxSpeed = 6.5F;
                    interceptor.color = Color.argb(255, 40, 30, 110);
                    interceptor.damage = 600.0F;
                    interceptor.hasTrail = true;
                    interceptor.directHit = true;
                    interceptor.explodeOnHit = true;
                    interceptor.passThrough = true;
                    interceptor.trailLength = 80.0F;
                    interceptor.trailWidth = 2.0F;
                    game.effects.addFlash(end.x, end.y, this.posZ, -1127220);
                    EffectLibrary effectLibrary = game.effectLibrary;
                    EffectLibrary.play(EffectLibrary.shootSound, 0.3F, end.x, end.y);
                }
            }
        }

    }

    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int index) {
    }

    @Override
    public final strictfp void onHit(int level) {
    }

    @Override
    public final strictfp void applyOrder(ShotEvent event) {
        if (event.unitType.equals(buildAction.getId())) {
            ++this.nukeCount;
        }

    }

    @Override
    public final strictfp void writeState(DataWriter writer) throws IOException {
        // The write order is `launched`, then `nukeCount`, then superclass state. `readState` must
        // consume the fields in exactly this order.
        writer.writeBoolean(this.launched);
        writer.writeInt(this.nukeCount);
        super.writeState(writer);
    }

    @Override
    public final strictfp void readState(DataReader reader) throws IOException {
        this.launched = reader.stream.readBoolean();
        // Saves with a version below 30 hold no count, so `nukeCount` keeps its current value,
        // which is 0 for a newly built launcher.
        if (reader.version >= 30) {
            this.nukeCount = reader.stream.readInt();
        }

        super.readState(reader);
    }

    @Override
    public final strictfp GameImage getIcon() {
        return this.team.id == -1 ? null : iconImages[this.team.getColorIndex()];
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.AntiNukeLaucher;
    }

    @Override
    public final strictfp ArrayList getActions() {
        return actions;
    }

    @Override
    public final strictfp boolean isMobile() {
        return false;
    }

    @Override
    public final strictfp float getAimTolerance(int index) {
        return 1.0F;
    }

    @Override
    public final strictfp float getBaseHeight() {
        return super.getBaseHeight();
    }

    @Override
    public final strictfp boolean isReadyToAct(float delta) {
        return super.isReadyToAct(delta);
    }

    @Override
    public final strictfp void drawSelectionRing(float delta) {
        super.drawSelectionRing(delta);
        // A range ring of 990 is drawn on top of the normal selection ring.
        GameUtils.drawRange(this, 990.0F);
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return null;
    }

    @Override
    public final strictfp String getUpgradeKey() {
        return "-1";
    }

    @Override
    public final strictfp PointF getTurretPosition(int index) {
        // The launch point is always 9 units above the centre on the y axis, whatever the index.
        // It is written into the shared `turretEndPoint`.
        this.turretEndPoint.set(this.posX, this.posY - 9.0F);
        return this.turretEndPoint;
    }

    @Override
    public final strictfp boolean isCapturable() {
        return false;
    }

    @Override
    public final strictfp float getReloadTime(int index) {
        return 4.0F;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        return 1000.0F;
    }

    /**
     * On death the launcher spawns an explosion and switches to the wreck image at render layer 0.
     * It also becomes unselectable and plays the explosion sound, then returns true.
     */
    @Override
    public final strictfp boolean onDeath() {
        Game game = Game.getInstance();
        game.effects.createExplosion(this.posX, this.posY, this.posZ);
        this.currentImage = deadImage;
        this.renderLayer = 0;
        this.selectable = false;
        EffectLibrary effectLibrary = game.effectLibrary;
        EffectLibrary.play(EffectLibrary.explosion, 0.8F, this.posX, this.posY);
        return true;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // A dead launcher shows the wreck image regardless of team. A living one shows the image
        // for its team's colour index.
        return this.dead ? deadImage : launcherImages[this.team.getColorIndex()];
    }
}
