/*
 * A late-game factory that builds heavy tanks and can be upgraded once to level 2. The upgrade
 * happens when an order carrying the upgrade action's id arrives, and the level then selects which
 * build list getActions returns. A live factory draws a team-coloured front image with a base
 * image as overlay, while a dead one shows only the wreck. The upgraded flag is saved with a
 * padding byte ahead of the inherited state, and restoring it goes through the same upgrade path.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.SetRallyAction;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.actions.UnitAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;
import java.util.ArrayList;

public final class ExperimentalLandFactory extends TurretColors {

    static GameImage baseImage = null;
    static GameImage baseBackImage = null;
    static GameImage[] frontFrames = new GameImage[8];
    static GameImage[] frontFramesUpgraded = new GameImage[8];
    static GameImage deadImage = null;

    /**
     * A single action instance is shared by every factory's button list.
     */
    static UiAction upgradeAction = new FactoryUpgradeAction();

    boolean upgraded;

    public ExperimentalLandFactory(boolean fromNetwork) {
        super(fromNetwork);
        currentImage = baseImage;
        overlayImage = baseBackImage;
        initImage(currentImage);
        radius = 55;
        selectionRadius = radius;
        maxHealth = 1700;
        health = maxHealth;
        renderLayer = 4;
        // Footprint of 5 columns by 4 rows (20 tiles). The selection rect adds one more row below.
        footprintRect.set(-2, -2, 2, 1);
        selectionRect.set(-2, -2, 2, 2);
    }

    static public strictfp void loadImages() {
        Game g = Game.getInstance();

        baseImage = g.imageLoader.loadImage(R.drawable.experimental_unit_factory_front);
        baseBackImage = g.imageLoader.loadImage(R.drawable.experimental_unit_factory_base);
        deadImage = g.imageLoader.loadImage(R.drawable.experimental_unit_factory_dead);
        frontFrames = Team.createTeamImages(baseImage);
        // No upgraded art exists, so the upgraded factory keeps the front frames.
        frontFramesUpgraded = frontFrames;
    }

    public static strictfp void addBuildOptions(ArrayList buttons) {
        buttons.add(new SetRallyAction());
        buttons.add(upgradeAction);
        buttons.add(new UnitAction(UnitId.mammothTank));
        buttons.add(new UnitAction(UnitId.experimentalTank));
        buttons.add(new UnitAction(UnitId.experimentalHoverTank));
    }

    /**
     * Idempotent: a second upgrade, from an order or a reload, changes nothing.
     */
    private strictfp void upgrade() {
        if (!upgraded) {
            upgraded = true;

            updateImage();
        }
    }

    @Override
    public final strictfp void onHit(int damage) {}

    @Override
    public final strictfp void applyOrder(ShotEvent ce) {
        // The order's unitType field is compared with the upgrade action's id. Any other order
        // goes to the normal handling.
        if (ce.unitType.equals(upgradeAction.getId())) {
            upgrade();
        } else {
            super.applyOrder(ce);
        }
    }

    @Override
    public final strictfp void writeState(DataWriter data) throws IOException {
        data.writeBoolean(upgraded);
        // Padding byte. readState reads and discards it, so both methods must keep the byte in the
        // same position.
        data.writeByte(0);
        super.writeState(data);
    }

    @Override
    public final strictfp void readState(DataReader data) throws IOException {
        // Restoring goes through upgrade() so the image is refreshed as well as the flag.
        if (data.stream.readBoolean()) {
            upgrade();
        }
        data.stream.readByte();
        super.readState(data);
    }

    @Override
    public final strictfp ArrayList getActions() {
        return UnitId.experimentalLandFactory.getBuildList(getLevel());
    }

    @Override
    public final strictfp int getLevel() {
        return upgraded ? 2 : 1;
    }

    @Override
    public final strictfp String getUpgradeKey() {
        return "-1";
    }

    @Override
    final public strictfp boolean isProducing() {
        return true;
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return null;
    }

    @Override
    public final strictfp boolean onDeath() {
        Game g = Game.getInstance();

        g.effects.createExplosion(posX, posY, posZ);
        overlayImage = null;
        currentImage = deadImage;
        renderLayer = 0;

        EffectLibrary.play(EffectLibrary.explosion, 0.8f, posX, posY);

        return true;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // Dead gives the wreck. With no team it uses the last colour slot. Otherwise the team slot
        // from the upgraded or normal set is used.
        return dead ? deadImage : team == null ? frontFrames[frontFrames.length - 1] : !upgraded ? frontFrames[team.getColorIndex()] : frontFramesUpgraded[team.getColorIndex()];
    }

    @Override
    final public strictfp UnitType getUnitType() {
        return UnitId.experimentalLandFactory;
    }

    @Override
    public final strictfp void updateImage() {
        super.updateImage();

        // Puts the base overlay back for a live factory, because onDeath clears it.
        if (!dead) {
            overlayImage = baseBackImage;
        } else {
            overlayImage = null;
        }
    }
}
