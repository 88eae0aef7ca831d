package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.effects.EffectLibrary;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Building that stores nukes produced by unitAbility and fires them through nukeAbility. nukesLeft
 * is saved and restored with the unit state.
 */
public final class NukeLauncher extends TurretColors {
	static GameImage[] nukeFrames = new GameImage[8];
	static GameImage deadImage = null;
	int nukesLeft;

	static GameImage iconImage = null;
	static GameImage[] iconFrames = new GameImage[8];
	static UiAction nukeAbility = new LaunchNukeAction();
	static UiAction unitAbility = new BuildNukeAction();
	static ArrayList abilityList;

	static {
		abilityList = new ArrayList();
		abilityList.add(nukeAbility);
		abilityList.add(unitAbility);
	}

	public NukeLauncher(boolean setup) {
		super(setup);
		// Starts on the last split frame; getImage later picks the frame by team index.
		this.image = nukeFrames[nukeFrames.length - 1];
		setImage(this.image);
		this.health = 40f;
		this.maxHealth = this.health;
		this.sightRange = 1500f;
		this.displaySightRange = this.sightRange;
		this.footprintRect.set(-2, -1, 2, 1);
		this.selectionRect.set(-2, -1, 2, 1);
	}

	public static void loadImages3() {
		Game game = Game.getInstance();
		deadImage = game.imageLoader.loadImage(R.drawable.nuke_launcher_dead);
		// splitFrames replaces the 8-slot arrays. An instance created before this runs gets a null
		// frame from the constructor.
		nukeFrames = Team.splitFrames(game.imageLoader.loadImage(R.drawable.nuke_launcher));

		iconImage = game.imageLoader.loadImage(R.drawable.unit_icon_building);
		iconFrames = Team.splitFrames(iconImage);
	}

	@Override
	public void update(float speed) {
		super.update(speed);

		if (this.isBuilt()) {
			if (this.dead == true) {
			}
		}

	}

	@Override
	public UnitType getType() {
		return UnitId.NukeLaucher;
	}

	@Override
	public GameImage getIconImage() {
		// A team with colorIndex -1 gets no icon, and iconFrames is not indexed.
		if (team.colorIndex == -1) {
			return null;
		}
		return iconFrames[team.getTeamIndex()];
	}

	@Override
	public float getBuildProgress() {
		float p = super.getBuildProgress();

		return p;
	}

	@Override
	public float getCostFor(int type) {
		return 4f;
	}

	@Override
	public float getSpeed(int speedId) {
		return 1f;
	}

	@Override
	public ArrayList getAbilities() {
		return abilityList;
	}

	@Override
	public void onHit(int dmg) {

	}

	@Override
	public PointF getLaunchPoint(int i) {
		// Returns the shared tempPoint, 3 above the unit centre. Read it before the next call
		// overwrites it.
		tempPoint.set(posX, posY - 3);

		return tempPoint;
	}

	@Override
	public void shoot(BaseUnit2 target, int i) {

	}

	PointF tempTarget = new PointF();
	Rect tempRect = new Rect();

	@Override
	public void fireAt(UiAction action, boolean force, PointF target, BaseUnit2 targetUnit) {
		if (action == nukeAbility) {
			float x = target.x;
			float y = target.y;
			Game game = Game.getInstance();
			// With no nukes stored, the order is dropped without a message.
			if (this.nukesLeft > 0) {
				// Minimum range is 500, compared squared to avoid a square root. A target 400 away
				// gives 160000 < 250000 and is refused.
				if (MathUtil.distanceSquared(this.posX, this.posY, x, y) < 500f * 500f) {
					if (this.team == game.localTeam) {
						game.hud.messages.addMessage("Nuke target too close");
					}

				} else {
					// Decremented only once the shot is accepted, so a refused, too-close target
					// keeps the nuke.
					this.nukesLeft--;
					PointF lp = getLaunchPoint(0);

					Projectile p = Projectile.create(this, lp.x, lp.y);
					p.lifetime = 10;
					p.hitMode = 0;
					p.flightMode = 1;
					p.splashMode = 1;
					p.scale = 1f;
					p.trail = true;
					p.detonateOnGround = true;
					p.targetX = x;
					p.targetY = y;
					p.maxTravel = 99999;
					p.gravity = 0.1f;
					p.speed = 2.7f;
					p.color = Color.argb(255, 225, 225, 225);
					p.arcHeight = 300f;
					p.airborne = true;
					p.smokeTrail = true;
					p.shadow = true;
					p.homing = true;

					p.armed = true;
					p.blastRadius = 80f;
					p.blastDamage = 100f;
					p.decay = 1.1f;

					p.damage = 4000;
					p.damageRadius = 250f;
					p.hitsAir = true;
					p.hitsGround = false;
					p.hitsBuildings = true;

					p.startHeight = 75f;
					// The missile starts 75 up, so it leaves from above the launcher.
					p.height = p.startHeight;

					game.particles.spawnParticles(lp.x, lp.y, this.altitude, -1127220);

					Particle muzzleFlash = game.particles.spawnParticle(lp.x, lp.y, 0, -1);
					if (muzzleFlash != null) {
						muzzleFlash.scale = 0.5f;
						muzzleFlash.growth = 2.1f;
						muzzleFlash.lifeFrames = 2;
						muzzleFlash.angle = 90f;
						muzzleFlash.baseAngle = muzzleFlash.angle;
					}

					game.effects.spawn(EffectLibrary.nukeEffect, 0.25f, 0.8f, lp.x, lp.y);

				}
			}
		} else {
			super.fireAt(action, force, target, targetUnit);
		}

	}

	@Override
	public void applyOrder(ShotEvent e) {
		// Each completed unitAbility order adds one nuke; all other orders are ignored.
		if (e.unitType.equals(unitAbility.getId())) {
			this.nukesLeft++;
		}
	}

	@Override
	public void writeState(DataWriter out) throws IOException {
		// nukesLeft is written before the parent state and read back in the same order. Keep both
		// methods in step.
		out.writeInt(this.nukesLeft);
		super.writeState(out);
	}

	@Override
	public void readState(DataReader in) throws IOException {
		this.nukesLeft = in.input.readInt();
		super.readState(in);
	}

	@Override
	public boolean isFlying() {
		return false;
	}

	@Override
	public GameImage getShadow() {
		return null;
	}

	@Override
	public String getConfigId() {
		return "-1";
	}

	@Override
	public GameImage getImage() {
		if (this.dead) {
			return deadImage;
		}
		return nukeFrames[this.team.getTeamIndex()];
	}

	@Override
	public boolean onDeath() {
		// Switches to the dead image and clears alive, then returns true.
		Game game = Game.getInstance();
		game.particles.spawnParticles(this.posX, this.posY, this.altitude);

		this.image = deadImage;
		this.deathTimer = 0;
		this.alive = false;

		game.effects.spawn(EffectLibrary.explosionEffect, 0.8f, this.posX, this.posY);

		return true;
	}

	@Override
	public boolean isLandable() {
		return false;
	}

	@Override
	public boolean draw(float aniLerp) {
		return super.draw(aniLerp);
	}

}
