/*
 * A nuke launcher building that keeps a count of stored nukes. Each applied order whose unit type
 * equals the build action's id adds one, and each launch removes one. The launch action aimed at a
 * point at least 500 units away fires an arcing, homing, interceptable projectile with area damage
 * 4000 over radius 250, together with flashes and a sound; a closer target only posts a message to
 * the local player. The count is written before the parent state and must be read back in the same
 * order. Team-coloured images are built by loadImages and chosen by the team's colour index.
 */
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
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.io.IOException;
import java.util.ArrayList;

public final class NukeLauncher extends TurretColors {
	/**
	 * loadImages fills this array; until then all eight slots are null, so a launcher built before
	 * loading starts with a null image.
	 */
	static GameImage[] nukeFrames = new GameImage[8];
	static GameImage deadImage = null;
	int nukesLeft;

	static GameImage iconImage = null;
	static GameImage[] iconFrames = new GameImage[8];
	static UiAction nukeAbility = new LaunchNukeAction();
	static UiAction unitAbility = new BuildNukeAction();
	/**
	 * One list is shared by every launcher, and getActions hands out this same list, so changing
	 * it changes the actions of all launchers.
	 */
	static ArrayList abilityList;

	static {
		abilityList = new ArrayList();
		abilityList.add(nukeAbility);
		abilityList.add(unitAbility);
	}

	public NukeLauncher(boolean setup) {
		super(setup);
		// Starts on the last team frame; getCurrentImage later picks the frame by the team's
		// colour.
		this.currentImage = nukeFrames[nukeFrames.length - 1];
		initImage(this.currentImage);
		this.radius = 40f;
		this.selectionRadius = this.radius;
		this.maxHealth = 1500f;
		this.health = this.maxHealth;
		// Footprint and selection area both span x -2..2 and y -1..1 around the building.
		this.footprintRect.set(-2, -1, 2, 1);
		this.selectionRect.set(-2, -1, 2, 1);
	}

	public static void loadImages() {
		Game game = Game.getInstance();
		deadImage = game.imageLoader.loadImage(R.drawable.nuke_launcher_dead);
		nukeFrames = Team.createTeamImages(game.imageLoader.loadImage(R.drawable.nuke_launcher));

		iconImage = game.imageLoader.loadImage(R.drawable.unit_icon_building);
		iconFrames = Team.createTeamImages(iconImage);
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
	public UnitType getUnitType() {
		return UnitId.NukeLaucher;
	}

	@Override
	public GameImage getIcon() {
		// A team with id -1 gets no icon; every other team indexes the colour frames.
		if (team.id == -1) {
			return null;
		}
		return iconFrames[team.getColorIndex()];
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
	public ArrayList getActions() {
		return abilityList;
	}

	@Override
	public void onHit(int dmg) {

	}

	@Override
	public PointF getTurretPosition(int i) {
		// Every turret index maps to the same point, 3 units off the centre (posY minus 3), and
		// the nuke launch uses it as the spawn point.
		tempPoint.set(posX, posY - 3);

		return tempPoint;
	}

	@Override
	public void fireWeapon(BaseUnit2 target, int i) {

	}

	PointF tempTarget = new PointF();
	Rect tempRect = new Rect();

	@Override
	public void onActionAt(UiAction action, boolean force, PointF target, BaseUnit2 targetUnit) {
		if (action == nukeAbility) {
			float x = target.x;
			float y = target.y;
			Game game = Game.getInstance();
			// With no nukes left the action does nothing, and no message is shown.
			if (this.nukesLeft > 0) {
				// Squared distances avoid a square root: a target 400 away gives 160000 < 250000
				// and is refused, while one 600 away gives 360000 and fires.
				if (MathUtil.distanceSq(this.posX, this.posY, x, y) < 500f * 500f) {
					// The refusal message appears only when the launcher belongs to the local
					// player's team.
					if (this.team == game.playerTeam) {
						game.hud.messages.addMessage("Nuke target too close");
					}

				} else {
					this.nukesLeft--;
					PointF lp = getTurretPosition(0);

					Projectile p = Projectile.create(this, lp.x, lp.y, 75f);
					p.scale = 1f;
					p.hasTrail = true;
					p.targetX = x;
					p.targetY = y;
					p.lifetime = 99999;
					p.speed = 2.7f;
					p.color = Color.argb(255, 225, 225, 225);
					p.arcHeight = 300f;
					p.hasSmoke = true;
					p.homing = true;

					p.interceptable = true;

					// The blast damages everything inside radius 250, so hitting the target
					// exactly is not needed.
					p.areaDamage = 4000;
					p.areaRadius = 250f;


					game.effects.addFlash(lp.x, lp.y, this.posZ, -1127220);

					Particle muzzleFlash = game.effects.addFlash(lp.x, lp.y, 0, -1);
					if (muzzleFlash != null) {
						muzzleFlash.scale = 0.5f;
						muzzleFlash.growth = 2.1f;
						muzzleFlash.life = 2;
						muzzleFlash.angle = 90f;
					}

					EffectLibrary.play(EffectLibrary.nukeEffect, 0.25f, 0.8f, lp.x, lp.y);

				}
			}
		} else {
			super.onActionAt(action, force, target, targetUnit);
		}

	}

	@Override
	public void applyOrder(ShotEvent e) {
		// Each matching order adds exactly one nuke. Orders for other types are ignored and not
		// passed to the parent.
		if (e.unitType.equals(unitAbility.getId())) {
			this.nukesLeft++;
		}
	}

	@Override
	public void writeState(DataWriter out) throws IOException {
		// The nuke count goes first; readState reads it first, and if either order changes every
		// later field is misread.
		out.writeInt(this.nukesLeft);
		super.writeState(out);
	}

	@Override
	public void readState(DataReader in) throws IOException {
		this.nukesLeft = in.stream.readInt();
		super.readState(in);
	}

	@Override
	public boolean isAirborne() {
		return false;
	}

	@Override
	public GameImage getShadowImage() {
		return null;
	}

	@Override
	public String getUpgradeKey() {
		return "-1";
	}

	@Override
	public GameImage getCurrentImage() {
		// A dead launcher shows the shared wreck image whatever its team.
		if (this.dead) {
			return deadImage;
		}
		return nukeFrames[this.team.getColorIndex()];
	}

	@Override
	public boolean onDeath() {
		Game game = Game.getInstance();
		game.effects.createExplosion(this.posX, this.posY, this.posZ);

		this.currentImage = deadImage;
		this.renderLayer = 0;
		this.alive = false;

		EffectLibrary.play(EffectLibrary.explosion, 0.8f, this.posX, this.posY);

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
