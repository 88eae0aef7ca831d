/*
 * Runs a unit whose stats, images, turrets, projectiles and behaviour flags all come from its
 * CustomUnit spec, mostly by forwarding getters to that spec. The constructor copies sizes,
 * health, shield and energy from the spec and picks a render layer. update advances wreck sinking,
 * self-build, regeneration, shield decay, the production queue, salvo credits, sprite animation,
 * unloading of carried units and hover or flight height each tick. fireWeapon checks the turret's
 * target filters before it builds a Projectile from the turret's ProjectileSpec. Build queue and
 * rally point sit in the TurretController, and saved state writes a small format version ahead of
 * the superclass data.
 */
package com.prideto.rts.game.units.turreted;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prideto.rts.game.units.AttackType;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.buildings.TurretColors;
import com.prideto.rts.game.units.buildings.ShotEvent;
import com.prideto.rts.game.units.buildings.TurretController;
import com.prideto.rts.game.units.buildings.BuildingListener;
import com.prideto.rts.game.units.Drawable;
import com.prideto.rts.game.units.BaseUnit;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.game.units.RangeMode;
import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.game.units.Attackable;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.vehicles.Hovercraft;
import com.prideto.rts.game.units.vehicles.Builder;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Wreckage;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.ReadMode;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Incoming damage goes through the shield before reaching health, and carried units live in
 * carriedUnits until they are unloaded, produced or released on removal.
 */
public final strictfp class TurretedUnit extends BaseUnit
implements BuildingListener, Drawable, Attackable {
	/**
	 * Same object as super.unitType; the constructor sets both so this class and the base class
	 * read one spec.
	 */
	public CustomUnit unitType;
	int frameIndex;
	float frameTimer;
	float bobAngle;
	float sinkSpeed;
	/**
	 * Boxed so null means "not yet decided"; both flags are computed once, when a dead unit first
	 * reaches posZ <= 0, and stay fixed afterwards.
	 */
	Boolean wreckOnGround;
	Boolean wreckExplodes;
	/**
	 * Countdown between drops while unloading; it is reset to 30 after each attempt.
	 */
	float loadTimer;
	boolean loading;
	/**
	 * Accumulates time toward salvoInterval; each overflow pays salvoAmount credits to the team.
	 */
	float salvoTimer;
	/**
	 * Flipped after each unit produced through applyOrder, so successive units alternate exit
	 * sides.
	 */
	boolean useAltSide;
	/**
	 * Grows while the unit stands still and resets to 0 on movement; flying units land only once
	 * it exceeds 3.
	 */
	float idleTime;
	float smokeTimer;
	/**
	 * Set when firing leaves less energy than that turret's cost and the spec needs a full
	 * recharge; update clears it only when energy goes past energyMax and is clamped.
	 */
	boolean outOfAmmo;
	boolean animating;
	/**
	 * Ensures the ground-impact effects of a falling wreck run only once.
	 */
	boolean wreckSpawned = false;
	float maxShield;
	float shield;
	/**
	 * Damage soaked by the shield; decays in update, is capped at 50 there and drives the bubble's
	 * opacity in draw.
	 */
	float shieldDeflection;
	float shieldFlash;
	/**
	 * Unloaded last-in-first-out, since update removes the final element.
	 */
	ArrayList<BaseUnit2> carriedUnits = new ArrayList<BaseUnit2>();
	/**
	 * Both arrays are created lazily by allocatePoints with six points each; getPathPoints hands
	 * out this one and getTargetPoints the drawn copy.
	 */
	PointF[] collisionPoints = null;
	PointF[] collisionPointsDrawn = null;
	/**
	 * Scratch rectangles reused on every call; getBounds returns frameRect itself, so callers see
	 * it change on the next call.
	 */
	Rect boundsRect = new Rect();
	Rect frameRect = new Rect();
	Rect srcRect = new Rect();
	RectF destRect = new RectF();
	Paint whitePaint = GameUtils.newPaint();
	/**
	 * Holds the production queue, rally point and aim angle that several overrides delegate to.
	 */
	TurretController turretController = new TurretController(this);

	/**
	 * Buildings start facing -90 degrees and hidden. The layer is 5 for high-altitude units, 3 for
	 * carriers and 2 otherwise, and a building with a back image is forced to 3 so that image
	 * stays under the body.
	 */
	public TurretedUnit(boolean withBody, CustomUnit unitType) {
		super(withBody);
		this.unitType = unitType;
		super.unitType = unitType;
		setFrameWidth(unitType.frameWidth);
		setFrameHeight(unitType.frameHeight);
		radius = unitType.radius;
		selectionRadius = unitType.displayRadius;
		maxHealth = unitType.maxHp;
		health = maxHealth;
		maxShield = unitType.maxShield;
		shield = maxShield;
		energy = unitType.energyMax;
		currentImage = unitType.mainImage;
		if (unitType.isBuilding) {
			angle = -90.0F;
			isVisible = false;
		}
		if (isHighAltitude()) {
			renderLayer = 5;
		} else if (hasCarrySlots()) {
			renderLayer = 3;
		} else {
			renderLayer = 2;
		}
		if (unitType.isBuilding && unitType.imageBack != null) {
			renderLayer = 3;
		}
		// Melee units begin in outOfRange mode.
		if (unitType.isMelee) {
			rangeMode = RangeMode.outOfRange;
		}
	}

	/**
	 * Writes into the shared tempPoint and returns it, so callers must read the result before the
	 * next call. Only one level of nesting is allowed: a turret may sit on a turret mounted on the
	 * body, and deeper chains throw. Example: parent at (100, 50) with angle 90 and mount offset
	 * (10, 0) gives posX 100 + 0·10 − 1·0 = 100 and posY 50 + 0·0 + 1·10 = 60.
	 */
	private PointF getTurretPosition(int turretIndex, boolean nested) {
		PointF point = tempPoint;
		TurretSpec info = unitType.turrets[turretIndex];
		float posX;
		float posY;
		float angle;

		if (info.attachedTo == -1) {
			posX = this.posX;
			posY = this.posY;
			angle = this.angle;
		}
		else {
			if (nested) {
				throw new RuntimeException("Turret can be attached to turret that is not attached to body");
			}

			// The parent's coordinates are copied into locals before point is overwritten by the
			// final set.
			point = getTurretPosition(info.attachedTo, true);
			posX = point.x;
			posY = point.y;

			// A mounted turret rotates with its parent turret's current angle, not with the body.
			angle = turretAngles[info.attachedTo];
		}

		// rotate the turret's mount offset by the parent's angle
		if (info.posY != 0 || info.posX != 0) {
			posX += MathUtil.cos(angle) * info.posX - MathUtil.sin(angle) * info.posY;

			posY += MathUtil.cos(angle) * info.posY + MathUtil.sin(angle) * info.posX;
		}

		point.set(posX, posY);

		return point;
	}

	@Override
	public PointF getTurretPoint(final int index) {
		return getTurretPosition(index, false);
	}

	/**
	 * Fills both arrays with distinct PointF objects so they can be mutated independently.
	 */
	private void allocatePoints() {
		collisionPoints = new PointF[6];
		collisionPointsDrawn = new PointF[collisionPoints.length];
		for (int i = 0; i < collisionPoints.length; i++) {
			collisionPoints[i] = new PointF();
			collisionPointsDrawn[i] = new PointF();
		}
	}

	@Override
	public PointF[] getTargetPoints() {
		if (collisionPoints == null) {
			allocatePoints();
		}
		return collisionPointsDrawn;
	}

	/**
	 * Each carried unit is detached from this carrier, placed 9 units behind the body along its
	 * facing and given health -1; the list is cleared afterwards.
	 */
	private void releaseCarriedUnits() {
		Iterator<BaseUnit2> iterator = carriedUnits.iterator();
		while (iterator.hasNext()) {
			BaseUnit2 u = iterator.next();
			u.carrier = null;
			u.posX = posX + MathUtil.cos(angle) * -9;
			u.posY = posY + MathUtil.sin(angle) * -9;
			u.health = -1;
		}
		carriedUnits.clear();
	}

	/**
	 * The carrier is set before the grid update so the grid sees the unit as carried.
	 */
	private void addCarriedUnit(BaseUnit2 u) {
		u.carrier = this;
		carriedUnits.add(u);
		Game.getInstance().unitGrid.updateUnit(u);
	}

	@Override
	public boolean isValidTarget() {
		return unitType.canBeHit;
	}

	/**
	 * Units flagged dieOnConstruct die at once and go through onRemove, which also releases
	 * anything carried.
	 */
	@Override
	public final void onSpawn() {
		if (unitType.dieOnConstruct) {
			die();
			onRemove();
		}
	}

	/**
	 * The shield takes the damage first; what it stops shows as deflection on the bubble.
	 */
	@Override
	public float applyDamage(BaseUnit2 attacker, float damage, Projectile projectile) {
		float absorbed = 0.0F;
		if (shield > 0 && !dead) {
			absorbed = MathUtil.min(shield, damage);
			shield -= absorbed;
			shieldDeflection += absorbed;
		}
		return absorbed + super.applyDamage(attacker, damage - absorbed, projectile);
	}

	@Override
	public boolean isShadowVisible() {
		return Game.getInstance().settings.enabled && !dead && posZ >= -1.0F;
	}

	@Override
	public int getQueuedCount(String typeName, boolean flag) {
		return this.turretController.findSlot(typeName, flag, false);
	}

	@Override
	public int getCostOf(UnitType type) {
		return this.turretController.costOf(type);
	}

	@Override
	public float getDrag() {
		return unitType.moveAccelerationSpeed;
	}

	/**
	 * While inactive or while the controller reports busy, the base aim angle is used instead of
	 * the controller's target angle.
	 */
	@Override
	public float getAimAngle() {
		if (!isActive() || turretController.isBusy()) {
			return super.getAimAngle();
		}
		return turretController.targetAngle;
	}

	@Override
	public float getArmor() {
		return unitType.armor;
	}

	@Override
	public AttackType getAttackType() {
		return unitType.attackMovement;
	}

	@Override
	public ArrayList getActions() {
		// Level is floored at 1 so level 0 units still get the first build list.
		return unitType.getBuildList(Math.max(1, getLevel()));
	}

	/**
	 * Checked in order: long-range turret reload, energy refill, shield refill, then the base
	 * value. Example: a reload timer of 30 with a shoot delay of 120 gives 1 − 30/120 = 0.75.
	 */
	@Override
	public float getBuildProgress() {
		if (unitType.longRangeTurretIndex != -1 && reloadTimers[unitType.longRangeTurretIndex] != 0) {
			return 1.0F - (reloadTimers[unitType.longRangeTurretIndex] / getShootDelay(unitType.longRangeTurretIndex));
		}
		if (unitType.energyMax > 0 && energy < unitType.energyMax) {
			return energy / unitType.energyMax;
		}
		if (maxShield > 0 && shield < maxShield) {
			return shield / maxShield;
		}
		return super.getBuildProgress();
	}

	@Override
	public boolean isOutOfAmmo() {
		return outOfAmmo;
	}

	@Override
	public float getBrake() {
		return unitType.moveDecelerationSpeed;
	}

	@Override
	public int getCarriedCount() {
		// -1 marks a unit with no transport capacity, distinct from an empty transport's 0.
		if (unitType.transportSlots == 0) {
			return -1;
		}
		return carriedUnits.size();
	}

	@Override
	public int getCarryCapacity() {
		if (unitType.transportSlots == 0) {
			return -1;
		}
		return unitType.transportSlots;
	}

	@Override
	public boolean isCarrier() {
		return unitType.transportSlots > 0;
	}

	@Override
	public boolean hasCarrySlots() {
		return unitType.transportSlots > 0;
	}

	@Override
	public boolean canCarryUnit(BaseUnit2 unit) {
		// Buildings and ordinary units are permitted by separate spec flags.
		if (unit.isBuilding()) {
			return unitType.carriesBuildings;
		}
		else {
			return unitType.carriesUnits;
		}
	}

	@Override
	public float getCostPerShot() {
		return unitType.costPerShot;
	}

	@Override
	public int getPathfindingCost() {
		// A spec value of -1 means "inherit the base cost".
		if (unitType.pathfindingCost != -1) {
			return unitType.pathfindingCost;
		}
		else {
			return super.getPathfindingCost();
		}
	}

	@Override
	public boolean canMove() {
		return !unitType.isBuilding;
	}

	@Override
	public GameImage getIcon() {
		// Units on team id -1 have no icon.
		if (team.id == -1) {
			return null;
		}
		return unitType.images[team.getColorIndex()];
	}

	@Override
	public boolean isAirborne() {
		return getMovementType() == MoveType.AIR;
	}

	@Override
	public boolean isWaterUnit() {
		return getMovementType() == MoveType.WATER;
	}

	@Override
	public boolean isHighAltitude() {
		// Only air units at posZ 4 or higher count; the same threshold selects render layer 5.
		return getMovementType() == MoveType.AIR && posZ >= 4.0F;
	}

	@Override
	public boolean isSunk() {
		return posZ <= -1.0F;
	}

	@Override
	public float getFireDelay() {
		return unitType.shootDelay;
	}

	@Override
	public float getMaxAttackRange() {
		return unitType.maxRange;
	}

	@Override
	public boolean isGroundUnit() {
		// Only the bomber attack type reports itself as non-ground.
		if (unitType.attackMovement == AttackType.bomber) {
			return false;
		}
		return true;
	}

	@Override
	public int getFireGroup(BaseUnit2 target) {
		// Buildings flagged targetsWeakUnits put targets whose pathfinding cost is below 20 into
		// group 17; everything else gets group 0.
		if (unitType.targetsWeakUnits && unitType.isBuilding && target.getPathfindingCost() < 20) {
			return 17;
		}
		return 0;
	}

	@Override
	public float getMaxSpeed() {
		return unitType.moveSpeed;
	}

	@Override
	public float getHitRadius() {
		return unitType.radius;
	}

	@Override
	public boolean isHidden() {
		return unitType.hidden;
	}

	@Override
	public float getMaxAmmo() {
		return unitType.energyMax;
	}

	@Override
	public float getMin_Range() {
		return unitType.minRange;
	}

	@Override
	public float getMovementTypeMass() {
		return unitType.mass;
	}

	@Override
	public MoveType getMovementType() {
		// Buildings report NONE whatever movement type the spec lists.
		if (unitType.isBuilding) {
			return MoveType.NONE;
		}
		return unitType.movementType;
	}

	@Override
	public float getMass() {
		return unitType.mass;
	}

	@Override
	public boolean canCarry(BaseUnit2 u) {
		// Requires transport slots, not unloading, spare room, not loading itself, and a
		// transportable unit.
		return unitType.transportSlots != 0 && !loading && carriedUnits.size() < unitType.transportSlots && u != this
				&& GameUtils.canBeTransported(u);
	}

	@Override
	public boolean tryLoadUnit(BaseUnit2 u) {
		if (!canCarry(u)) {
			return false;
		}
		addCarriedUnit(u);
		return true;
	}

	@Override
	public float getZoom() {
		return unitType.scaleImages;
	}

	@Override
	public float getSpread() {
		return unitType.aimOffsetSpread;
	}

	@Override
	public float getSightRange() {
		return unitType.sightRange;
	}

	/**
	 * Integer division of 40 by the interval, with 0 treated as 1. Example: amount 5 and interval
	 * 10 give 5 × 4 = 20; interval 30 gives 5 × 1 = 5; any interval above 40 gives 0.
	 */
	@Override
	public int getSalvoSize() {
		if (unitType.salvoInterval == 0) {
			return unitType.salvoAmount * (40 / 1);
		}
		return unitType.salvoAmount * (40 / unitType.salvoInterval);
	}

	@Override
	public boolean hasShadow() {
		return unitType.imageShadow != null;
	}

	@Override
	public PointF[] getPathPoints() {
		if (collisionPoints == null) {
			allocatePoints();
		}
		return collisionPoints;
	}

	@Override
	public float getRange() {
		return unitType.maxRange;
	}

	@Override
	public float getAcceleration() {
		return unitType.maxTurnSpeed;
	}

	@Override
	public int getPriority() {
		return unitType.priority;
	}

	@Override
	public Paint getPaint() {
		return super.getPaint();
	}

	@Override
	public GameImage getShadowImage() {
		return unitType.imageShadow;
	}

	@Override
	public GameImage getCurrentImage() {
		// Dead units show the wreck image, live ones their team-colour image.
		return dead ? unitType.imageWreck : unitType.teamColorImages[team.getColorIndex()];
	}

	@Override
	public RectF getWorldRect() {
		Game game = Game.getInstance();
		RectF bounds = super.getWorldRect();
		// Shifts the base bounds by the spec's image offset.
		bounds.offset(unitType.imageOffsetX, unitType.imageOffsetY);
		return bounds;
	}

	@Override
	public float getReloadTime(int turretIndex) {
		TurretSpec info = unitType.turrets[turretIndex];
		// A per-turret turnSpeed overrides the unit-wide turretTurnSpeed.
		if (info.turnSpeed != null) {
			return info.turnSpeed.floatValue();
		}

		return unitType.turretTurnSpeed;
	}

	@Override
	public UnitType getUnitType() {
		return unitType;
	}

	@Override
	public boolean isBuilding() {
		return unitType.isBuilding;
	}

	@Override
	public boolean isFlammable() {
		return unitType.flammable;
	}

	@Override
	public boolean canFireTurret(int turretIndex) {
		TurretSpec info = unitType.turrets[turretIndex];
		// An energyCost of 0 or less never blocks firing; a positive cost needs that much energy
		// on hand.
		return info.canShoot && (info.energyCost <= 0 || info.energyCost <= energy) && !outOfAmmo;
	}

	@Override
	public float getTurretAngle() {
		// Units without a turret image report 0; with the body locked to the main turret, turret
		// 0's angle plus 90 is used.
		if (unitType.imageTurret == null) {
			return 0;
		}
		if (unitType.lockBodyRotationWithMainTurret) {
			return turretAngles[0] + 90;
		}
		return super.getTurretAngle();
	}

	@Override
	public float getTurretBaseAngle(int turretIndex) {
		TurretSpec info = unitType.turrets[turretIndex];

		// The idle direction is relative to the body, so it turns with the unit.
		return info.idleDir + angle;
	}

	@Override
	public float getTurretDamage(int turretIndex) {
		return unitType.turrets[turretIndex].damage;
	}

	@Override
	public float getTurretSize(int turretIndex) {
		TurretSpec info = unitType.turrets[turretIndex];
		if (info.size != null) {
			return info.size.floatValue();
		}

		return unitType.turretSize;
	}

	@Override
	public float getShootDelay(int turretIndex) {
		TurretSpec info = unitType.turrets[turretIndex];

		// A negative per-turret delay falls back to the unit-wide shootDelay.
		if (info.delay >= 0) {
			return info.delay;
		}
		return unitType.shootDelay;
	}

	@Override
	public boolean canAttack() {
		return unitType.canAttack;
	}

	@Override
	public int getSlotCount() {
		return unitType.turrets.length;
	}

	@Override
	public boolean isBusy() {
		return !turretController.isBusy();
	}

	@Override
	public boolean isRangeLimited() {
		return unitType.isMelee;
	}

	@Override
	public boolean isReady() {
		return carriedUnits.size() > unitType.transportSlots;
	}

	@Override
	public boolean isDetectable() {
		return unitType.detectable;
	}

	@Override
	public boolean isCloaked() {
		return unitType.stealthy;
	}

	@Override
	public boolean isUnloading() {
		return loading;
	}

	@Override
	public boolean showsRange() {
		return unitType.showRange;
	}

	@Override
	public boolean usesCharge() {
		// A nanoRange of -1 turns off the charge and segment behaviour used in update and draw.
		return unitType.nanoRange != -1;
	}

	/**
	 * Live units pick a frame from the animation index plus, when directional strides are set, a
	 * facing slot. Example: 45-degree units, start 0 and angle -90 give (−90 − 22.5) / 45 = −2.5,
	 * truncated to −2; 8 slots make −2 % 8 = −2, corrected to 6.
	 */
	@Override
	public Rect getBounds(boolean base) {
		if (base) {
			return super.getBounds(base);
		}
		if (!dead) {
			int left = frameIndex;
			int top = 0;
			// pick the sprite frame matching the current facing direction
			if (unitType.animationDirectionUnits > 0 && (unitType.animationDirectionStrideX > 0 || unitType.animationDirectionStrideY > 0)) {
				int direction = (int) ((angle - unitType.animationDirectionStarting - (unitType.animationDirectionUnits * 0.5F)) / unitType.animationDirectionUnits);
				int directCount = (int) (360.0F / unitType.animationDirectionUnits);
				// Java's % keeps the dividend's sign, so negative results are shifted back into
				// 0..count−1.
				direction %= directCount;
				if (direction < 0) {
					direction += directCount;
				}
				if (unitType.animationDirectionStrideX > 0) {
					left += unitType.animationDirectionStrideX * direction;
				}
				if (unitType.animationDirectionStrideY > 0) {
					top += direction * unitType.animationDirectionStrideY;
				}
			}
			// Frame indices become pixel offsets here.
			left *= frameWidth;
			left += 0;
			top *= frameHeight;
			top += 0;
			frameRect.set(left, top, left + frameWidth, top + frameHeight);
			return frameRect;
		}
		else {
			return super.getBounds(base);
		}
	}

	@Override
	public int getFireGroupIndex(int turretIndex) {
		return unitType.turrets[turretIndex].fireGroup;
	}

	@Override
	public boolean canEnterZone() {
		// Each condition is evaluated against this unit.
		return unitType.enterZoneCondition.evaluate(this);
	}

	@Override
	public boolean canExitZone() {
		return unitType.exitZoneCondition.evaluate(this);
	}

	@Override
	public boolean canPlace() {
		return unitType.placeCondition.evaluate(this);
	}

	@Override
	public boolean canRepair() {
		return unitType.repairCondition.evaluate(this);
	}

	@Override
	public void onRemove() {
		// Carried units are released before the base removal runs.
		releaseCarriedUnits();
		super.onRemove();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		// A dead unit above ground falls with a speed that grows by 0.06 per time unit.
		if (dead) {
			if (posZ > 0.0F) {
				sinkSpeed += deltaTime * 0.06F;
				posZ -= deltaTime * sinkSpeed;
			}
			else {
				if (wreckOnGround == null) {
					wreckOnGround = isOverWater();
				}
				if (wreckExplodes == null) {
					wreckExplodes = isOnDeepWater();
				}
				if (!wreckSpawned) {
					wreckSpawned = true;
					// Impact effects play only for a fall faster than 0.3; a slow descent lands
					// silently.
					if (sinkSpeed > 0.3) {
						if (wreckOnGround) {
							explode(ExplosionSize.verysmall);
							if (wreckExplodes) {
								Game.getInstance().effects.createSplash(posX, posY, angle);
							}
						}
						else {
							explode(ExplosionSize.small);
						}
					}
					sinkSpeed = 0.0F;
				}
				else if (wreckOnGround) {
					if (posZ > -10.0F) {
						sinkSpeed += 0.0008F * deltaTime;
						posZ -= deltaTime * sinkSpeed;

						if (wreckExplodes) {
							smokeTimer += deltaTime;
							if (smokeTimer > 30) {
								smokeTimer = 0;
								if (isVisibleTo(Game.getInstance())) {
									Particle smoke = Game.getInstance().effects.addSmoke(posX, posY, posZ, angle);
									if (smoke != null) {
										smoke.xSpeed = 0.0F;
										smoke.ySpeed = -0.1F;
									}
								}
							}
						}
					}
				}
				else {
					posZ = 0.0F;
				}
			}
		}
		// Self-building clamps at 1 so progress never overshoots.
		if (unitType.selfBuildRate != 0 && !dead && buildProgress < 1.0F) {
			buildProgress += unitType.selfBuildRate * deltaTime;
			if (buildProgress > 1.0F) {
				buildProgress = 1.0F;
			}
		}
		// Everything below runs only for live, active units.
		if (!dead && isActive()) {
			if (unitType.selfRegenRate != 0 && health < maxHealth) {
				health += unitType.selfRegenRate * deltaTime;
				if (health > maxHealth) {
					health = maxHealth;
				}
			}
			// Energy refills up to energyMax; only overshooting clears outOfAmmo.
			if (unitType.energyMax != 0.0F) {
				if (energy < unitType.energyMax) {
					energy += unitType.energyRegen * deltaTime;
				}
				if (energy > unitType.energyMax) {
					energy = unitType.energyMax;
					outOfAmmo = false;
				}
			}
			// Deflection first decays exponentially by 0.98 per time unit, then linearly. Example:
			// 40 with delta 1 and rate 1 becomes 39.2, then 38.2.
			if (maxShield != 0.0F) {
				shield = MathUtil.moveTowards(shield, maxShield, unitType.shieldRegen * deltaTime);
				if (shieldDeflection != 0.0F) {
					shieldDeflection *= MathUtil.pow(0.98F, deltaTime);
					shieldDeflection = MathUtil.moveTowards(shieldDeflection, 0.0F, unitType.shieldDeflectionDisplayRate * deltaTime);
					if (shieldDeflection > 50.0F) {
						shieldDeflection = 50.0F;
					}
				}
			}
			if (isActive()) {
				// The production queue advances, and units with a nano range refresh their build
				// segments.
				this.turretController.updateQueue(deltaTime);
				if (unitType.nanoRange != -1) {
					Builder.updateSegments(deltaTime, this);
				}
			}
			// Subtracting keeps the remainder. Example: interval 10 and timer 9.5 plus delta 1
			// reach 10.5, pay once and leave 0.5. At most one payment is made per tick.
			if (unitType.salvoAmount != 0) {
				salvoTimer += deltaTime;
				if (salvoTimer > unitType.salvoInterval) {
					salvoTimer = salvoTimer - unitType.salvoInterval;
					team.addCredits(unitType.salvoAmount);
				}
			}
			// The fire animation steps one frame each time the timer passes animationAttackSpeed;
			// once the index passes fireAnimEnd it stops, and the move or idle loop below resets
			// the index.
			if (animating) {
				if (unitType.fireAnimEnd != -1) {
					frameTimer += deltaTime;
					if (frameTimer > unitType.animationAttackSpeed) {
						frameIndex++;
						frameTimer = 0.0F;
					}
					if (frameIndex < unitType.fireAnimStart) {
						frameIndex = unitType.fireAnimStart;
					}
					if (frameIndex > unitType.fireAnimEnd) {
						animating = false;
					}
				}
				else {
					animating = false;
				}
			}
			// The move and idle loops wrap back to their start frame after their end frame.
			if (!animating) {
				if (isMoving()) {
					if (unitType.animationMovingEnd != -1) {
						frameTimer += deltaTime;
						if (frameTimer > unitType.animationMovingSpeed) {
							frameIndex++;
							frameTimer = 0.0F;
						}
						if (frameIndex < unitType.moveAnimStart) {
							frameIndex = unitType.moveAnimStart;
						}
						if (frameIndex > unitType.animationMovingEnd) {
							frameIndex = unitType.moveAnimStart;
						}
					}
				}
				else if (unitType.animationIdleEnd != -1) {
					frameTimer += deltaTime;
					if (frameTimer > unitType.animationIdleSpeed) {
						frameIndex++;
						frameTimer = 0.0F;
					}
					if (frameIndex < unitType.idleAnimStart) {
						frameIndex = unitType.idleAnimStart;
					}
					if (frameIndex > unitType.animationIdleEnd) {
						frameIndex = unitType.idleAnimStart;
					}
				}
			}
			// Unloading waits while the carrier is over water or moving. Every 30 time units the
			// last carried unit is dropped, on the alternate side when the count is even; if the
			// drop fails, the unit goes back on the list for the next attempt.
			if (unitType.transportSlots > 0 && loading && !isOverWater() && !isMoving()) {
				loadTimer = MathUtil.countdown(loadTimer, deltaTime);
				if (loadTimer == 0.0F) {
					loadTimer = 30;
					if (carriedUnits.size() == 0) {
						loading = false;
					}
					else {
						boolean alt = carriedUnits.size() % 2 == 0;
						BaseUnit2 u = carriedUnits.remove(carriedUnits.size() - 1);
						if (!Hovercraft.unloadInto(this, u, alt)) {
							carriedUnits.add(u);
						}
						if (carriedUnits.size() == 0) {
							loading = false;
						}
					}
				}
			}
			if (!isMoving()) {
				idleTime += deltaTime;
			}
			else {
				idleTime = 0.0F;
			}
			// Hover and water units bob around targetHeight. Example: posZ 0, target 5, drift 0
			// gives rate min(0.04 + 0.2, 0.075 + 0.1) = 0.175 per time unit.
			if ((unitType.movementType == MoveType.HOVER || unitType.movementType == MoveType.WATER)
					&& (unitType.targetHeight != 0.0F || unitType.targetHeightDrift != 0.0F)) {
				bobAngle += 2.0F * deltaTime;
				if (bobAngle > 360.0F) {
					bobAngle -= 360.0F;
				}
				float desz = unitType.targetHeight + (MathUtil.sin(bobAngle) * unitType.targetHeightDrift);
				float rate = MathUtil.min(MathUtil.abs(posZ - 2.0F) * 0.05F * 0.4F + 0.2F, MathUtil.abs(posZ - desz) * 0.05F * 0.3F + 0.1F);
				posZ = MathUtil.moveTowards(posZ, desz, rate * deltaTime);
			}
			// Flying units descend toward height 2 once idle for more than 3 time units away from
			// water; otherwise they bob like hover units.
			if (unitType.movementType == MoveType.AIR) {
				boolean landed = isOverWater();
				bobAngle += 2.0F * deltaTime;
				if (bobAngle > 360.0F) {
					bobAngle -= 360.0F;
				}
				boolean flag1 = isHighAltitude();
				boolean doLand = unitType.landOnGround && !isMoving() && !landed && idleTime > 3.0F;
				if (doLand && unitType.landOnGroundOnlyIdle) {
					doLand = !isOverWater();
				}
				if (doLand) {
					float rate = MathUtil.abs(posZ - 2.0F) * 0.05F * 0.4F + 0.2F;
					posZ = MathUtil.moveTowards(posZ, 2.0F, rate * deltaTime);
				}
				else {
					float desz = unitType.targetHeight + (MathUtil.sin(bobAngle) * unitType.targetHeightDrift);
					float rate = MathUtil.min(MathUtil.abs(posZ - 2.0F) * 0.05F * 0.4F + 0.2F, MathUtil.abs(posZ - desz) * 0.05F * 0.3F + 0.1F);
					posZ = MathUtil.moveTowards(posZ, desz, rate * deltaTime);
				}
				// The layer is recomputed only when the high-altitude state (posZ >= 4) flips.
				if (flag1 != isHighAltitude()) {
					if (isHighAltitude()) {
						renderLayer = 5;
					}
					else if (hasCarrySlots()) {
						renderLayer = 3;
					}
					else {
						renderLayer = 2;
					}

				}
			}
		}
	}

	@Override
	public void setPosition(PointF targetPoint) {
		// Keeps the caller's PointF reference itself, so later changes to that object move the
		// rally point.
		this.turretController.rallyPoint = targetPoint;
	}

	@Override
	public void onAction(UiAction action) {
		this.turretController.enqueue(action);
	}

	@Override
	public void onActionToggle(UiAction order, boolean sfx) {
		// Unload and stop-unload are handled here only for transports; every other order goes to
		// the controller and then to the base class.
		if (order == Hovercraft.unloadAction) {
			if (unitType.transportSlots != 0) {
				loading = true;
				loadTimer = 30;
			}
		}
		else if (order == Hovercraft.stopUnloadAction) {
			if (unitType.transportSlots != 0) {
				loading = false;
			}
		}
		else {
			this.turretController.insert(order, sfx);
			super.onActionToggle(order, sfx);
		}
	}

	/**
	 * The controller produces a unit, which is placed at the spec's exit offset. A non-building
	 * then tries to unload it; if that fails, or this unit is high up, the new unit is carried
	 * while slots remain.
	 */
	@Override
	public void applyOrder(ShotEvent shotEvent) {
		BaseUnit2 u = this.turretController.applyEntry(shotEvent, 20, useAltSide);
		if (u != null) {
			u.posX = posX + unitType.exitX;
			u.posY = posY + unitType.exitY;
			if (!unitType.isBuilding) {
				boolean slot = Hovercraft.unloadInto(this, u, useAltSide);
				if (isHighAltitude() || !slot) {
					if (carriedUnits.size() < unitType.transportSlots) {
						addCarriedUnit(u);
					}
				}
			}
			useAltSide = !useAltSide;
		}
	}

	/**
	 * Filters run in order: fireCondition, then the not-touching-water filter for targets outside
	 * water, then exactly one of the flying, sunk or land filters. Each uses the turret's override
	 * when set and the unit-wide filter otherwise.
	 */
	@Override
	public void fireWeapon(BaseUnit2 target, int turretIndex) {
		TurretSpec turret = unitType.turrets[turretIndex];

		boolean okToFire = true;
		if (turret.canShoot) {
			if (turret.fireCondition != null) {
				okToFire = turret.fireCondition.evaluate(this);
			}
			if (okToFire && !target.isInWater()) {
				okToFire = turret.attackNotTouchingWater != null ? turret.attackNotTouchingWater.evaluate(this) : unitType.notTouchingWaterAttackFilter.evaluate(this);
			}
			if (okToFire) {
				if (target.isHighAltitude()) {
					okToFire = turret.attackFlying != null ? turret.attackFlying.evaluate(this) : unitType.flyingAttackFilter.evaluate(this);
				}
				else if (target.isSunk()) {
					okToFire = turret.attackUnderwater != null ? turret.attackUnderwater.evaluate(this) : unitType.underwaterAttackFilter.evaluate(this);
				}
				else {
					okToFire = turret.attackLand != null ? turret.attackLand.evaluate(this) : unitType.landAttackFilter.evaluate(this);
				}
			}
		}
		else {
			okToFire = false;
		}

		if (!okToFire) {
			return;
		}
		// turrets linked to this one get their reload reset
		for (int i = 0; i < unitType.turrets.length; i++) {
			TurretSpec w = unitType.turrets[i];
			if (w != null) {
				if (i != turretIndex && w.linkDelayWithTurret != null && w.linkDelayWithTurret.intValue() == turretIndex + 1) {
					if (reloadTimers[i] < 9000 - getShootDelay(turretIndex) * 0.5F) {
						reloadTimers[i] = 0.0F;
					}
				}
			}
		}
		if (unitType.fireAnimEnd != -1) {
			animating = true;
			frameIndex = unitType.fireAnimStart;
		}
		// Energy is spent after the checks pass.
		if (turret.energyCost > 0) {
			energy -= turret.energyCost;
			if (energy < turret.energyCost && unitType.energyNeedsToRechargeToFull) {
				outOfAmmo = true;
			}
		}
		// The projectile spawns at the barrel position but records the muzzle origin.
		// Ground-targeting shots aim at the target's intercept point; the rest keep the target
		// unit.
		ProjectileSpec ps = unitType.projectiles[turret.projectile];
		PointF muzzlePoint = getTurretOrigin(turretIndex);
		PointF barrelPoint = getTurretPosition(turretIndex);
		Projectile p = Projectile.create(this, barrelPoint.x, barrelPoint.y, posZ);
		p.damage = ps.directDamage;
		p.areaDamage = ps.areaDamage;
		p.areaRadius = ps.areaRadius;
		p.instant = ps.instant;
		p.lifetime = ps.life;
		p.speed = ps.speed;
		p.hasTrail = ps.trailEffect;
		p.targetGround = ps.targetGround;
		if (p.targetGround) {
			p.aimAtPoint = true;
			PointF lead = target.getInterceptPoint(barrelPoint.x, barrelPoint.y, p.speed, p.lifetime,
					unitType.maxRange);
			p.targetX = lead.x;
			p.targetY = lead.y;
		}
		else {
			p.target = target;
		}
		p.originX = muzzlePoint.x;
		p.originY = muzzlePoint.y;

		p.explodeOnHit = ps.largeHitEffect;
		p.scale = ps.drawSize;

		// Spec values of -1 leave the projectile's own defaults for size and fade time.
		if (ps.size != -1.0F) {
			p.size = ps.size;
		}
		if (ps.fadeTime != -1.0F) {
			p.fadeTime = ps.fadeTime;
		}
		Game g = Game.getInstance();
		if (turret.effectId != null) {
			g.effects.addFlash(barrelPoint.x, barrelPoint.y, posZ, turret.effectId.intValue());
		}
		if (turret.flashType != null) {
			Particle effect = null;
			if ("small".equalsIgnoreCase(turret.flashType)) {
				effect = g.effects.addFlash(barrelPoint.x, barrelPoint.y, posZ,
						turretAngles[turretIndex]);
			}
			else if ("large".equalsIgnoreCase(turret.flashType)) {
				effect = g.effects.addFlash(barrelPoint.x, barrelPoint.y, posZ,
						turretAngles[turretIndex]);
			}
			if (effect != null) {
				effect.xSpeed += velX;
				effect.ySpeed += velY;
			}
		}
		if (turret.shootSound != null) {
			EffectLibrary.play(turret.shootSound, turret.shootSoundVolume, barrelPoint.x, barrelPoint.y);
		}
		// Units flagged dieOnAttack die right after their shot is set up.
		if (unitType.dieOnAttack) {
			die();
		}
	}

	/**
	 * The leading 4 is this class's format version; readState must read fields in exactly this
	 * order, before the base state.
	 */
	@Override
	public void writeState(DataWriter w) throws IOException {
		w.writeInt(4);
		w.writeFloat(bobAngle);
		w.writeFloat(loadTimer);
		w.writeBoolean(loading);
		w.writeInt(carriedUnits.size());
		Iterator<BaseUnit2> iterator = carriedUnits.iterator();
		while (iterator.hasNext()) {
			w.writeUnit(iterator.next());
		}
		w.writeBoolean(useAltSide);
		w.writeFloat(salvoTimer);
		w.writeFloat(sinkSpeed);
		w.writeFloat(idleTime);
		w.writeBoolean(outOfAmmo);
		super.writeState(w);
	}

	/**
	 * Fields are read only from streams of version 32 or later, and the inner version decides
	 * which later fields exist: 1 adds useAltSide, 2 salvoTimer, 3 sinkSpeed and idleTime, 4
	 * outOfAmmo. Carried units that cannot be resolved are skipped.
	 */
	@Override
	public void readState(DataReader r) throws IOException {
		if (r.version >= 32) {
			int version = r.stream.readInt();
			bobAngle = r.stream.readFloat();
			loadTimer = r.stream.readFloat();
			loading = r.stream.readBoolean();
			carriedUnits.clear();
			int count = r.stream.readInt();
			for (int i = 0; i < count; i++) {
				BaseUnit2 u = r.readUnit(ReadMode.warn);
				if (u != null) {
					carriedUnits.add(u);
				}
			}
			if (version > 0) {
				useAltSide = r.stream.readBoolean();
			}
			if (version >= 2) {
				salvoTimer = r.stream.readFloat();
			}
			if (version >= 3) {
				sinkSpeed = r.stream.readFloat();
				idleTime = r.stream.readFloat();
			}
			if (version >= 4) {
				outOfAmmo = r.stream.readBoolean();
			}
		}
		super.readState(r);
	}

	/**
	 * The unit drops to layer 0, becomes unselectable and releases its cargo before the death
	 * effects run. It returns true only when the spec has a wreck image to show.
	 */
	@Override
	public boolean tryRemove() {
		boolean hasWreck = false;

		Game g = Game.getInstance();
		renderLayer = 0;
		selectable = false;
		releaseCarriedUnits();
		if (unitType.isBio) {
			EffectLibrary.play(EffectLibrary.explosion, 0.8F, posX, posY);
			if (!isHighAltitude()) {
				Wreckage.create(this);
			}
			if (unitType.dieOnAttack) {
				explode(ExplosionSize.large);
			}
		}
		else if (!isHighAltitude()) {
			explode(ExplosionSize.small);
		}
		else {
			g.effects.createExplosion(posX, posY, posZ);
		}
		if (unitType.imageWreck != null) {
			currentImage = unitType.imageWreck;
			hasWreck = true;
		}
		return hasWreck;
	}

	@Override
	public String getCommandName() {
		// Transports expose the unload command name.
		if (unitType.transportSlots != 0) {
			return Hovercraft.unloadAction.getName();
		}
		return super.getCommandName();
	}

	@Override
	public int getLoadedCount() {
		return carriedUnits.size();
	}

	@Override
	public String getTypeName(UnitType ot) {
		return this.turretController.labelFor(ot);
	}

	@Override
	public GameImage getTurretImage(final int i) {
		// Turrets with visibility -1 draw nothing; otherwise team-coloured turret images take
		// priority over the plain one.
		if (unitType.turrets[i].visibility == -1) {
			return null;
		}
		if (unitType.turretTeamColorImages != null) {
			return unitType.turretTeamColorImages[team.getColorIndex()];
		}
		return unitType.imageTurret;
	}

	@Override
	public void drawOverlay(float delta) {
		super.drawOverlay(delta);
		// Nano segments draw only while the unit is alive.
		if (!dead) {
			if (unitType.nanoRange != -1) {
				Builder.drawSegments((Drawable) this);
			}
		}
	}

	/**
	 * Stops as soon as the base draw reports nothing drawn.
	 */
	@Override
	public boolean draw(float delta) {
		boolean result = false;
		if (super.draw(delta)) {
			result = true;
		}
		else {
			return false;
		}
		Game game = Game.getInstance();

		GameUtils.updateAnimation(this);
		if (unitType.nanoRange != -1 && !dead) {
			// The charge glyph is scaled by discharge timer 0 divided by turret 0's damage, and is
			// skipped at 0.
			float angle = this.dischargeTimer[0] / getTurretDamage(0);
			if (angle != 0.0F) {
				PointF barrel = getTurretPosition(0);
				game.graphics.save();
				game.graphics.translate(barrel.x - game.viewX, barrel.y - game.viewY
						- posZ);
				game.graphics.scale(angle, angle);
				if (isReclaiming()) {
					game.graphics.drawImage(
							Builder.dechargeImage,
							0.0F, 0.0F, null);
				}
				else {
					game.graphics.drawImage(
							Builder.chargeImage,
							0.0F, 0.0F, null);
				}
				game.graphics.restore();
			}
		}
		// The bubble shows only while the shield holds and shieldFlash is 0.
		if (!dead && (shield > 0) && (shieldFlash == 0)) {
			GameImage bt = unitType.shieldImage;
			if (bt != null) {
				float fade;
				// Deflection-only alpha: 0.5 × min(d, 50)/50 plus 0.2 × min(d, 5)/5; d = 10 gives
				// 0.1 + 0.2 = 0.3, alpha 76. Otherwise, a full shield with no deflection gives
				// 0.09 + 0.4 = 0.49, alpha 124.
				if (unitType.shieldDisplayOnlyDeflection) {
					fade = 0.0F;
					fade += MathUtil.min(shieldDeflection, 50.0F) / 50.0F * 0.5F;
					float local_shieldDeflection = shieldDeflection;
					if (local_shieldDeflection > 5.0F) {
						local_shieldDeflection = 5.0F;
					}
					fade += local_shieldDeflection / 5.0F * 0.2F;
				}
				else {
					fade = 0.09F;
					fade += shield / maxShield * 0.4F;

					fade += MathUtil.min(shieldDeflection, 50.0F) / 50.0F * 0.5F;
				}
				if (fade > 0.0F) {
					if (fade > 1.0F) {
						fade = 1.0F;
					}
					whitePaint.setARGB(
							(int) (fade * 255.0F), 255, 255, 255);
					float x = (posX) - game.viewX;
					float y = (posY) - game.viewY - posZ;
					// Scales the bubble to the unit radius; radius 20 gives 40 / 87 × 1.25 ≈
					// 0.575.
					float s = ((radius * 2) / 87.0F) * 1.25F;
					game.graphics.save();
					game.graphics.scaleAround(s, s, x, y);

					game.graphics
							.drawImageRotated(bt, x, y, getTurretAngle() - 90, whitePaint);
					game.graphics.restore();
				}
			}
		}
		return result;
	}

	/**
	 * The back image is culled against the screen, drawn from frame 0 and scaled around the unit's
	 * centre when scaleImages is not 1.
	 */
	@Override
	public void drawBelow(float delta) {
		super.drawBelow(delta);
		if (unitType.imageBack != null) {
			Game game = Game.getInstance();
			float x = posX - game.viewX;
			float y = posY - game.viewY - posZ;
			destRect.set(x - halfWidth, y - halfHeight, x + halfWidth, y
					+ halfHeight);
			if (RectF.intersects(game.screenRect, destRect)) {
				float scale = unitType.scaleImages;
				if (scale != 1.0F) {
					game.graphics.save();
					game.graphics.scaleAround(scale, scale, x, y);
				}
				srcRect.set(0, 0, frameWidth, frameHeight);
				game.graphics.drawImageRect(unitType.imageBack, srcRect, destRect,
						super.getPaint());
				if (scale != 1.0F) {
					game.graphics.restore();
				}
			}
		}
	}

	@Override
	public void onDeactivate(UiAction order, boolean animate) {
		this.turretController.remove(order, animate);
	}

	@Override
	public void drawSelectionRing(float delta) {
		// The rally line is drawn only for the player's own selected units.
		if (selected && this.turretController.rallyPoint != null) {
			Game game = Game.getInstance();
			if (team == game.playerTeam) {
				float x1 = (int) (posX - game.viewX);
				float y1 = (int) (posY - game.viewY);
				float x2 = (int) (this.turretController.rallyPoint.x - game.viewX);
				float y2 = (int) (this.turretController.rallyPoint.y - game.viewY);
				game.graphics.drawLine(x1, y1, x2, y2,
						TurretColors.rallyPaint);
			}
		}
		super.drawSelectionRing(delta);
		// The range circle appears only when showRange is set and maxRange exceeds 180.
		if (unitType.maxRange > 180 && unitType.showRange) {
			GameUtils.drawRange(this, unitType.maxRange);
		}
	}
}
