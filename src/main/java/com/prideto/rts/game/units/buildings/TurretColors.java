/*
 * Base class for buildings that own a production queue (TurretController). Queue, cost, busy-state
 * and rally-point calls are forwarded to that queue. While the building is active and alive,
 * update advances the queue. The queue's progress, entries and rally point are saved before the
 * subclass's parent state. A selected player building also draws a green line to its rally point.
 * Subclasses write their own fields first and then call super in update, writeState and readState.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.Layer;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;

public abstract strictfp class TurretColors extends BuildingBase implements
        BuildingListener {

    /**
     * Set up in the static block as opaque green, 1.5 wide and anti-aliased.
     */
    public static final Paint rallyPaint;

    /**
     * Created by createQueue inside this constructor, which runs before any subclass field
     * initialisers.
     */
    TurretController buildQueue;

    Rect bounds;

    Rect boundsAlt;

    PointF turretEndPoint = new PointF();

    @Override
    public float getDamageBonus(final int unitType) {
        return 0.0f;
    }

    public TurretColors(final boolean initData) {
        super(initData);
        this.buildQueue = this.createQueue();
        this.bounds = new Rect();
        this.boundsAlt = new Rect();
    }

    @Override
    public final int getQueuedCount(final String unitId, final boolean z) {
        // The upgrade actions treat this result as a count and allow queueing only when it is 0 or
        // less.
        return this.buildQueue.findSlot(unitId, z, false);
    }

    @Override
    public final int getCostOf(final UnitType unit) {
        return this.buildQueue.costOf(unit);
    }

    @Override
    public final boolean isBusy() {
        return this.buildQueue.isBusy();
    }

    @Override
    public final String getTypeName(final UnitType unit) {
        return this.buildQueue.labelFor(unit);
    }

    @Override
    public final void setPosition(final PointF rallyPoint) {
        this.buildQueue.rallyPoint = rallyPoint;
    }

    @Override
    public final void onAction(final UiAction unit) {
        this.buildQueue.enqueue(unit);
    }

    @Override
    public final void onDeactivate(final UiAction unit, final boolean undo) {
        this.buildQueue.remove(unit, undo);
    }

    @Override
    public final void onActionToggle(final UiAction unit, final boolean atStart) {
        this.buildQueue.insert(unit, atStart);
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public float getCostFor(final int unitType) {
        return 0.0f;
    }

    @Override
    public void applyOrder(final ShotEvent entry) {
        // Forwards the entry to the queue. Extractor and Fabricator override this to apply
        // upgrades directly.
        this.buildQueue.applyEntry(entry, 0.0f, false);
    }

    @Override
    public void fireWeapon(final BaseUnit2 enemy, final int burst) {
        throw new RuntimeException("Unit cannot shoot");
    }

    @Override
    public void writeState(final DataWriter dataWriter) throws IOException {
        // The order is progress, entry count, each entry's save, a rally-point flag with optional
        // x and y, then the parent state. readState mirrors this order.
        final TurretController buildQueue = this.buildQueue;
        dataWriter.writeFloat(buildQueue.buildProgress);
        dataWriter.writeInt(buildQueue.entries.size());
        for (final Layer entry : (Iterable<Layer>) buildQueue.entries) {
            entry.save(dataWriter);
        }
        dataWriter.writeBoolean(buildQueue.rallyPoint != null);
        if (buildQueue.rallyPoint != null) {
            dataWriter.writeFloat(buildQueue.rallyPoint.x);
            dataWriter.writeFloat(buildQueue.rallyPoint.y);
        }
        super.writeState(dataWriter);
    }

    @Override
    public void readState(final DataReader dataReader) throws IOException {
        final TurretController buildQueue = this.buildQueue;
        buildQueue.buildProgress = dataReader.stream.readFloat();
        final int count = dataReader.stream.readInt();
        // Cleared first, so loading into an existing building replaces its queue instead of
        // appending to it.
        buildQueue.entries.clear();
        for (int i = 0; i < count; i++) {
            final ShotEvent entry = new ShotEvent();
            // Older formats store the id as an int. From version 33 onward, the UTF value read
            // below overwrites it.
            entry.unitType = String.valueOf(dataReader.stream.readInt());
            entry.count = dataReader.stream.readInt();
            entry.progress = dataReader.stream.readFloat();
            // fields added by later save versions
            if (dataReader.version >= 4) {
                entry.unitIndex = String.valueOf(dataReader.stream.readInt());
            }
            if (dataReader.version >= 6) {
                entry.cost = dataReader.stream.readInt();
            }
            if (dataReader.version >= 25) {
                entry.paused = dataReader.stream.readBoolean();
            }
            if (dataReader.version >= 33) {
                entry.unitType = dataReader.stream.readUTF();
                entry.unitIndex = dataReader.stream.readUTF();
            }
            // Every field of an entry is still read, so a dropped entry does not misalign the
            // stream. Entries whose unitIndex fails UiAction.isSet are logged and discarded.
            if (UiAction.isSet(entry.unitIndex)) {
                buildQueue.entries.add(entry);
            } else {
                Game.log("Factory", "buildQueue has uIndex of -1, skipping");
            }
        }
        // Saves before version 5 have no rally data, and the current rally point is left as it is.
        // Otherwise the existing PointF is reused, or cleared when the flag is false.
        if (dataReader.version >= 5) {
            if (dataReader.stream.readBoolean()) {
                if (buildQueue.rallyPoint == null) {
                    buildQueue.rallyPoint = new PointF();
                }
                buildQueue.rallyPoint.x = dataReader.stream.readFloat();
                buildQueue.rallyPoint.y = dataReader.stream.readFloat();
            } else {
                buildQueue.rallyPoint = null;
            }
        }
        super.readState(dataReader);
    }

    @Override
    public final void clearOrders() {
        // The queue is emptied before the parent clears its own orders.
        this.buildQueue.clearQueue();
        super.clearOrders();
    }

    @Override
    public void update(final float delta) {
        super.update(delta);
        // The queue advances only while the building is active and not dead.
        if (this.isActive() && !this.dead) {
            this.buildQueue.updateQueue(delta);
        }
    }

    @Override
    public float getBuildProgress() {
        // While active and the queue is not busy, this returns the queue's progress. Otherwise it
        // falls back to the parent's value.
        return (this.isActive() && !this.buildQueue.isBusy()) ? this.buildQueue.buildProgress
                : super.getBuildProgress();
    }

    @Override
    public final void die() {
        // The queue is emptied before the parent's die runs.
        this.buildQueue.clearQueue();
        super.die();
    }

    @Override
    public boolean draw(final float assumedSize) {
        return super.draw(assumedSize);
    }

    @Override
    public void drawSelectionRing(final float ghostBuilding) {
        // The line is drawn only for a selected building that belongs to the player's team and has
        // a rally point. World coordinates become screen coordinates by subtracting the view
        // offset, and the ring is drawn after the line.
        if (this.selected && this.buildQueue.rallyPoint != null) {
            final Game instance = Game.getInstance();
            if (this.team == instance.playerTeam) {
                instance.graphics.drawLine((int) (this.posX - instance.viewX),
                        (int) (this.posY - instance.viewY),
                        (int) (this.buildQueue.rallyPoint.x - instance.viewX),
                        (int) (this.buildQueue.rallyPoint.y - instance.viewY), TurretColors.rallyPaint);
            }
        }
        super.drawSelectionRing(ghostBuilding);
    }

    @Override
    public boolean isAirborne() {
        return false;
    }

    @Override
    public float getRangeBonus() {
        return 0.0f;
    }

    public TurretController createQueue() {
        return new TurretController(this);
    }

    public final int findFreeQueueSlot() {
        // Passes "-1" as the id with true as the last flag, unlike getQueuedCount, which passes
        // false.
        return this.buildQueue.findSlot("-1", false, true);
    }

    static {
        (rallyPaint = new Paint()).setARGB(255, 0, 255, 0);
        TurretColors.rallyPaint.setStrokeWidth(1.5f);
        TurretColors.rallyPaint.setAntiAlias(true);
    }
}
