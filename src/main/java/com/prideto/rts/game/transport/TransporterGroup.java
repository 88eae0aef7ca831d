/*
 * Drives a group of transport-capable builder units for one world: it recruits free members, waits
 * near a Rally point, and looks for another non-transporter group that has reserved units and no
 * order. It moves its members to one reserved unit and orders nearby reserved units to load into
 * members that can carry them. When no member can carry any reserved unit, it switches to a
 * retreat mode that flies loaded members to a clear land point near that group. That mode lasts
 * until nothing is carried or a time limit passes, then it resets and retargets. save and load
 * version the later fields with a byte.
 */
package com.prideto.rts.game.transport;

import android.graphics.PointF;

import com.prideto.rts.game.units.Attackable;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.UnitCommand;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class TransporterGroup extends UnitGroup {
	/**
	 * These three are only saved and loaded; nothing in this class reads them otherwise.
	 */
	boolean started;
	int phase;
	int subPhase;
	Rally target;
	float idleTime;
	float spawnCooldown;
	float orderCooldown;
	float attackCooldown;
	/**
	 * Recruitment runs only while the member count is below this value; at zero, nothing is
	 * recruited.
	 */
	int unitThreshold;
	/**
	 * Group whose reserved units are being picked up; while null, members idle near target.
	 */
	UnitGroup focusGroup;
	BuilderUnit focusUnit;
	boolean retreating;
	/**
	 * Drop point used during retreat; loaded members are sent here and the attack check measures
	 * distance to it.
	 */
	float targetX;
	float targetY;
	float pickInterval = 100.0F;
	float resetInterval = 4000.0F;
	float searchInterval = 100.0F;
	/**
	 * Advances only after enemyNear is set, so it measures time spent at the drop point rather
	 * than time in transit.
	 */
	float retreatTime = 0.0F;
	boolean enemyNear = false;

	public TransporterGroup(GameWorld world) {
		super(world);
	}

	/**
	 * Takes the first UnitGroup in world order that is not a TransporterGroup, has a non-empty
	 * reserved list and has no order; with gatheringOnly, only GatheringGroups qualify. If nothing
	 * matches, focusGroup is left unchanged.
	 */
	private void findFocus(boolean gatheringOnly) {
		Iterator it = world.mapEntities.iterator();

		while(true) {
			MapEntity entity;
			do {
				if(!it.hasNext()) {
					return;
				}

				entity = (MapEntity)it.next();
			} while(!(entity instanceof UnitGroup));

			if(!(entity instanceof TransporterGroup) && (!gatheringOnly || entity instanceof GatheringGroup)) {
				UnitGroup group = (UnitGroup)entity;
				if(group.reserved.size() != 0 && !group.hasOrder()) {
					this.focusGroup = group;
					this.focusUnit = null;
					break;
				}
			}
		}

	}

	/**
	 * Skips Rallies that are not Active and, when strict, occupied ones. Each qualifying Rally is
	 * returned at once when randomInt(3) gives 0; otherwise the last qualifying one is returned,
	 * or null if none qualifies.
	 */
	private Rally findTarget(boolean strict) {
		Rally best = null;
		Iterator it = world.mapEntities.iterator();

		while(it.hasNext()) {
			MapEntity entity = (MapEntity)it.next();
			if(!(entity instanceof Rally)) {
				continue;
			}

			Rally candidate = (Rally)entity;
			if(candidate.occupied && strict || candidate.state != GroupState.Active) {
				continue;
			}

			if(MathUtil.randomInt(3) == 0) {
				return candidate;
			}

			best = candidate;
		}

		return best;
	}

	private boolean hasFocus() {
		return this.focusGroup != null;
	}

	/**
	 * Prefers an unoccupied Rally, then any active one. With neither, it falls back to the world's
	 * default point and clears target, so the reset-interval step has no Rally to pick a point
	 * from.
	 */
	public final void retarget() {
		this.target = findTarget(true);
		if(this.target == null) {
			this.target = findTarget(false);
		}

		PointF point = this.target != null ? this.target.randomPointNear() : null;
		if(point == null) {
			point = this.world.getDefaultPoint();
			this.target = null;
		}
		this.posX = point.x;
		this.posY = point.y;
	}

	/**
	 * Each tick runs recruitment, then idle orders and the focus search, then either pick-up or
	 * retreat, and finally the self-destroy check; the cooldowns throttle each kind of order
	 * independently.
	 */
	@Override
	public final void update(float delta) {
		Game game = Game.getInstance();
		this.idleTime += delta;
		pruneUnits();
		this.units.size();
		this.spawnCooldown = MathUtil.countdown(this.spawnCooldown, delta);
		this.orderCooldown = MathUtil.countdown(this.orderCooldown, delta);
		this.attackCooldown = MathUtil.countdown(this.attackCooldown, delta);
		if (!hasFocus()
				&& !this.retreating
				&& this.unitThreshold > this.units.size()
				&& this.spawnCooldown == 0.0F) {
			// Recruitment repeats every 300 and only when idle, not retreating and below the
			// threshold.
			this.spawnCooldown = 300.0F;
			Iterator<?> it = BaseUnit2.allUnits.iterator();

			// The nested loops skip dead units and units of another team. Once the threshold is
			// reached they skip every remaining unit, so the scan still runs to the end but adds
			// nothing more.
			scan: while (true) {
				BaseUnit2 unit;
				do {
					do {
						do {
							if (!it.hasNext()) {
								break scan;
							}

							unit = (BaseUnit2) it.next();
						} while (unit.dead);
					} while (unit.team != this.world);
				} while (this.unitThreshold <= this.units.size());

				boolean flag = unit instanceof BuilderUnit;
				if (flag) {
					BuilderUnit builderUnit = (BuilderUnit) unit;
					// A candidate must be enabled, belong to no group and pass the world's
					// transport check.
					if (!builderUnit.disabled && builderUnit.group == null) {
						boolean ok = GameWorld.isTransportUnit((BaseUnit2) builderUnit);
						if (ok) {
							addUnit(builderUnit);
						}
					}
				}
			}
		}

		if (!hasFocus() && this.units.size() != 0) {
			if (!hasFocus()) {
				// Every 4000 the idle point is re-drawn inside the current Rally's circle, so idle
				// members shift position.
				this.resetInterval = MathUtil.countdown(this.resetInterval, delta);
				if (this.resetInterval == 0.0F) {
					this.resetInterval = 4000.0F;
					if (this.target != null) {
						PointF point = this.target.randomPointNear();
						this.posX = point.x;
						this.posY = point.y;
					}
				}
			}

			if (this.orderCooldown == 0.0F) {
				this.orderCooldown = 400.0F;
				UnitCommand order = game.commands.createCommand(this.world);

				for (BuilderUnit unit : this.units) {
					// 28900 is 170 squared: members farther than 170 that are not busy share one
					// move order. Members that are near or busy are left alone, unless they carry
					// something.
					if (distanceToUnit(unit) > 28900.0F && !unit.isBusy()) {
						order.addUnit(unit);
						continue;
					}

					// A member that is still carrying units gets its own command using its action
					// name.
					if (((Attackable) unit).getCarriedCount() != 0) {
						String attackTarget = unit.getActionName();
						UnitCommand cmd = game.commands.createCommand(this.world);
						cmd.addUnit(unit);
						cmd.actionId = attackTarget;
					}
				}

				order.moveTo(this.posX, this.posY);
			}

			if (this.focusGroup == null) {
				this.searchInterval = MathUtil.countdown(this.searchInterval, delta);
				if (this.searchInterval == 0.0F) {
					this.searchInterval = 100.0F;
					// When randomRange gives below 80, gathering groups are tried first; if that
					// finds nothing, any eligible group is accepted.
					if (MathUtil.randomRange(0, 100) < 80) {
						findFocus(true);
					}

					if (this.focusGroup == null) {
						findFocus(false);
					}
				}
			}
		}

		// A removed group is dropped here, which makes an ongoing retreat end and reset in the
		// same tick.
		if (this.focusGroup != null && this.focusGroup.removed) {
			this.focusGroup = null;
		}

		if (!this.retreating) {
			if (this.focusGroup != null) {
				ArrayList<BuilderUnit> reserved = this.focusGroup.reserved;
				// A focus unit that died or was already loaded is taken off the reserved list so
				// it is not picked again.
				if (this.focusUnit != null && (this.focusUnit.dead || this.focusUnit.carrier != null)) {
					reserved.remove(this.focusUnit);
					this.focusUnit = null;
				}

				// The loop does not stop at the first match, so the last reserved, uncarried unit
				// that some member can carry becomes the focus.
				if (this.focusUnit == null) {
					for (BuilderUnit unit : reserved) {
						if (unit.carrier == null) {
							Iterator<BuilderUnit> it = this.units.iterator();

							while (true) {
								if (!it.hasNext()) {
									break;
								}

								BuilderUnit transporterUnit = it.next();
								if (transporterUnit.canCarry(unit)) {
									this.focusUnit = unit;
									break;
								}
							}
						}
					}

					// No reserved unit can be carried, so retreat starts; zeroing the cooldowns
					// lets the first retreat orders go out this same tick.
					if (this.focusUnit == null) {
						this.retreating = true;
						this.orderCooldown = 0.0F;
						this.attackCooldown = 0.0F;
						this.targetX = this.focusGroup.posX;
						this.targetY = this.focusGroup.posY;
					}
				}

				if (this.focusUnit != null) {
					if (this.orderCooldown == 0.0F) {
						this.orderCooldown = 400.0F;
						UnitCommand order = game.commands.createCommand(this.world);
						Iterator<BuilderUnit> it = this.units.iterator();

						while (it.hasNext()) {
							BuilderUnit unit = it.next();
							order.addUnit(unit);
						}

						order.moveTo(this.focusUnit.posX, this.focusUnit.posY);
					}

					// Every 80 ticks of cooldown, each reserved unit is checked against members in
					// order.
					if (this.attackCooldown == 0.0F) {
						this.attackCooldown = 80.0F;
						Iterator<BuilderUnit> reservedIt = reserved.iterator();

						while (reservedIt.hasNext()) {
							BuilderUnit unit = reservedIt.next();
							Iterator<BuilderUnit> it = this.units.iterator();

							while (it.hasNext()) {
								BuilderUnit transporterUnit = it.next();
								// 14400 is 120 squared, so a reserved unit within 120 of a member
								// that can carry it is ordered to load into the first such member
								// only.
								if (transporterUnit.canCarry(unit) && MathUtil.distanceSq(transporterUnit.posX, transporterUnit.posY,
										unit.posX, unit.posY) < 14400.0F) {
									UnitCommand cmd = game.commands.createCommand(this.world);
									cmd.addUnit(unit);
									cmd.loadInto(transporterUnit);
									break;
								}
							}
						}

						// If no member can carry the focus unit any longer, it is cleared so the
						// next tick picks another one or starts retreat.
						boolean found = false;
						Iterator<BuilderUnit> it = this.units.iterator();

						while (it.hasNext()) {
							BuilderUnit transporterUnit = it.next();
							if (transporterUnit.canCarry(this.focusUnit)) {
								found = true;
							}
						}

						if (!found) {
							this.focusUnit = null;
						}
					}
				}
			}
		} else {
			// stillRetreating stays false when focusGroup is null, so losing the group ends the
			// retreat at once.
			boolean stillRetreating = false;
			if (this.focusGroup != null) {
				if (this.orderCooldown == 0.0F) {
					this.orderCooldown = 400.0F;
					float x = this.focusGroup.posX;
					float y = this.focusGroup.posY;
					// The point always gets ±40 of jitter, plus ±300 after 600 of retreat time and
					// another ±300 after 1200, widening the search the longer the retreat lasts.
					x += MathUtil.randomRange(-40.0F, 40.0F);
					y += MathUtil.randomRange(-40.0F, 40.0F);
					if (this.retreatTime > 600.0F) {
						x += MathUtil.randomRange(-300.0F, 300.0F);
						y += MathUtil.randomRange(-300.0F, 300.0F);
					}

					if (this.retreatTime > 1200.0F) {
						x += MathUtil.randomRange(-300.0F, 300.0F);
						y += MathUtil.randomRange(-300.0F, 300.0F);
					}

					// spread the drop point further while it lands on blocked ground
					if (GameUtils.isBlocked(x, y, MoveType.LAND)) {
						x += MathUtil.randomRange(-100.0F, 100.0F);
						y += MathUtil.randomRange(-100.0F, 100.0F);
					}

					if (GameUtils.isBlocked(x, y, MoveType.LAND)) {
						x += MathUtil.randomRange(-200.0F, 200.0F);
						y += MathUtil.randomRange(-200.0F, 200.0F);
					}

					if (GameUtils.isBlocked(x, y, MoveType.LAND)) {
						x += MathUtil.randomRange(-200.0F, 200.0F);
						y += MathUtil.randomRange(-200.0F, 200.0F);
					}

					// If the point is still blocked after the retries, no order is sent and the
					// cooldown drops to 30 so a new point is tried soon.
					if (!GameUtils.isBlocked(x, y, MoveType.LAND)) {
						this.targetX = x;
						this.targetY = y;
						UnitCommand order = game.commands.createCommand(this.world);
						Iterator<BuilderUnit> it = this.units.iterator();

						while (true) {
							while (it.hasNext()) {
								BuilderUnit unit = it.next();
								// Loaded members farther than 40 (1600 squared) from the drop
								// point join the move order; empty members are sent back to the
								// group's own position.
								if (((Attackable) unit).getCarriedCount() != 0) {
									if (MathUtil.distanceSq(unit.posX, unit.posY, this.targetX, this.targetY) > 1600.0F) {
										order.addUnit(unit);
									}
								} else {
									UnitCommand cmd = game.commands.createCommand(this.world);
									cmd.addUnit(unit);
									cmd.moveTo(this.posX, this.posY);
								}
							}

							order.moveTo(this.targetX, this.targetY);
							break;
						}
					} else {
						this.orderCooldown = 30.0F;
					}
				}

				if (this.attackCooldown == 0.0F) {
					this.attackCooldown = 100.0F;
					Iterator<BuilderUnit> it = this.units.iterator();

					while (it.hasNext()) {
						BuilderUnit unit = it.next();
						// 6400 is 80 squared; any member this close to the drop point marks
						// arrival and gets an action command.
						boolean near = MathUtil.distanceSq(unit.posX, unit.posY, this.targetX, this.targetY) < 6400.0F;
						if (near) {
							this.enemyNear = true;
							String attackTarget = unit.getActionName();
							UnitCommand cmd = game.commands.createCommand(this.world);
							cmd.addUnit(unit);
							cmd.actionId = attackTarget;
						}
					}
				}

				// After arrival, reserved units that are null, dead or already carried are pruned
				// while retreatTime runs.
				if (this.enemyNear) {
					Iterator<BuilderUnit> it = this.focusGroup.reserved.iterator();

					while (it.hasNext()) {
						BuilderUnit unit = it.next();
						if (unit == null || unit.dead || unit.carrier != null) {
							it.remove();
						}
					}

					this.retreatTime += delta;
				}

				int alive = 0;
				Iterator<BuilderUnit> aliveIt = this.units.iterator();

				while (aliveIt.hasNext()) {
					BuilderUnit alivex = aliveIt.next();
					if (!alivex.dead && ((Attackable) alivex).getCarriedCount() != 0) {
						alive = 1;
					}
				}

				// The retreat continues while any living member still carries something and
				// retreatTime has not passed 1700.
				stillRetreating = alive != 0 && !(this.retreatTime > 1700.0F);
			}

			// Clears all retreat state and the focus, then picks a new idle point.
			if (!stillRetreating) {
				this.retreating = false;
				this.focusGroup = null;
				this.retreatTime = 0.0F;
				this.orderCooldown = 0.0F;
				this.attackCooldown = 0.0F;
				this.enemyNear = false;
				retarget();
			}
		}

		// idleTime is never reset here, so after 1500 the group destroys itself in any tick in
		// which it has no members.
		if (this.idleTime > 1500.0F && this.units.size() == 0) {
			this.destroy();
		}
	}

	/**
	 * Writes started, phase and subPhase, then the member count and members, then a version byte
	 * and the later fields, and finally the superclass fields; load must read them in this same
	 * order.
	 */
	@Override
	public final void save(DataWriter writer) throws IOException {
		writer.writeBoolean(this.started);
		writer.writeInt(this.phase);
		writer.writeInt(this.subPhase);
		writer.writeInt(this.units.size());
		Iterator<BuilderUnit> unitIt = this.units.iterator();

		while (unitIt.hasNext()) {
			BuilderUnit unit = unitIt.next();
			writer.writeUnit(unit);
		}

		// save format version
		writer.writeByte(5);
		writer.writeInt(GameWorld.idOf(this.focusGroup));
		writer.writeBoolean(this.retreating);
		writer.writeUnit(this.focusUnit);
		writer.writeFloat(this.retreatTime);
		writer.writeBoolean(this.enemyNear);
		writer.writeFloat(this.targetX);
		writer.writeFloat(this.targetY);
		super.save(writer);
	}

	@Override
	public final void load(DataReader reader) throws IOException {
		this.started = reader.stream.readBoolean();
		this.phase = reader.stream.readInt();
		this.subPhase = reader.stream.readInt();
		// Members are rebuilt from the stream. Null entries are skipped, and units failing the
		// transport check are logged and left out, so the group may end up smaller than the saved
		// count.
		this.clearUnits();
		int unitCount = reader.stream.readInt();

		for (int i = 0; i < unitCount; ++i) {
			BuilderUnit unit = reader.readUnit();
			if (unit != null) {
				boolean ok = GameWorld.isTransportUnit((BaseUnit2) unit);
				if (ok) {
					addUnit(unit);
				} else {
					Game.log("TransporterGroup:readIn: Unit is not transporterUnit");
				}
			}
		}

		// Each later field is read only if the stored version is high enough; fields from a lower
		// version keep their current values.
		byte version = reader.stream.readByte();
		if (version > 0) {
			this.focusGroup = (UnitGroup) this.world.findEntity(reader.stream.readInt());
		}

		if (version >= 2) {
			this.retreating = reader.stream.readBoolean();
		}

		if (version >= 3) {
			this.focusUnit = reader.readUnit();
		}

		if (version >= 4) {
			this.retreatTime = reader.stream.readFloat();
			this.enemyNear = reader.stream.readBoolean();
		}

		if (version >= 5) {
			this.targetX = reader.stream.readFloat();
			this.targetY = reader.stream.readFloat();
		}

		super.load(reader);
	}
}
