/*
 * Implements an unarmed hover transport that carries up to four units and unloads them one at a
 * time on land. Units enter through tryLoadUnit, which checks canCarry and records the carrier on
 * the unit. The unload action sets isUnloading, and update then pops the last carried unit every
 * 30 time units while the craft is on land and not busy, placing it with unloadInto. Both onRemove
 * and tryRemove run unloadAll, which drops every passenger at the rear with health -1. writeState
 * and readState must keep the same field order, with the parent's state last.
 */
package com.prideto.rts.game.units.vehicles;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.Attackable;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.io.ReadMode;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class Hovercraft extends HoverUnit implements Attackable {
    static GameImage hovercraftDead = null;
    static GameImage[] hovercraftFrames;
    static GameImage hovercraftImage = null;
    static GameImage hovercraftShadow = null;
    /**
     * Both actions are single shared instances built in the static block. onActionToggle compares
     * them by identity, so these exact objects must be used everywhere.
     */
    public static final UiAction stopUnloadAction;
    public static final UiAction unloadAction;
    /**
     * One list is shared by every hovercraft and returned as-is from getActions.
     */
    static ArrayList hovercraftActions;

    static {
        hovercraftFrames = new GameImage[8];
        unloadAction = new UnloadAction();
        stopUnloadAction = new StopUnloadAction();
        hovercraftActions = new ArrayList();
        hovercraftActions.add(unloadAction);
        hovercraftActions.add(stopUnloadAction);
    }

    /**
     * While this is true, canCarry refuses new units and posZ settles toward 0.
     */
    boolean isUnloading;
    /**
     * Carried units in load order. Unloading takes from the end, so the last unit loaded leaves
     * first.
     */
    ArrayList loadedUnits;
    float hoverPhase = 0.0F;
    /**
     * Counts down to 0 between unload attempts and is reset to 30 after each one.
     */
    float unloadTimer;

    public Hovercraft(boolean fromSave) {
        super(fromSave);
        this.loadedUnits = new ArrayList();
        this.setFrameWidth(20);
        this.setFrameHeight(32);
        this.radius = 15.0F;
        // The selection radius equals the collision radius of 15, with no extra margin added.
        this.selectionRadius = this.radius;
        this.maxHealth = 450.0F;
        this.health = this.maxHealth;
        this.currentImage = hovercraftImage;
        this.shadowImage = hovercraftShadow;
    }

    // Places a carried unit behind the carrier on the chosen side, trying a few nearby spots
    public static strictfp boolean unloadInto(BaseUnit2 carrier, BaseUnit2 unit, boolean leftSide) {
        int sideOffset = -7;
        // The rear point is 9 units behind the carrier's centre along its facing. For example,
        // angle 0 puts it at posX - 9, posY.
        float rearX = carrier.posX + MathUtil.cos(carrier.angle) * -9.0F;
        float carrierY = carrier.posY;
        float dropY = MathUtil.sin(carrier.angle) * -9.0F + carrierY;
        // The side offset of 7 is applied along the facing angle plus 90, so the left and right
        // drop points sit 14 apart across the hull.
        float dropX = rearX + (leftSide ? -7 : 7) * MathUtil.cos(carrier.angle + 90.0F);
        dropY += (leftSide ? -7 : 7) * MathUtil.sin(carrier.angle + 90.0F);
        // Fallback spots are cumulative, and each is tried only if the previous one failed. From
        // the first spot (x,y) the sequence is (x+10,y), (x-10,y), (x-20,y+10), (x-20,y-10).
        if (!GameUtils.canPlaceAt(unit, dropX, dropY)) {
            dropX += 10.0F;
        }

        if (!GameUtils.canPlaceAt(unit, dropX, dropY)) {
            dropX -= 20.0F;
        }

        if (!GameUtils.canPlaceAt(unit, dropX, dropY)) {
            dropY += 10.0F;
            dropX -= 10.0F;
        }

        if (!GameUtils.canPlaceAt(unit, dropX, dropY)) {
            dropY -= 20.0F;
        }

        boolean placed;
        // If the last spot is also blocked, the unit is left untouched and false tells the caller
        // to keep it on board.
        if (!GameUtils.canPlaceAt(unit, dropX, dropY)) {
            placed = false;
        } else {
            unit.carrier = null;
            unit.posX = dropX;
            unit.posY = dropY;
            // The unit gets a pushOffset nudge, a transportTimer of 45 and a link to the carrier
            // that dropped it, and it faces opposite the carrier's heading (angle plus 180).
            unit.pushOffset += 0.1F;
            unit.angle = carrier.angle + 180.0F;
            unit.unloadedFrom = carrier;
            unit.transportTimer = 45.0F;
            // A builder unit also has its orders cleared and gets a move order 70 units from the
            // carrier's centre along its new facing, turned 7 toward the chosen side, with
            // orderIndex reset to 0.
            if (unit instanceof BuilderUnit) {
                BuilderUnit builder = (BuilderUnit) unit;
                builder.clearOrders();
                float carrierX = carrier.posX;
                float targetX = MathUtil.cos((leftSide ? -7 : 7) + unit.angle) * 70.0F + carrierX;
                float carrierY2 = carrier.posY;
                builder.moveTo(targetX, MathUtil.sin((!leftSide ? 7 : sideOffset) + unit.angle) * 70.0F + carrierY2);
                builder.orderIndex = 0;
            }

            placed = true;
        }

        return placed;
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        hovercraftImage = game.imageLoader.loadImage(R.drawable.hovercraft);
        hovercraftShadow = game.imageLoader.loadImage(R.drawable.hovercraft_shadow);
        hovercraftDead = game.imageLoader.loadImage(R.drawable.hovercraft_dead);
        hovercraftFrames = Team.createTeamImages(hovercraftImage);
    }

    private strictfp void unloadAll() {

        // Each passenger has its carrier link cleared, is placed at the rear point and gets health
        // -1. The list is cleared only after the loop, so it is never modified while being
        // iterated.
        Iterator iterator = this.loadedUnits.iterator();

        while (iterator.hasNext()) {
            BaseUnit2 unit = (BaseUnit2) iterator.next();
            unit.carrier = null;
            unit.posX = this.posX + MathUtil.cos(this.angle) * -9.0F;
            unit.posY = this.posY + MathUtil.sin(this.angle) * -9.0F;
            unit.health = -1.0F;
        }

        this.loadedUnits.clear();
    }

    @Override
    public final strictfp float getAcceleration() {
        float factor;
        // Acceleration is higher over water: 1.8 there versus 1.4 on land.
        if (this.isOverWater()) {
            factor = 1.8F;
        } else {
            factor = 1.4F;
        }

        return factor;
    }

    @Override
    public final strictfp float getFriction() {
        return 0.1F;
    }

    @Override
    public final strictfp float getMaxSpeed() {
        float factor;
        if (this.isOverWater()) {
            factor = 1.2F;
        } else {
            factor = 0.9F;
        }

        return factor;
    }

    @Override
    public final strictfp void onRemove() {
        // Passengers are handled before the parent's removal runs.
        this.unloadAll();
        super.onRemove();
    }

    @Override
    public final strictfp void update(float delta) {
        super.update(delta);
        if (!this.dead && this.isActive()) {
            // A live craft with zero speed is put on render layer 3.
            if (this.speed == 0.0F && this.renderLayer != 3) {
                this.renderLayer = 3;
            }

            // Unloading waits while the craft is over water or busy, because the timer only counts
            // down on land.
            if (this.isUnloading && !this.isOverWater() && !this.isBusy()) {
                this.unloadTimer = MathUtil.countdown(this.unloadTimer, delta);
                if (this.unloadTimer == 0.0F) {
                    this.unloadTimer = 30.0F;
                    if (this.loadedUnits.size() == 0) {
                        this.isUnloading = false;
                    } else {
                        boolean leftSide;
                        // The side alternates with the remaining count: with 4 or 2 left the unit
                        // drops on the left, with 3 or 1 on the right.
                        if (this.loadedUnits.size() % 2 == 0) {
                            leftSide = true;
                        } else {
                            leftSide = false;
                        }

                        BaseUnit2 unit = (BaseUnit2) this.loadedUnits.remove(this.loadedUnits.size() - 1);
                        // A unit that can't be placed goes back on the end of the list and is
                        // retried after the next 30-unit wait.
                        if (!unloadInto(this, unit, leftSide)) {
                            this.loadedUnits.add(unit);
                        }

                        // isUnloading turns off once the last unit is out, which lets canCarry
                        // accept units again.
                        if (this.loadedUnits.size() == 0) {
                            this.isUnloading = false;
                        }
                    }
                }
            }

            this.hoverPhase += delta * 4.0F;
            if (this.hoverPhase > 360.0F) {
                this.hoverPhase -= 360.0F;
            }

            // Hover and bob normally; settle to the ground while unloading
            if (!this.isUnloading) {
                this.posZ = MathUtil.moveTowards(this.posZ, 3.0F + MathUtil.sin(this.hoverPhase) * 1.5F, delta * 0.1F);
            } else {
                // While unloading, the craft sinks toward height 0 at up to 0.1 per unit of delta,
                // instead of bobbing between 1.5 and 4.5.
                this.posZ = MathUtil.moveTowards(this.posZ, 0.0F, delta * 0.1F);
            }
        }

    }

    @Override
    public final strictfp void onActionToggle(UiAction action, boolean fromQueue) {
        // Starting an unload sets a 30-unit wait before the first drop.
        if (action == unloadAction) {
            this.isUnloading = true;
            this.unloadTimer = 30.0F;
        }

        if (action == stopUnloadAction) {
            this.isUnloading = false;
        }

    }

    /**
     * No projectile is created, and canAttack also returns false.
     */
    @Override
    public final strictfp void fireWeapon(BaseUnit2 target, int turretIndex) {
    }

    @Override
    public final strictfp void writeState(DataWriter writer) throws IOException {
        // The field order here must match readState exactly, with the count written before the
        // units and the parent's state last.
        writer.writeFloat(this.hoverPhase);
        writer.writeFloat(this.unloadTimer);
        writer.writeBoolean(this.isUnloading);
        writer.writeInt(this.loadedUnits.size());
        Iterator iterator = this.loadedUnits.iterator();

        while (iterator.hasNext()) {
            BaseUnit2 unit = (BaseUnit2) iterator.next();
            writer.writeUnit(unit);
        }

        super.writeState(writer);
    }

    @Override
    public final strictfp void readState(DataReader reader) throws IOException {
        this.hoverPhase = reader.stream.readFloat();
        this.unloadTimer = reader.stream.readFloat();
        this.isUnloading = reader.stream.readBoolean();
        this.loadedUnits.clear();
        int count = reader.stream.readInt();

        for (int index = 0; index < count; ++index) {
            // Units that fail to resolve come back null under ReadMode.warn and are skipped, so
            // the list can end shorter than the saved count.
            BaseUnit2 unit = reader.readUnit(ReadMode.warn);
            if (unit != null) {
                this.loadedUnits.add(unit);
            }
        }

        super.readState(reader);
    }

    @Override
    public final strictfp int getCarriedCount() {
        return this.loadedUnits.size();
    }

    @Override
    public final strictfp int getMaxLoadCount() {
        // Matches the hard-coded limit of 4 in canCarry, so the two must be changed together.
        return 4;
    }

    @Override
    public final strictfp ArrayList getActions() {
        return hovercraftActions;
    }

    @Override
    public final strictfp String getUnloadLabel() {
        return unloadAction.getLabel(this);
    }

    @Override
    public final strictfp boolean isCarrier() {
        return true;
    }

    @Override
    public final strictfp float getDrag() {
        return 0.03F;
    }

    @Override
    public final strictfp float getBrake() {
        return 0.05F;
    }

    @Override
    public final strictfp float getMaxRange() {
        return 12000.0F;
    }

    @Override
    public final strictfp float getShootDelay(int turretIndex) {
        return 100.0F;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return hovercraftShadow;
    }

    @Override
    public final strictfp float getReloadTime(int turretIndex) {
        return 99.0F;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        GameImage currentImage;
        if (this.dead) {
            currentImage = hovercraftDead;
        } else {
            currentImage = hovercraftFrames[this.team.getColorIndex()];
        }

        return currentImage;
    }

    @Override
    public final strictfp GameImage getTurretImage(int turretIndex) {
        return null;
    }

    @Override
    public final strictfp boolean tryRemove() {
        this.currentImage = hovercraftDead;
        this.renderLayer = 0;
        this.selectable = false;
        // Passengers are dropped, at the rear with health -1, before the explosion.
        this.unloadAll();
        this.explode(ExplosionSize.small);
        return true;
    }

    @Override
    public final strictfp boolean canCarry(BaseUnit2 unit) {
        boolean canLoad;
        // Loading is refused during an unload, at four units, or for the craft itself. Otherwise
        // GameUtils.canBeTransported decides.
        if (!this.isUnloading && this.loadedUnits.size() < 4 && unit != this) {
            canLoad = GameUtils.canBeTransported(unit);
        } else {
            canLoad = false;
        }

        return canLoad;
    }

    @Override
    public final strictfp boolean tryLoadUnit(BaseUnit2 unit) {
        boolean loaded;
        if (!this.canCarry(unit)) {
            loaded = false;
        } else {
            unit.carrier = this;
            this.loadedUnits.add(unit);
            // The unit grid is updated right after the carrier link is set and the unit is added
            // to the list.
            Game.getInstance().unitGrid.updateUnit(unit);
            loaded = true;
        }

        return loaded;
    }

    @Override
    public final strictfp boolean isUnloading() {
        return this.isUnloading;
    }

    @Override
    public final strictfp int getLoadedCount() {
        return this.loadedUnits.size();
    }

    @Override
    public final strictfp boolean canAttack() {
        return false;
    }

    @Override
    public final strictfp float getMaxAttackRange() {
        // An attack range of 30 is reported even though canAttack is false.
        return 30.0F;
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.hovercraft;
    }
}
