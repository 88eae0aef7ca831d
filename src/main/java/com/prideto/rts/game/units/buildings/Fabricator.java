/*
 * Runs a fabricator building that pays its team credits every 40 time units and has a single
 * upgrade. While the building is active and alive, update plays a six-step animation and pays the
 * income. An upgrade entry reaches applyOrder, which calls onHit(2); that sets the upgraded flag
 * once, adds health and refreshes the sprite. Save and load store spawnTimer and the flag before
 * the parent state. loadImages must run before construction, because the constructor reads
 * baseSprite.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.io.IOException;
import java.util.ArrayList;

public final class Fabricator extends TurretColors {

    /**
     * Adds up time. Each time it passes 40, it loses 40 and the team is paid getSpawnInterval
     * credits.
     */
    float spawnTimer;

    /**
     * Selects the upgraded sprite, a higher income, level 2 from getLevel, and hides the upgrade
     * action.
     */
    boolean upgraded;

    static GameImage baseSprite = null;

    static GameImage upgradedSprite = null;

    static GameImage[] baseFrames = new GameImage[8];

    static GameImage[] upgradedFrames = new GameImage[8];

    static GameImage deadSprite = null;

    float animTimer = 0;

    int animFrame = 0;

    static UiAction upgradeFabricator = new FabricatorUpgrade();

    static ArrayList upgradeList;

    static {
        upgradeList = new ArrayList();
        upgradeList.add(Fabricator.upgradeFabricator);
    }

    public Fabricator(final boolean initData) {
        super(initData);
        this.currentImage = Fabricator.baseSprite;
        this.initImage(this.currentImage, 3);
        this.radius = 25.0f;
        this.selectionRadius = this.radius;
        this.maxHealth = 800.0f;
        this.health = this.maxHealth;
        this.footprintRect.set(-1, -1, 1, 1);
        this.selectionRect.set(this.footprintRect);
    }

    @Override
    public void update(final float delta) {
        super.update(delta);
        if (this.isActive() && !this.dead) {
            this.animTimer = MathUtil.countdown(this.animTimer, delta);
            // When the countdown reaches zero it restarts at 17 and the frame advances. animFrame
            // cycles through 0 to 5.
            if (this.animTimer == 0.0f) {
                this.animTimer = 17.0f;
                ++this.animFrame;
                if (this.animFrame > 5) {
                    this.animFrame = 0;
                }
                // play the frames forwards, then backwards
                if (this.animFrame <= 2) {
                    this.frameIndex = this.animFrame;
                }
                else {
                    // For animFrame 3, 4 and 5 this gives 2, 1 and 0, so the cycle shows frames
                    // 0,1,2,2,1,0.
                    this.frameIndex = 5 - this.animFrame;
                }
            }
            this.spawnTimer += delta;
            if (this.spawnTimer > 40.0f) {
                this.spawnTimer -= 40.0f;
                this.team.addCredits(this.getSpawnInterval());
            }
        }
    }

    @Override
    public void onHit(final int unitType) {
        // Level 1 clears the flag without removing health. Level 2 adds 500 health only the first
        // time, so repeated calls do not stack.
        if (unitType == 1) {
            this.upgraded = false;
        }
        else if (unitType == 2 && !this.upgraded) {
            this.upgraded = true;
            this.maxHealth += 500.0f;
            this.health += 500.0f;
        }
        this.updateImage();
    }

    @Override
    public void applyOrder(final ShotEvent entry) {
        // Only the upgrade id is handled. Other entries are not forwarded to the build queue.
        if (entry.unitType.equals(Fabricator.upgradeFabricator.getId())) {
            this.onHit(2);
        }
    }

    @Override
    public boolean onDeath() {
        final Game instance = Game.getInstance();
        instance.occupancy.refresh(this);
        // Shows the wreck on render layer 0, disables selection and plays the explosion effect. It
        // returns true, whereas Extractor.onDeath returns false.
        this.currentImage = Fabricator.deadSprite;
        this.renderLayer = 0;
        this.selectable = false;
        EffectLibrary.play(EffectLibrary.explosion, 0.8f, this.posX, this.posY);
        return true;
    }

    @Override
    public void writeState(final DataWriter dataWriter) throws IOException {
        // The order is spawnTimer, then the upgraded flag, then the parent state, matching
        // readState.
        dataWriter.writeFloat(this.spawnTimer);
        dataWriter.writeBoolean(this.upgraded);
        super.writeState(dataWriter);
    }

    @Override
    public void readState(final DataReader dataReader) throws IOException {
        this.spawnTimer = dataReader.stream.readFloat();
        // A set flag replays onHit(2), which restores the flag, the 500 health bonus and the
        // sprite.
        if (dataReader.stream.readBoolean()) {
            this.onHit(2);
        }
        super.readState(dataReader);
    }

    @Override
    public ArrayList getActions() {
        return Fabricator.upgradeList;
    }

    @Override
    public String getUpgradeKey() {
        // Returns "-1" once upgraded, when no upgrade remains.
        return this.upgraded ? "-1" : Fabricator.upgradeFabricator.getId();
    }

    @Override
    public int getSpawnInterval() {
        // Credits paid every 40 time units: 2 before the upgrade and 7 after.
        return this.upgraded ? 7 : 2;
    }

    @Override
    public GameImage getShadowImage() {
        return null;
    }

    @Override
    public UnitType getUnitType() {
        return UnitId.fabricator;
    }

    @Override
    public int getLevel() {
        return this.upgraded ? 2 : 1;
    }

    @Override
    public GameImage getCurrentImage() {
        // A dead building shows the wreck. With no team, it uses the last base frame. Otherwise
        // the team colour index picks from the base or upgraded frames.
        return this.dead ? Fabricator.deadSprite : ((this.team == null) ? Fabricator.baseFrames[Fabricator.baseFrames.length - 1] : (this.upgraded ? Fabricator.upgradedFrames[this.team.getColorIndex()] : Fabricator.baseFrames[this.team.getColorIndex()]));
    }

    public static void loadImages() {
        final Game instance = Game.getInstance();
        Fabricator.baseSprite = instance.imageLoader.loadImage(R.drawable.power);
        Fabricator.upgradedSprite = instance.imageLoader.loadImage(R.drawable.power_t2);
        Fabricator.baseFrames = Team.createTeamImages(Fabricator.baseSprite);
        Fabricator.upgradedFrames = Team.createTeamImages(Fabricator.upgradedSprite);
        Fabricator.deadSprite = instance.imageLoader.loadImage(R.drawable.power_dead);
    }
}
