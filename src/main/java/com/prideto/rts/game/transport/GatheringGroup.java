/*
 * Holds builder units briefly, releases each one as it comes close, and then dissolves. update
 * prunes dead units and lets a member leave once it is within 3600 of distanceToUnit and has no
 * target. The group is destroyed once it is empty or once elapsed exceeds 5000. save writes units,
 * a version byte, the reserve and elapsed; load reads the reserve and elapsed only when that byte
 * is above 0.
 */
package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;
import java.util.Iterator;

public final class GatheringGroup extends UnitGroup 
{
	float elapsed;

	public GatheringGroup(GameWorld world) {
		super(world);
		this.elapsed = 0;
	}

	@Override
	public final void  update(float f) {
		this.pruneUnits();
		// elapsed is frozen while any TransporterGroup in the world's queue focuses on this group.
		if (!this.hasOrder()) {
			this.elapsed += f;
		}
		Iterator<BuilderUnit> iter = this.units.iterator();
		while (iter.hasNext()) {
			BuilderUnit u = iter.next();
			if (!(this.distanceToUnit(u) < 3600 && u.target == null)) continue;
			if (u.group == this) {
				u.group = null;
			}
			iter.remove();
		}
		if (this.units.size() == 0 || this.elapsed > 5000) {
			this.destroy();
		}
	}

	@Override
	public final void  save(DataWriter out) throws IOException {
		out.writeInt(this.units.size());
		for (BuilderUnit u : this.units) {
			out.writeUnit( u);
		}
		out.writeByte(1);
		out.writeInt(this.reserved.size());
		for (BuilderUnit reserve : this.reserved) out.writeUnit( reserve);
		out.writeFloat(this.elapsed);
		super.save(out);
	}

	@Override
	public final void  load(DataReader in) throws IOException {
		this.clearUnits();
		int count = in.stream.readInt();
		for (int i=0; i < count; i++) {
			BuilderUnit u = in.readUnit();
			if (u == null) continue;
			this.addUnit(u);
		}
		byte total = in.stream.readByte();
		if (total > 0) {
			this.reserved.clear();
			int countReserve = in.stream.readInt();
			for (int i=0; i<countReserve; ++i) {
				BuilderUnit u = in.readUnit();
				if (u == null) continue;
				this.reserved.add(u);
			}
			this.elapsed = in.stream.readFloat();
		}
		super.load(in);
	}

	/**
	 * The unit is taken from any previous group and is also listed as reserved.
	 */
	public final void  addToReserve(BuilderUnit u) {
		this.addUnit(u);
		this.reserved.add(u);
	}
}
