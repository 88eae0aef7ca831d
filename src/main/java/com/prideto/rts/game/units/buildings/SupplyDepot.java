/*
 * Supply depot building with an upgrade from level 1 to level 2 that changes its image and is
 * saved with the unit. The only action it offers is the shared upgrade. When an order with that
 * action's id arrives at level 1, applyOrder raises depotLevel and refreshes the image. depotLevel
 * is written before the superclass state and read back before it, so the two methods must keep the
 * same order.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;
import java.util.ArrayList;

public final class SupplyDepot extends TurretColors {
	static GameImage supplyDepotImage = null;
	static GameImage supplyDepotT2Image = null;
	static GameImage[] supplyDepotImages = new GameImage[8];
	static GameImage[] supplyDepotT2Images = new GameImage[8];
	static GameImage supplyDepotDeadImage = null;
	public static int unusedCounter = 0;

	static UiAction supplyDepotUpgrade = new SupplyDepotUpgrade();
	/**
	 * Action list shared by every depot and returned by getActions; the static block fills it once
	 * with the upgrade action.
	 */
	static ArrayList upgradeList = new ArrayList();

	/**
	 * 1 before the upgrade and 2 after; it picks the image and the upgrade key.
	 */
	int depotLevel = 1;

	float upgradeProgress = 0.0f;
	int upgradeCount = 0;

	public SupplyDepot(boolean oxygen) {
		super(oxygen);
		this.currentImage = supplyDepotImage;
		initImage(this.currentImage, 1);
		this.radius = 20.0f;
		this.selectionRadius = this.radius;
		this.maxHealth = 800.0f;
		this.health = this.maxHealth;
		this.footprintRect.set(-1, -1, 0, 0);
		this.selectionRect.set(this.footprintRect);
	}

	public static void loadImages() {
		Game game = Game.getInstance();
		supplyDepotImage = game.imageLoader.loadImage(R.drawable.supply_depot);
		supplyDepotT2Image = game.imageLoader.loadImage(R.drawable.supply_depot_t2);
		supplyDepotImages = Team.createTeamImages(supplyDepotImage);
		supplyDepotT2Images = Team.createTeamImages(supplyDepotT2Image);
		supplyDepotDeadImage = game.imageLoader.loadImage(R.drawable.supply_depot_dead);
	}

	static {
		upgradeList.add(supplyDepotUpgrade);
	}

	@Override
	public final void update(float f) {
		super.update(f);
		if(isActive() && dead){
		}
	}

	@Override
	public final void onHit(int i) {
		// Sets the level to the given value as it is; unlike applyOrder, this doesn't call
		// updateImage.
		this.depotLevel = i;
	}

	@Override
	public final void applyOrder(ShotEvent shotEvent) {
		// Only an order matching the upgrade id while still at level 1 has any effect; a repeated
		// upgrade and any other order are dropped without reaching the superclass.
		if(shotEvent.unitType.equals(supplyDepotUpgrade.getId()) && depotLevel == 1){
			depotLevel = 2;
			updateImage();
		}
	}

	@Override
	public final void writeState(DataWriter dataWriter) throws IOException {
		// The level goes first in the stream and readState reads it back first; changing the order
		// on one side only would shift everything the superclass writes after it.
		dataWriter.writeInt(this.depotLevel);
		super.writeState(dataWriter);
	}

	@Override
	public final void readState(DataReader dataReader) throws IOException {
		this.depotLevel = dataReader.stream.readInt();
		super.readState(dataReader);
	}

	@Override
	public final ArrayList getActions() {
		return upgradeList;
	}

	// "-1" means no upgrade is pending
	@Override
	public final String getUpgradeKey() {
		return depotLevel == 1 ? supplyDepotUpgrade.getId() : "-1";
	}

	@Override
	public final GameImage getShadowImage() {
		return null;
	}

	@Override
	public final boolean onDeath() {
		// Spawns an explosion and plays its sound at the depot's position, switches to the wreck
		// image on render layer 0 and marks the depot not alive.
		Game game = Game.getInstance();
		game.effects.createExplosion(this.posX, this.posY, this.posZ);
		this.currentImage = supplyDepotDeadImage;
		this.renderLayer = 0;
		this.alive = false;
		EffectLibrary.play(EffectLibrary.explosion, 0.8f, this.posX, this.posY);
		return false;
	}

	@Override
	public final GameImage getCurrentImage() {
		// A dead depot shows the wreck, and a depot without a team uses the last entry of the
		// level-1 array. Otherwise the level picks the array and the team colour index picks the
		// slot.
		return this.dead ? supplyDepotDeadImage : (this.team == null ? supplyDepotImages[supplyDepotImages.length - 1] : (this.depotLevel == 1 ? supplyDepotImages[this.team.getColorIndex()] : supplyDepotT2Images[this.team.getColorIndex()]));
	}

	@Override
	public final UnitType getUnitType() {
		return UnitId.supplyDepot;
	}
}
