/*
 * Drives a recruited band of builder units through three phases inside update: recruiting until
 * minSize is met, gathering at a staging point near the commander the world finds, then attacking
 * that commander until the group dissolves. Timers advanced by the frame delta f gate each
 * repeated action, so orders go out in bursts rather than every frame. findTarget sets the
 * starting posX/posY from active rallies or the base. save and load share a versioned record
 * layout, and both finish with the superclass data.
 */
package com.prideto.rts.game.transport;

import android.graphics.PointF;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.game.units.naval.HoverRegistry;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.UnitCommand;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.Iterator;

public final class AttackGroup extends UnitGroup 
{
	/**
	 * Selects water instead of land for passability and recruitment checks; when false, load drops
	 * HoverRegistry members.
	 */
	boolean  naval;
	int     spawnX;
	int     spawnY;
	boolean  attacking;
	int     minSize;
	float    age;
    float    reinforceTimer;
    float    regroupTimer;
    /**
     * Counts down only while the group holds at least minSize units; reaching 0 starts the attack.
     */
    float    gatherTimer     = 1000;
    /**
     * Attack and staging target, fetched again from the world whenever it is null, inactive or
     * dead.
     */
    BaseUnit2 commander;
    float    stepDistance    = 100;
    boolean outpost;
    /**
     * Delay before the next rally re-pick: reset to 4000 after a passable point and to 100 after a
     * blocked one.
     */
    float    targetTimer     = 4000;
    float    attackTime      = 0;
    /**
     * Rally whose neighbourhood supplies new targets; null when findTarget fell back to the base
     * position.
     */
    Rally  rallyPoint;
    boolean gathering        = false;
    boolean marching         = false;
    boolean holding          = false;
    /**
     * Limits staging-point attempts to one per 20 of accumulated f.
     */
    float    targetPickTimer = 0;
    /**
     * Time spent gathering; once it passes 17000, gathering ends whatever the units are doing.
     */
    float    gatherTime      = 0;


    public AttackGroup(GameWorld world) {
        super(world);
        gatherTimer = 1000;
    }
	/**
	 * Marks the group as an outpost group, a flag that save and load persist.
	 */
	public AttackGroup(GameWorld world, byte mode) {
		this(world);
		this.outpost = true;
	}

	/**
	 * Checks water passability for naval groups and land passability otherwise; true means the
	 * point cannot be used as a target.
	 */
	private boolean isBlocked(float x, float y) {
        boolean blocked = false;
        if (this.naval) {
            if (!GameUtils.isPassable(x, y, MoveType.WATER)) blocked = true;
        } else if (!GameUtils.isPassable(x, y, MoveType.LAND)) blocked = true;
        return blocked;
    }

    /**
     * While no target exists, every active rally gets a try; after that, a rally gets one only on
     * a one-in-three roll. Each try draws up to 10 random points near the rally and keeps the
     * first unblocked one.
     */
    public final void findTarget() {
        PointF target = null;
        Iterator<MapEntity> entityIterator = this.world.mapEntities.iterator();
        while (entityIterator.hasNext()) {
            MapEntity me = entityIterator.next();
            if (me instanceof Rally) {
                Rally r = (Rally) me;
                if (r.state == GroupState.Active && (target == null || MathUtil.randomInt(3) == 0)) {
                    int i = 0;
                    while (i < 10) {
                        if (target == null) {
                            PointF p = r.randomPointNear();
                            if (!this.isBlocked(p.x, p.y)) {
                                target = p;
                            }
                        }
                        ++i;
                    }
                    this.rallyPoint = r;
                }
            }
        }
        // With no usable rally point, the group falls back to the world's base position and holds
        // no rally.
        if (target == null) {
            target = this.world.getBasePosition();
            this.rallyPoint = null;
        }
        this.posX = target.x;
        this.posY = target.y;
    }

	@Override
	public final void  update(float f) {
        Game g = Game.getInstance();
        this.age += f;
        // Dead units are dropped first, so every size check below counts only live members.
        this.pruneUnits();
        if (this.minSize <=this.units.size()) this.gatherTimer = MathUtil.countdown(this.gatherTimer, f);
        this.reinforceTimer = MathUtil.countdown(this.reinforceTimer, f);
        this.regroupTimer = MathUtil.countdown(this.regroupTimer, f);
        // Recruiting runs only before the attack, while the group is short of minSize, and at most
        // once per 300 of reinforceTimer.
        if (!this.attacking && this.minSize > this.units.size() && this.reinforceTimer == 0) {
            this.reinforceTimer = 300;
            for (BaseUnit2 u : BaseUnit2.allUnits) {
                // Stops taking units once minSize is reached; only living BuilderUnits of this
                // world qualify.
                if (u.dead || u.team != this.world || this.minSize <=this.units.size()
                		|| !(u instanceof BuilderUnit)) continue;
                BuilderUnit r = (BuilderUnit)u;
                // Busy units and members of any group, this one included, are skipped.
                if (r.isBusy() || r.group != null) continue;
                // Naval groups take any unit that is not land-bound and other groups any that is
                // not water-bound; a candidate must also be recruitable and either near posX/posY
                // or win a 5-in-100 roll.
                if (!(GameWorld.canRecruit(r) && (this.naval ? u.getMovementType() != MoveType.LAND : u.getMovementType() != MoveType.WATER)
                		&& (this.world.isNear(r, this.posX, this.posY) || MathUtil.randomRange((int)0, (int)100) < 5))) continue;
                this.addUnit(r);
            }
        }
        // active is false only during the assault itself, that is, while attacking but no longer
        // gathering.
        boolean active = !this.attacking || this.gathering;
        // Gathering only turns on together with attacking, so rally re-targeting happens only
        // before the attack begins.
        if (!this.gathering && active) {
            this.targetTimer = MathUtil.countdown(this.targetTimer, f);
            if (this.targetTimer == 0 && !(this.rallyPoint == null)) {
	            PointF p = this.rallyPoint.randomPointNear();
	            if (!this.isBlocked(p.x, p.y)) {
	                this.targetTimer = 4000;
	                this.posX = p.x;
	                this.posY = p.y;
	            } else {
	                this.targetTimer = 100;
	            }
            }
        }
        // Every 800, members farther than 28900 by distanceToUnit that are standing still are sent
        // to posX/posY; nearby or moving members are left alone.
        if (this.regroupTimer == 0 && active) {
            this.regroupTimer = 800;
            UnitCommand order = g.commands.createCommand(this.world);
            for (BuilderUnit u : this.units) {
                if (this.distanceToUnit(u) <= 28900 || u.isMoving()) continue;
                order.addUnit(u);
            }
            order.moveTo(this.posX, this.posY);
        }
        // Once gatherTimer reaches 0, the group commits: attacking and gathering turn on together.
        if (!this.attacking) {
            if (this.gatherTimer == 0) {
                this.attacking = true;
                this.gathering = true;
            }
        } else if (this.gathering || !active) {
            if (this.commander == null || !this.commander.isActive() || this.commander.dead) {
                this.commander = this.world.findCommander();
            }
            if (this.commander != null) {
                if (this.gathering) {  
                    this.gatherTime += f;
                    // After a staging point is set, gathering ends when no member is beyond 28900,
                    // or when any member's lastMovedTick is later than g.tick - 1000.
                    if (this.marching) {
                        boolean any = false;
                        for (BuilderUnit u : this.units) {
                            if (this.distanceToUnit(u) <= 28900) continue;
                            any = true;
                        }
                        if (!any) {
                            this.gathering = false;
                        }
                        for (BuilderUnit u : this.units) {
                            if (u.lastMovedTick <= g.tick - 1000) continue;
                            this.gathering = false;
                        }
                    } else {
                        this.targetPickTimer = MathUtil.countdown(this.targetPickTimer, f);
                        if (this.targetPickTimer == 0) {
                            this.targetPickTimer = 20;
                            float targetX = (float)this.commander.posX;
                            float targetY = (float)this.commander.posY;
                            // range holds the angle from the commander to the group's current
                            // posX/posY, and an 80-in-100 roll shifts it by up to 110 in either
                            // direction.
                            float range = MathUtil.angle(targetX, targetY, this.posX, this.posY);
                            float distance = MathUtil.distance(targetX, targetY, this.posX, this.posY);
                            if (MathUtil.randomRange((int)0, (int)100) < 80) {
                                range += (float)MathUtil.randomRange((int)-110, (int)110);
                            }
                            // max is 60% of the distance with a floor of 620: a distance of 2000
                            // gives 1200, while 500 gives 300, which is raised to 620.
                            int max = (int) (distance * 0.6);
                            if (max < 620) {
                                max = 620;
                            }
                            int camDistance = MathUtil.randomRange((int)50, (int)max);
                            // A radius under 400 is redrawn from 400..max on a 70-in-100 roll; for
                            // example, with max 620 a draw of 300 usually becomes a value between
                            // 400 and 620.
                            if (MathUtil.randomRange((int)0, (int)100) < 70 && (float)camDistance < 400) {
                                camDistance = MathUtil.randomRange((int)400, (int)max);
                            }
                            float cx = targetX + MathUtil.cos(range) * (float)camDistance;
                            float cy = targetY + (float)camDistance * MathUtil.sin(range);
                            boolean ok = !this.isBlocked(cx, cy);
                            boolean validTarget = false;
                            // validTarget becomes true if any member moves on land.
                            for (BuilderUnit u : this.units) {
                                if (u.getMovementType() != MoveType.LAND) continue;
                                validTarget = true;
                            }
                            // For groups that contain land units, a point with no land path to the
                            // commander is rejected 98 times in 100.
                            if (validTarget && !this.world.hasPath(cx, cy, (float)this.commander.posX, (float)this.commander.posY, MoveType.LAND) && MathUtil.randomRange(0, 100) < 98) {
                                ok = false;
                            }
                            if (ok) {
                                this.posX = cx;
                                this.posY = cy;
                                // Zeroing regroupTimer lets the regroup move block fire without
                                // waiting out its 800 delay.
                                this.regroupTimer = 0;
                                this.marching = true;
                                // reserved is rebuilt from members that are not water-bound and
                                // not yet near the new point.
                                this.reserved.clear();
                                for (BuilderUnit u : this.units) {
                                    if (u.getMovementType() == MoveType.WATER || this.world.isNear(u, this.posX, this.posY)) continue;
                                    this.reserved.add(u);
                                }
                            }
                        }
                    }
                    if (this.gatherTime > 17000) {
                        this.gathering = false;
                    }
                } else {
                    this.attackTime += f;
                    // During the assault, every 800 all members are ordered to attack the
                    // commander.
                    if (!active && this.regroupTimer == 0) {
                        this.regroupTimer = 800;
                        UnitCommand order = g.commands.createCommand(this.world);
                        for (BuilderUnit u : this.units) {
                            order.addUnit(u);
                        }
                        order.attack(this.commander);
                    }
                }
            }
        }
        // An attacking group dissolves when empty, when it has fewer than 3 units after more than
        // 1000 of attack time, or after 11000 of attack time regardless of size.
        if (this.attacking) {
            if (this.units.size() == 0) {
                this.destroy();
            }
            if (this.attackTime > 1000 && this.units.size() < 3) {
                this.destroy();
            }
            if (this.attackTime > 11000) {
                this.destroy();
            }
        }
        // A group with minSize 0 never recruits, so it is removed as soon as it has no units.
        if (this.minSize == 0 && this.units.size() == 0) {
            this.destroy();
        }
    }

	/**
	 * The field order here is the record layout that load reads back.
	 */
	@Override
	public final void save(DataWriter out) throws IOException 
	{
		out.writeBoolean(this.outpost);
		out.writeInt(this.spawnX);
		out.writeInt(this.spawnY);
		out.writeInt(this.units.size());
		for (BuilderUnit u : this.units) {
			out.writeUnit( u);
		}
		// Version byte: load reads each later field only when this value is high enough, so
		// records carrying a lower value still load.
		out.writeByte(5);
		// Placeholder that load reads and discards.
		out.writeBoolean(false);
		out.writeBoolean(this.holding);
		out.writeFloat(this.attackTime);
		out.writeInt(this.reserved.size());
		for (BuilderUnit b : this.reserved) out.writeUnit( b);
		out.writeBoolean(this.naval);
		// Superclass data comes last, matching the order in load.
		super.save(out);
	}

	@Override
	public final void load(DataReader in) throws IOException {
		this.outpost = in.stream.readBoolean();
		this.spawnX = in.stream.readInt();
		this.spawnY = in.stream.readInt();
		// Current members are released before loading so their group fields stop pointing here.
		this.clearUnits();
		int count = in.stream.readInt();
		for (int i=0; i<count; i++) {
			BuilderUnit u = in.readUnit();
			// A unit that readUnit returns as null is skipped rather than added.
			if (u == null) continue;
			this.addUnit(u);
		}
		byte v = in.stream.readByte();

		if (v > 0) {
			// The value is read only to advance the stream, mirroring the false written by save.
			in.stream.readBoolean();
		}
		if (v >= 2) {
			this.holding = in.stream.readBoolean();
		}
		if (v >= 3) {
			this.attackTime = in.stream.readFloat();
		}
		if (v >= 4) {
			this.reserved.clear();
			int size = in.stream.readInt();
			for (int i=0; i<size; i++) {
				BuilderUnit u = in.readUnit();
				if (u == null) continue;
				this.reserved.add(u);
			}
		}
		// Records with a version below 5 leave naval at its current value.
		if (v >= 5) this.naval = in.stream.readBoolean();
		// Non-naval groups drop every HoverRegistry member, clearing its group field and removing
		// it from reserved as well.
		if (!this.naval) {
			Iterator<BuilderUnit> iter = this.units.iterator();
			while (iter.hasNext()) {
				BuilderUnit u = iter.next();
				if (!(u instanceof HoverRegistry)) continue;
				if (u != null && u.group == this) {
					u.group = null;
				}
				if (u != null) {
					this.reserved.remove(u);
				}
				iter.remove();
			}
		}
		super.load(in);
	}
}
