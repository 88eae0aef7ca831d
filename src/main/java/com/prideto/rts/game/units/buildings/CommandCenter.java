/*
 * The headquarters building. Each active update advances a turret-spin animation and pays its team
 * 10 credits for every 40 time units that pass. It caps incoming damage at 2000 per hit and fires
 * an explosive, trailing shot from a turret origin. On death it swaps to a wreck image drawn on
 * layer 0. It grants build power within 280, the same radius drawn around it when selected. Its
 * saved state puts animTimer ahead of the inherited fields.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.SetRallyAction;
import com.prideto.rts.game.units.actions.UnitAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;

public final class CommandCenter extends TurretColors {

    static GameImage baseImage = null;
    static GameImage[] baseFrames = new GameImage[8];
    static GameImage deadBaseImage = null;
    static GameImage backImage = null;

    /**
     * Credit accumulator. It is saved and restored, so an income tick survives a reload.
     */
    float animTimer;
    /**
     * Counts down the delay to the next spin step. It starts at 20, so the first step comes after
     * 20 time units.
     */
    float spinTimer;
    int stepIndex;

    public CommandCenter(boolean fromNetwork) {
        super(fromNetwork);

        spinTimer = 20;
        stepIndex = 0;
        currentImage = baseImage;
        overlayImage = backImage;
        setFrameWidth(53);
        setFrameHeight(68);
        radius = 30;
        selectionRadius = radius;
        maxHealth = 4000;
        health = maxHealth;
        renderLayer = 3;
        // Footprint of 3×3 tiles. The selection rect reaches one row further down than the
        // footprint.
        footprintRect.set(-1, -1, 1, 1);
        selectionRect.set(-1, -1, 1, 2);
    }

    static public strictfp void loadImages() {
        Game g = Game.getInstance();

        baseImage = g.imageLoader.loadImage(R.drawable.base);
        deadBaseImage = g.imageLoader.loadImage(R.drawable.base_dead);
        backImage = g.imageLoader.loadImage(R.drawable.base_back);
        baseFrames = Team.createTeamImages(baseImage);
    }

    static public strictfp void addBuildOptions(ArrayList buttons) {
        buttons.add(new SetRallyAction());
        buttons.add(new UnitAction(UnitId.builder));
    }

    @Override
    final public strictfp float applyDamage(BaseUnit2 from, float base, Projectile projectile) {
        // A hit of 3500 is passed on as 2000, while values at or below 2000 pass unchanged.
        return super.applyDamage(from, base > 2000 ? 2000 : base, projectile);
    }

    @Override
    final public strictfp void update(float dt) {
        super.update(dt);

        // Inactive or dead headquarters neither animate nor earn credits.
        if (!isActive() || dead) return;

        spinTimer = MathUtil.countdown(spinTimer, dt);
        // Steps come every 5 units. stepIndex runs 1 to 6 and then wraps to 0 with a 70-unit
        // pause. Frames map as step ≤ 3 to itself, otherwise 6 − step, giving 1,2,3,2,1,0 before
        // the pause.
        if (spinTimer == 0) {
            spinTimer = 5;
            stepIndex += 1;
            if (stepIndex > 6) {
                stepIndex = 0;
                spinTimer = 70;
            }
            if (stepIndex <= 3) {
                frameIndex = stepIndex;
            } else {
                frameIndex = 6 - stepIndex;
            }
        }

        animTimer += dt;
        // Strictly greater than 40, and the remainder is kept. For example, 39 + 3 = 42 pays 10
        // credits and leaves 2. At most one payment happens per update call.
        if (animTimer > 40) {
            animTimer -= 40;
            team.addCredits(10);
        }
    }

    @Override
    final public strictfp void onHit(int damage) {}

    @Override
    final public strictfp void fireWeapon(BaseUnit2 u, int shotIndex) {
        // The shot is created at the building's position, then its origin is moved to the chosen
        // turret's origin.
        Projectile atomicShot = Projectile.create(this, posX, posY);

        PointF xy = getTurretOrigin(shotIndex);
        atomicShot.originX = xy.x;
        atomicShot.originY = xy.y;

        atomicShot.color = Color.argb(255, 230, 230, 50);
        atomicShot.lifetime = 70f;
        atomicShot.target = u;
        atomicShot.angle = 180;
        atomicShot.size = 3;
        atomicShot.hasTrail = true;
        atomicShot.hasSmoke = true;
        atomicShot.explodeOnHit = true;

        EffectLibrary.play(EffectLibrary.SHOT, 0.8f, posX, posY);
    }

    @Override
    final public strictfp void writeState(DataWriter data) throws IOException {
        data.writeFloat(animTimer);
        super.writeState(data);
    }

    @Override
    final public strictfp void readState(DataReader data) throws IOException {
        // Reads animTimer before the superclass fields, matching the order used by writeState.
        animTimer = data.stream.readFloat();
        super.readState(data);
    }

    @Override
    final public strictfp ArrayList getActions() {
        return UnitId.commandCenter.getBuildList(getLevel());
    }

    @Override
    final public strictfp float getBuildRange(int turret) {
        return 10;
    }

    @Override
    final public strictfp boolean canAttack() {
        return false;
    }

    @Override
    final public strictfp boolean isProducing() {
        return true;
    }

    @Override
    final public strictfp float getHealthMax(int bonus) {
        return maxHealth;
    }

    @Override
    final public strictfp GameImage getShadowImage() {
        return null;
    }

    @Override
    final public strictfp RectF getWorldRect() {
        RectF r = super.getWorldRect();

        // Shifts the drawn and overlay rectangle 6 pixels right of the inherited world rect.
        r.offset(6, 0);

        return r;
    }

    @Override
    public final strictfp boolean onDeath() {
        Game g = Game.getInstance();

        // The building keeps existing as a wreck. Returning true tells tryRemove's caller so,
        // unlike the base onDeath, which returns false.
        g.effects.createExplosion(posX, posY, posZ);
        currentImage = deadBaseImage;
        overlayImage = null;
        renderLayer = 0;

        EffectLibrary.play(EffectLibrary.explosion, 0.8f, posX, posY);

        return true;
    }

    @Override
    final public strictfp float getSightRange() {
        return 999;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // A dead headquarters shows the wreck image. A live one uses its team's colour slot.
        return dead ? deadBaseImage : baseFrames[team.getColorIndex()];
    }

    @Override
    final public strictfp void drawSelectionRing(float darkenFactor) {
        super.drawSelectionRing(darkenFactor);

        // The 280 drawn here matches getPowerRadius.
        GameUtils.drawRange(this, 280);
    }

    @Override
    final public strictfp boolean isCommandCenter() {
        return true;
    }

    @Override
    public final strictfp float getPowerRadius() {
        return 280;
    }

    @Override
    final public strictfp UnitType getUnitType() {
        return UnitId.commandCenter;
    }
}
