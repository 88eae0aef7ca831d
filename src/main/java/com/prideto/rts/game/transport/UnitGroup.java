/*
 * Base for groups of builder units, keeping a units list plus a reserved sub-list and mirroring
 * membership in each unit's group field. addUnit and removeUnit keep both sides in step: a unit is
 * taken from its old group before it joins, and its group field is cleared only if it still points
 * here. pruneUnits, clearUnits and destroy release members the same way. hasOrder reports whether
 * any queued TransporterGroup targets this group.
 */
package com.prideto.rts.game.transport;

import com.prideto.rts.game.units.BuilderUnit;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class UnitGroup extends MapEntity {

	public UnitGroup(GameWorld world) {
		super(world);
		this.units = new ArrayList<BuilderUnit>();
		this.reserved = new ArrayList<BuilderUnit>();
	}

	ArrayList<BuilderUnit> units;
	ArrayList<BuilderUnit> reserved;
	
	abstract public void update(float f);
	
	/**
	 * Adding a current member removes it first, so it moves to the end of the list instead of
	 * appearing twice.
	 */
	protected final void addUnit(BuilderUnit u) {
		if (u.group != null) {
			u.group.removeUnit(u);
		}
		this.units.add(u);
		u.group = this;
	}
	
	public final void removeUnit(BuilderUnit u) {
		this.units.remove(u);
		this.reserved.remove(u);
		if (u.group == this) {
			u.group = null;
		}
	}
	
	public final boolean hasOrder() {
		boolean flag = false;
		for (MapEntity me : this.world.groupQueue) {
			if (!(me instanceof TransporterGroup)) continue;
			TransporterGroup tg = (TransporterGroup)me;
			if (tg.focusGroup != this) continue;
			flag = true;
		}
		return flag;
	}

    /**
     * Null or dead entries are removed from units and, when non-null, from reserved as well.
     */
    public final void pruneUnits() {
        Iterator<BuilderUnit> unitIterator = this.units.iterator();
        while (unitIterator.hasNext()) {
            BuilderUnit u = unitIterator.next();
            if (u != null && !u.dead) continue;
            if (u != null && u.group == this) {
                u.group = null;
            }
            if (u != null) {
                this.reserved.remove(u);
            }
            unitIterator.remove();
        }
    }

    @Override
    public final void destroy() {
        this.clearUnits();
        this.reserved.clear();
        super.destroy();
    }
    
    /**
     * reserved is left as it is here; destroy clears it separately.
     */
    public final void clearUnits() {
        Iterator<BuilderUnit> unitIterator = this.units.iterator();
        while (unitIterator.hasNext()) {
            BuilderUnit u = unitIterator.next();
            if (u != null && u.group == this) {
                u.group = null;
            }
        }
        this.units.clear();
    }
}
