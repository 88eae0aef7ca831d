/*
 * Base for objects placed on the game map: each instance registers itself with its GameWorld when
 * constructed, holds a position and radius, and offers squared-distance and overlap tests against
 * units. destroy undoes the registration and marks the entity removed. save and load handle
 * position and radius in the same order.
 */
package com.prideto.rts.game.transport;

import android.graphics.PointF;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.gameFramework.Layer;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.MathUtil;

import java.io.IOException;

public abstract class MapEntity extends Layer {
	public int entityId;
	public boolean removed;
	public float posX;
	public float posY;
	public float radius;
	protected final GameWorld world;

	/**
	 * The counter is incremented before it is read, so ids within one world are distinct and
	 * increasing; for example, a counter of 7 gives this entity id 8.
	 */
	public MapEntity(GameWorld world) {
		++world.entityCounter;
		this.entityId = world.entityCounter;
		this.world = world;
		this.world.layers.add(this);
		this.world.mapEntities.add(this);
	}

	public MapEntity(GameWorld world, float x, float y) {
		this(world);
		this.posX = x;
		this.posY = y;
	}

	/**
	 * Returns the squared distance, not its root, so callers must compare it against squared
	 * thresholds.
	 */
	public final float distanceTo(float x, float y) {
		return MathUtil.distanceSq(this.posX, this.posY, x, y);
	}

	@Override
	public void save(DataWriter writer) throws IOException {
		writer.writeFloat(this.posX);
		writer.writeFloat(this.posY);
		writer.writeFloat(this.radius);
	}

	/**
	 * Reads the three floats in the order save writes them: x, y, radius.
	 */
	public void load(DataReader reader) throws IOException {
		this.posX = reader.stream.readFloat();
		this.posY = reader.stream.readFloat();
		this.radius = reader.stream.readFloat();
	}

	/**
	 * Compares squared distance with the squared radius sum to avoid a root; radii 10 and 5 touch
	 * when distanceSq is below 225, and exactly 225 does not count.
	 */
	public final boolean isTouching(BaseUnit2 entity) {
		float dist = MathUtil.distanceSq(this.posX, this.posY, entity.posX, entity.posY);
		float range = this.radius + entity.radius;
		return dist < range * range;
	}

	public final boolean isTouchingWithin(BaseUnit2 entity, float extra) {
		float dist = MathUtil.distanceSq(this.posX, this.posY, entity.posX, entity.posY);
		float range = this.radius + entity.radius + extra;
		return dist < range * range;
	}

	public final float distanceToUnit(BaseUnit2 unit) {
		return MathUtil.distanceSq(this.posX, this.posY, unit.posX, unit.posY);
	}

	public void destroy() {
		this.world.layers.remove(this);
		this.world.mapEntities.remove(this);
		this.removed = true;
	}

	/**
	 * The angle is drawn in degrees and the distance lies below radius, so the point falls inside
	 * the entity's circle; a zero radius yields the centre itself.
	 */
	public final PointF randomPointNear() {
		PointF point = new PointF();
		float angle = (float) (MathUtil.random.nextDouble() * 360.0D);
		float dist = (float) (MathUtil.random.nextDouble() * this.radius);
		point.set(
				(float) (this.posX + dist * Math.cos(Math.toRadians(angle))),
				(float) (this.posY + dist * Math.sin(Math.toRadians(angle))));
		return point;
	}
}
