package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.effects.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Supply depot at level 1 or 2. The only thing it can produce is its own upgrade.
 */
public final class SupplyDepot extends TurretColors {
	static GameImage supplyDepotImage = null;
	static GameImage supplyDepotT2Image = null;
	static GameImage[] supplyDepotImages = new GameImage[8];
	static GameImage[] supplyDepotT2Images = new GameImage[8];
	static GameImage supplyDepotDeadImage = null;
	public static int unusedCounter = 0;

	static UiAction supplyDepotUpgrade = new SupplyDepotUpgrade();
	/**
	 * A single static list shared by every depot and returned as is from getProducibleUnits.
	 */
	static ArrayList upgradeList = new ArrayList();

	int depotLevel = 1;

	float upgradeProgress = 0.0f;
	int upgradeCount = 0;

	public SupplyDepot(boolean oxygen) {
		super(oxygen);
		this.currentImage = supplyDepotImage;
		setImage(this.currentImage, 1);
		this.radius = 20.0f;
		this.baseRadius = this.radius;
		this.maxHealth = 800.0f;
		this.health = this.maxHealth;
		this.collisionBounds.set(-1, -1, 0, 0);
		// Selection uses the same bounds as collision.
		this.selectionBounds.set(this.collisionBounds);
	}

	public static void loadImages() {
		Game game = Game.getInstance();
		supplyDepotImage = game.imageLoader.loadImage(R.drawable.supply_depot);
		supplyDepotT2Image = game.imageLoader.loadImage(R.drawable.supply_depot_t2);
		// Team variants must be built after the base images are loaded.
		supplyDepotImages = Team.getTeamImages(supplyDepotImage);
		supplyDepotT2Images = Team.getTeamImages(supplyDepotT2Image);
		supplyDepotDeadImage = game.imageLoader.loadImage(R.drawable.supply_depot_dead);
	}

	static {
		upgradeList.add(supplyDepotUpgrade);
	}

	@Override
	public final void updateState(float f) {
		super.updateState(f);
		if(canUpgrade() && dead){
		}
	}

	@Override
	public final void setUpgradeLevel(int i) {
		// Stores the value as given. Unlike onUpgradeEvent, it does not limit the move to 1 to 2.
		this.depotLevel = i;
	}

	@Override
	public final void onUpgradeEvent(ShotEvent shotEvent) {
		// Only a level 1 depot upgrades, so a repeated event has no effect.
		if(shotEvent.key.equals(supplyDepotUpgrade.getId()) && depotLevel == 1){
			depotLevel = 2;
			updateAppearance();
		}
	}

	@Override
	public final void writeState(DataWriter dataWriter) throws IOException {
		// depotLevel is written before the parent state, and readState must read it in the same
		// order.
		dataWriter.writeInt(this.depotLevel);
		super.writeState(dataWriter);
	}

	@Override
	public final void readState(DataReader dataReader) throws IOException {
		this.depotLevel = dataReader.stream.readInt();
		super.readState(dataReader);
	}

	@Override
	public final ArrayList getProducibleUnits() {
		return upgradeList;
	}

	// "-1" means no upgrade is pending
	@Override
	public final String getUpgradeKey() {
		return depotLevel == 1 ? supplyDepotUpgrade.getId() : "-1";
	}

	@Override
	public final GameImage getUnderlayImage() {
		return null;
	}

	@Override
	public final boolean onDeath() {
		Game game = Game.getInstance();
		// Death spawns a particle and a 0.8 scale explosion, swaps in the dead image and removes
		// collision.
		game.particles.spawnParticle(this.posX, this.posY, this.posZ);
		this.currentImage = supplyDepotDeadImage;
		this.collisionType = 0;
		this.alive = false;
		EffectLibrary effectLibrary = game.effects;
		EffectLibrary.spawn(EffectLibrary.EXPLOSION, 0.8f, this.posX, this.posY);
		return false;
	}

	@Override
	public final GameImage getCurrentImage() {
		// Any depot level other than 1 draws from the T2 image set.
		return this.dead ? supplyDepotDeadImage : (this.buildTarget == null ? supplyDepotImages[supplyDepotImages.length - 1] : (this.depotLevel == 1 ? supplyDepotImages[this.buildTarget.getBuildIndex()] : supplyDepotT2Images[this.buildTarget.getBuildIndex()]));
	}

	@Override
	public final UnitType getUnitType() {
		return UnitId.supplyDepot;
	}
}
