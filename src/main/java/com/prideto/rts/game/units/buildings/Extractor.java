/*
 * Runs an extractor building that pays credits to its team on a fixed timer, animates while
 * active, and can be upgraded from level 1 up to level 3. Each update moves the animation and the
 * income timer. An upgrade entry reaches applyOrder, which calls onHit with the new level; onHit
 * adds health and refreshes the sprite. The level then selects the income, the sprite set and the
 * next upgrade action offered. Save and load write spawnTimer and level before the parent state.
 * The static sprite arrays hold nulls until loadImages fills them.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Rect;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.map.Tile;
import com.prideto.rts.game.units.BaseUnit2;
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

public final strictfp class Extractor extends TurretColors {

    /**
     * Adds up elapsed time while active; each time it passes 40, it drops by 40 and one credit
     * payment is made, so any leftover carries into the next period.
     */
    float spawnTimer;

    /**
     * Ranges from 1 to 3. It picks the income per period, the sprite array and which upgrade list
     * getActions returns.
     */
    int level = 1;

    /**
     * Indexed by team colour index. The last slot is used when the building has no team.
     */
    static GameImage[] extractorSprites = new GameImage[8];

    static GameImage[] extractorT2Sprites = new GameImage[8];

    static GameImage[] extractorT3Sprites = new GameImage[8];

    static GameImage deadSprite = null;

    float animTimer = 0;

    int animFrame = 0;

    Rect srcRect = new Rect();

    Rect dstRect = new Rect();

    public static int baseLevel = 0;

    static UiAction upgradeT2 = new ExtractorT2Upgrade();

    static UiAction upgradeT3 = new ExtractorT3Upgrade();

    /**
     * The level 1 list offers only the T2 upgrade, the level 2 list only the T3 upgrade, and the
     * level 3 list is empty.
     */
    static ArrayList upgradeListT1;

    static ArrayList upgradeListT2;

    static ArrayList upgradeListT3;

    static {
        upgradeListT1 = new ArrayList();
        upgradeListT1.add(Extractor.upgradeT2);
        upgradeListT2 = new ArrayList();
        upgradeListT2.add(Extractor.upgradeT3);
        upgradeListT3 = new ArrayList();
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public float getDamageBonus(final int unitType) {
        return 0.0f;
    }

    public Extractor(final boolean initData) {
        super(initData);
        this.currentImage = Extractor.extractorSprites[7];
        final int w = 37;
        this.setFrameWidth(w);
        final int h = 56;
        this.setFrameHeight(h);
        this.radius = 18.0f;
        this.selectionRadius = this.radius;
        this.maxHealth = 800.0f;
        this.health = this.maxHealth;
        this.footprintRect.set(0, -1, 0, 0);
        this.selectionRect.set(this.footprintRect);
    }

    @Override
    public float getCostFor(final int unitType) {
        return 0.0f;
    }

    @Override
    public void update(final float delta) {
        super.update(delta);
        if (this.isActive() && !this.dead) {
            // higher levels animate faster
            this.animTimer = MathUtil.countdown(this.animTimer, this.level * delta);
            // The timer is drawn down by level * delta, so at level 3 a frame lasts a third as
            // long as at level 1 before it is reset to 17.
            if (this.animTimer == 0.0f) {
                this.animTimer = 17.0f;
                ++this.animFrame;
                if (this.animFrame > 7) {
                    this.animFrame = 0;
                }
                // play the frames forwards, then backwards
                if (this.animFrame <= 3) {
                    this.frameIndex = this.animFrame;
                }
                else {
                    // For animFrame 4..7 this gives 3, 2, 1, 0, so the full cycle shows frames
                    // 0,1,2,3,3,2,1,0.
                    this.frameIndex = 7 - this.animFrame;
                }
            }
            this.spawnTimer += delta;
            // Example at level 2: every 40 time units the team gains 12 credits, because
            // getSpawnInterval returns the payout amount and not a time.
            if (this.spawnTimer > 40.0f) {
                this.spawnTimer -= 40.0f;
                this.team.addCredits(this.getSpawnInterval());
            }
        }
    }

    @Override
    public void onHit(final int unitType) {
        // The argument is the new level. Health bonuses are added only when a threshold is
        // crossed, so going from 1 straight to 3 adds 200 + 1000, and repeating the same level
        // adds nothing. The level is then set even if it is lower.
        if (this.level < 2 && unitType >= 2) {
            this.maxHealth += 200.0f;
            this.health += 200.0f;
        }
        if (this.level < 3 && unitType >= 3) {
            this.maxHealth += 1000.0f;
            this.health += 1000.0f;
        }
        this.level = unitType;
        this.updateImage();
    }

    @Override
    public void applyOrder(final ShotEvent entry) {
        // Only the two upgrade ids are handled. Any other entry is ignored and is not passed to
        // the build queue.
        if (entry.unitType.equals(Extractor.upgradeT2.getId())) {
            this.onHit(2);
        }
        if (entry.unitType.equals(Extractor.upgradeT3.getId())) {
            this.onHit(3);
        }
    }

    @Override
    public boolean draw(final float forGhostBuilding) {
        return super.draw(forGhostBuilding);
    }

    @Override
    public boolean onDeath() {
        final Game instance = Game.getInstance();
        instance.occupancy.refresh(this);
        this.currentImage = Extractor.deadSprite;
        this.renderLayer = 0;
        this.selectable = false;
        EffectLibrary.play(EffectLibrary.explosion, 0.8f, this.posX, this.posY);
        return false;
    }

    @Override
    public boolean isAirborne() {
        return false;
    }

    @Override
    public void fireWeapon(final BaseUnit2 enemy, final int burst) {
        throw new RuntimeException("Unit cannot shoot");
    }

    @Override
    public void writeState(final DataWriter dataWriter) throws IOException {
        dataWriter.writeFloat(this.spawnTimer);
        dataWriter.writeBoolean(this.level > 1);
        dataWriter.writeInt(this.level);
        super.writeState(dataWriter);
    }

    @Override
    public void readState(final DataReader dataReader) throws IOException {
        this.spawnTimer = dataReader.stream.readFloat();
        // older saves only store whether the building was upgraded
        int level = dataReader.stream.readBoolean() ? 2 : 1;
        // Saves from version 31 onward store the exact level, which replaces the value derived
        // from the flag.
        if (dataReader.version >= 31) {
            level = dataReader.stream.readInt();
        }
        // Level 1 is the default, so onHit is only replayed for higher levels, where it restores
        // the health bonus and sprite.
        if (level != 1) {
            this.onHit(level);
        }
        super.readState(dataReader);
    }

    @Override
    public ArrayList getActions() {
        return (this.level == 1) ? Extractor.upgradeListT1 : ((this.level == 2) ? Extractor.upgradeListT2 : Extractor.upgradeListT3);
    }

    @Override
    public String getUpgradeKey() {
        // Returns "-1" at level 3, when no further upgrade exists.
        return (this.level == 1) ? Extractor.upgradeT2.getId() : ((this.level == 2) ? Extractor.upgradeT3.getId() : "-1");
    }

    @Override
    public GameImage getShadowImage() {
        return null;
    }

    @Override
    public UnitType getUnitType() {
        return UnitId.extractor;
    }

    @Override
    public int getSpawnInterval() {
        // Credits paid every 40 time units: 8 at level 1, 12 at level 2 and 18 at level 3.
        return (this.level == 3) ? 18 : ((this.level == 2) ? 12 : 8);
    }

    @Override
    public boolean canBePlaced() {
        final Game instance = Game.getInstance();
        // toTile stores the tile coordinates in map.tileX and map.tileY, which the next line
        // reads. Placement needs a resource tile before the parent checks run.
        instance.map.toTile(this.posX, this.posY);
        final Tile tileAt = instance.map.getTile(instance.map.tileX, instance.map.tileY);
        return (tileAt != null && tileAt.hasResource) ? super.canBePlaced() : false;
    }

    @Override
    public int getBonusFor(final BaseUnit2 unit) {
        return unit.isAirborne() ? 110 : 0;
    }

    @Override
    public float getRangeBonus() {
        return 0.0f;
    }

    @Override
    public GameImage getCurrentImage() {
        // A dead building shows the wreck. With no team, it uses the last base sprite. Otherwise
        // the team colour index selects from the array for the current level.
        return this.dead ? Extractor.deadSprite : ((this.team == null) ? Extractor.extractorSprites[Extractor.extractorSprites.length - 1] : ((this.level == 3) ? Extractor.extractorT3Sprites[this.team.getColorIndex()] : ((this.level == 2) ? Extractor.extractorT2Sprites[this.team.getColorIndex()] : Extractor.extractorSprites[this.team.getColorIndex()])));
    }

    public static strictfp void loadImages() {
        final Game instance = Game.getInstance();
        final GameImage image = instance.imageLoader.loadImage(R.drawable.extractor);
        final GameImage image2 = instance.imageLoader.loadImage(R.drawable.extractor_t2);
        final GameImage image3 = instance.imageLoader.loadImage(R.drawable.extractor_t3);
        Extractor.deadSprite = instance.imageLoader.loadImage(R.drawable.extractor_dead);
        // Team.createTeamImages turns each loaded image into the per-team colour arrays indexed by
        // getCurrentImage.
        Extractor.extractorSprites = Team.createTeamImages(image);
        Extractor.extractorT2Sprites = Team.createTeamImages(image2);
        Extractor.extractorT3Sprites = Team.createTeamImages(image3);
    }
}
