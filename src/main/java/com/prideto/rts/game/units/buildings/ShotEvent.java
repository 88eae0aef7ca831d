/*
 * Holds one build-queue entry: the amount, build progress, paused state, cost, the action id in
 * unitType and the unitIndex, which defaults to "-1". TurretColors saves each entry through save
 * and rebuilds entries in readState.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.gameFramework.Layer;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;

public final strictfp class ShotEvent extends Layer {
    public int count;

    public float progress;

    public boolean active;

    public boolean paused;

    public int cost;

    public String unitType;

    public String unitIndex = "-1";

    @Override
    public void save(final DataWriter dataWriter) throws IOException {
        // The two -1 ints fill the slots that TurretColors.readState reads as integer unitType and
        // unitIndex. The real string ids come last as UTF values, and readState uses them when the
        // version is 33 or higher. The field order here must match that reader.
        dataWriter.writeInt(-1);
        dataWriter.writeInt(this.count);
        dataWriter.writeFloat(this.progress);
        dataWriter.writeInt(-1);
        dataWriter.writeInt(this.cost);
        dataWriter.writeBoolean(this.paused);
        dataWriter.writeUTF(this.unitType);
        dataWriter.writeUTF(this.unitIndex);
    }
}
