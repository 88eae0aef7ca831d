/*
 * Naval factory building with two tiers: tier 1 offers an upgrade, and tier 2 switches to the
 * tier-2 build list and image. The upgrade arrives through applyOrder as an order whose unit type
 * equals the upgrade action's id. applyOrder then calls onHit(2), which raises the tier and
 * refreshes the image. The static images are shared by every instance and must be filled by
 * loadImages before getCurrentImage indexes the per-team arrays.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.SetRallyAction;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.actions.UnitAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.util.ArrayList;

public final class SeaFactory extends TurretColors {
	static GameImage seaFactoryImage = null;
	static GameImage seaFactoryT2Image = null;
	static GameImage seaFactoryOtherImage = null;
	/**
	 * Per-team colour variants indexed by team colour index; loadImages replaces these arrays
	 * wholesale.
	 */
	static GameImage[] seaFactoryImages = new GameImage[8];
	static GameImage[] seaFactoryT2Images = new GameImage[8];
	static GameImage seaFactoryDeadImage = null;
	/**
	 * One upgrade action shared by all sea factories; its id is the key that applyOrder compares
	 * and getUpgradeKey returns.
	 */
	static UiAction seaFactoryUpgrade = new SeaFactoryUpgrade();
	/**
	 * Current tier, 1 or 2, which selects the build list, the image and the upgrade key.
	 */
	int tier = 1;

	public SeaFactory(boolean buildAtRear) {
		super(buildAtRear);
		this.currentImage = seaFactoryImage;
		initImage(seaFactoryImage);
		this.radius = 45.0f;
		this.selectionRadius = this.radius;
		this.maxHealth = 1000.0f;
		this.health = this.maxHealth;
		this.renderLayer = 2;
		this.footprintRect.set(-1, -1, 1, 1);
		this.selectionRect.set(-1, -1, 1, 3);
	}

	public static strictfp void loadImages() {
		Game game = Game.getInstance();
		seaFactoryImage = game.imageLoader.loadImage(R.drawable.sea_factory);
		seaFactoryT2Image = game.imageLoader.loadImage(R.drawable.sea_factory_t2);
		seaFactoryDeadImage = game.imageLoader.loadImage(R.drawable.sea_factory_dead);
		seaFactoryImages = Team.createTeamImages(seaFactoryImage);
		seaFactoryT2Images = Team.createTeamImages(seaFactoryT2Image);
	}

	/**
	 * Appends the rally and upgrade actions to the given list, then the six ship types, in the
	 * order shown.
	 */
	public static strictfp void addBuildOptions(ArrayList arrayList) {
		arrayList.add(new SetRallyAction());
		arrayList.add(seaFactoryUpgrade);
		arrayList.add(new UnitAction(UnitId.builderShip));
		arrayList.add(new UnitAction(UnitId.gunBoat));
		arrayList.add(new UnitAction(UnitId.missileShip));
		arrayList.add(new UnitAction(UnitId.hovercraft));
		arrayList.add(new UnitAction(UnitId.battleShip));
		arrayList.add(new UnitAction(UnitId.attackSubmarine));
	}

	@Override
	public final strictfp void onHit(int i) {
		// Level 1 always resets the tier, level 2 only raises it from tier 1, and any other value
		// leaves it unchanged; the image is refreshed in every case.
		if (i == 1) {
			tier = 1;
		}
		else if (i == 2 && tier == 1) {
			tier = 2;
		}
		updateImage();
	}

	@Override
	public final strictfp void applyOrder(ShotEvent shotEvent) {
		// An order matching the upgrade id is handled here, and every other order goes to the
		// superclass.
		if (shotEvent.unitType.equals(seaFactoryUpgrade.getId())) {
			onHit(2);
		}
		else {
			super.applyOrder(shotEvent);
		}
	}

	@Override
	public final strictfp ArrayList getActions() {
		return UnitId.seaFactory.getBuildList(tier);
	}

	@Override
	public final strictfp GameImage getShadowImage() {
		return null;
	}

	@Override
	public final strictfp int getBonusFor(BaseUnit2 baseUnit2) {
		return 110;
	}

	@Override
	public final strictfp boolean onDeath() {
		target = null;
		currentImage = seaFactoryDeadImage;
		renderLayer = 0;
		alive = false;
		explode(ExplosionSize.large);
		return true;
	}

	@Override
	public final strictfp GameImage getCurrentImage() {
		// A dead factory shows the wreck, and a factory without a team uses the last entry of the
		// tier-1 array. Otherwise the tier picks the array and the team colour index picks the
		// slot.
		return dead ? seaFactoryDeadImage : team == null ? seaFactoryImages[seaFactoryImages.length - 1] : tier == 1 ? seaFactoryImages[team.getColorIndex()] : seaFactoryT2Images[team.getColorIndex()];
	}

	@Override
	public final strictfp boolean isVisible() {
		return true;
	}

	@Override
	public final strictfp UnitType getUnitType() {
		return UnitId.seaFactory;
	}

	// "-1" means no upgrade is pending
	@Override
	public final strictfp String getUpgradeKey() {
		return tier == 1 ? seaFactoryUpgrade.getId() : "-1";
	}

	@Override
	public final strictfp int getLevel() {
		return tier;
	}
}
