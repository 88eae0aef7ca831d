/*
 * Base class for buildings that stand still. Placement is checked tile by tile: canBePlaced walks
 * the footprint, canBuildAt handles bounds, terrain and resource-pool rules, and canPlaceAt
 * handles the sea or land occupancy layer. Drawing cuts frame frameIndex out of a horizontal
 * strip. createPaint tints it by build progress and the preview flags, through one static Paint
 * shared by every building. Movement and selection overrides are final and report a unit that
 * never moves. Saved state starts with variant, followed by the superclass state.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.map.Tile;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;

public abstract class BuildingBase extends BuilderUnit {
    /**
     * Team-coloured copies of buildingIcon are indexed by team colour index. loadImages replaces
     * the initial 8-slot array.
     */
    public static GameImage buildingIcon = null;
    public static GameImage[] buildingIcons = new GameImage[8];

    /**
     * Offsets in tiles from the building's own tile. canBePlaced treats both ends as inclusive, so
     * left -1 and right 1 give three columns.
     */
    public Rect footprintRect;
    public Rect selectionRect;
    /**
     * Scratch point shared by every findUnitAt call. Its value is only meaningful during the call.
     */
    static PointF tempPoint = new PointF();

    int variant = 1;

    int frameIndex;

    protected static Paint paint = new Paint();

    GameImage overlayImage;

    Rect drawRect = new Rect();
    RectF screenBounds;

    /**
     * Placement highlight: shown on a preview, in the colour of the last flag set.
     */
    public boolean dimmed;
    static PorterDuffColorFilter buildFilter = new PorterDuffColorFilter(Color.rgb(140, 255, 140), PorterDuff.Mode.MULTIPLY);
    static PorterDuffColorFilter friendlyFilter = new PorterDuffColorFilter(Color.rgb(20, 255, 20), PorterDuff.Mode.MULTIPLY);
    static PorterDuffColorFilter hostileFilter = new PorterDuffColorFilter(Color.rgb(255, 20, 20), PorterDuff.Mode.MULTIPLY);
    static PorterDuffColorFilter selectedFilter = new PorterDuffColorFilter(Color.rgb(70, 70, 245), PorterDuff.Mode.MULTIPLY);

    /**
     * The angle is fixed at -90 here, because getTurnRate is final and returns 0, so nothing turns
     * the building.
     */
    public BuildingBase(boolean fromPacket) {
        super(fromPacket);
        footprintRect = new Rect();
        selectionRect = new Rect();
        frameIndex = 0;
        angle = -90;

    }

    /**
     * Fails loudly on a null type instead of deferring the error. The id is passed straight
     * through as a level to getPriceForLevel.
     */
    public static strictfp int getTypeStat(UnitType type, int id) {
        if (type == null) throw new RuntimeException("type is null");

        return type.getPriceForLevel(id);
    }

    /**
     * Picks a tile and converts it to a point from the map's camera plus tile offset. It returns
     * the first visible, live unit in allUnits order whose radius strictly contains that point, or
     * null. Overlapping units resolve by list order.
     */
    public static strictfp BaseUnit2 findUnitAt(int tileX, int tileY) {
        Game g = Game.getInstance();

        g.map.setTile(tileX, tileY);

        tempPoint.set(g.map.cameraX + g.map.tileOffsetX, g.map.cameraY + g.map.tileOffsetY);

        BaseUnit2[] aliveUnits = BaseUnit2.allUnits.toArray();
        int count = BaseUnit2.allUnits.size();
        for (int i = 0; i < count; i++) {
            BaseUnit2 unit = aliveUnits[i];
            if (!unit.isVisible() || unit.dead) {
                continue;
            }

            float distance = MathUtil.distanceSq(unit.posX, unit.posY, tempPoint.x, tempPoint.y);

            boolean withinRadius = distance < unit.radius * unit.radius;

            if (withinRadius) {
                return unit;
            }
        }

        return null;
    }

    /**
     * Applies terrain and resource-pool rules on top of canPlaceAt. When tile data is loaded, a
     * terrain value of 5 or more demands flat ground from the occupancy check. A resource-pool
     * type also needs a tile with a resource: on an empty, unoccupied tile canPlaceAt says true,
     * but this returns false.
     */
    public static strictfp boolean canBuildAt(UnitType contended, int mapX, int mapY) {
        Game g = Game.getInstance();

        if (!g.map.isInBounds(mapX, mapY)) {
            return false;
        }

        // terrain value 10 can never be built on
        if (g.map.hasTileData && g.terrain.tiles[mapX][mapY] == 10) {
            return false;
        }

        boolean canPlace = canPlaceAt(
                contended,
                mapX,
                mapY,
                g.map.hasTileData && g.terrain.tiles[mapX][mapY] >= 5
        );

        if (canPlace) {
            if (contended.isPlaceOnlyOnResPool()) {
                Tile mapTile = g.map.getTile(mapX, mapY);
                if (mapTile != null && mapTile.hasResource) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * The sea factory looks only at the sea layer. Any other type on a resource tile is accepted
     * or rejected purely by whether it is a resource-pool type, without an occupancy check. Every
     * other tile must be free on the land layer.
     */
    public static strictfp boolean canPlaceAt(UnitType contended, int mapX, int mapY, boolean flatGroundRequired) {
        Game g = Game.getInstance();

        if (!g.map.isInBounds(mapX, mapY)) {
            return false;
        }

        if (contended == UnitId.seaFactory) {
            if (!g.occupancy.isOccupied(g.occupancy.seaLayer, mapX, mapY)) {
                return true;
            }
        } else {
            Tile mapTile = g.map.getTile(mapX, mapY);

            if (mapTile != null && mapTile.hasResource) {
                if (contended.isPlaceOnlyOnResPool()) {
                    return true;
                } else {
                    return false;
                }
            }

            if (!g.occupancy.isOccupied(g.occupancy.landLayer, mapX, mapY, flatGroundRequired)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Snaps the type's prototype to the tile under the pixel position before testing. The cast
     * throws if the prototype is not a BuilderUnit.
     */
    public static strictfp boolean checkPlacement(UnitType placing, float posX, float posY) {
        Game g = Game.getInstance();

        // This moves the shared prototype itself, so its position stays at the last tested spot
        // after the call.
        BuilderUnit bu = (BuilderUnit) BaseUnit2.getPrototype(placing);

        g.map.setPixelPosition(posX, posY);

        // The position is snapped to the tile origin (camera plus tile offset), not left at the
        // raw pixel. This puts the footprint test on whole tiles.
        bu.posX = g.map.cameraX + g.map.tileOffsetX;
        bu.posY = g.map.cameraY + g.map.tileOffsetY;

        return bu.canBePlaced();
    }

    public static strictfp void loadImages() {
        buildingIcon = Game.getInstance().imageLoader.loadImage(R.drawable.unit_icon_building);
        buildingIcons = Team.createTeamImages(buildingIcon);
    }

    /**
     * Every tile of the footprint must pass canBuildAt.
     */
    @Override
    public strictfp boolean canBePlaced() {
        Game g = Game.getInstance();
        // toTile writes its result into g.map.tileX and tileY, which are read just below.
        g.map.toTile(posX, posY);
        int tileX = g.map.tileX;
        int tileY = g.map.tileY;
        // Both bounds are inclusive. A footprint of (-1,-1,1,1) checks 3×3 = 9 tiles, and the
        // first failing tile ends the scan.
        for (int x = tileX + footprintRect.left; x <= tileX + footprintRect.right; x++) {
            for (int y = tileY + footprintRect.top; y <= tileY + footprintRect.bottom; y++) {
                if (!canBuildAt(getUnitType(), x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Buildings start at level 1.
     */
    @Override
    public strictfp int getLevel() {
        return 1;
    }

    /**
     * Re-picks the drawn image after a level or team change.
     */
    public strictfp void updateImage() {
        currentImage = getCurrentImage();
    }

    /**
     * The id of the upgrade on offer, or "-1" for none.
     */
    public strictfp String getUpgradeKey() {
        return "-1";
    }

    /**
     * The shared paint, copied from base with the colour's alpha and the filter.
     */
    public strictfp Paint buildPaint(int color, PorterDuffColorFilter filter, Paint base) {
        // Only the alpha of color reaches the paint. Its RGB part is dropped, so the tint comes
        // entirely from the filter. The returned Paint is the shared static one, so the next call
        // overwrites it.
        paint.set(base);
        paint.setAlpha(Color.alpha(color));
        paint.setColorFilter(filter);
        return paint;
    }

    // ---- traits some buildings answer differently (no engine caller yet) ----

    public strictfp float getDamageBonus(int unitType) {
        return 0.0f;
    }

    public strictfp float getCostFor(int unitType) {
        return 0.0f;
    }

    public strictfp float getRangeBonus() {
        return 0.0f;
    }

    public strictfp float getDamageModifier(int index) {
        return 0.0f;
    }

    public strictfp float getArmorAgainst(int index) {
        return 0.0f;
    }

    /**
     * Animation steps per 40 ticks of a producing building; 0 = none.
     */
    public strictfp int getSpawnInterval() {
        return 0;
    }

    /**
     * The bonus argument is ignored here, so the plain maxHealth comes back.
     */
    public strictfp float getHealthMax(int bonus) {
        return maxHealth;
    }

    public strictfp boolean isCommandCenter() {
        return false;
    }

    @Override
    public strictfp boolean isBuilding() {
        return true;
    }

    /**
     * Radius around the building where its team may build; 0 = none.
     */
    public strictfp float getPowerRadius() {
        return 0.0f;
    }

    public strictfp boolean isCapturable() {
        return false;
    }

    /**
     * Degrees a turret may be off its target and still fire.
     */
    public strictfp float getAimTolerance(int index) {
        return 1.0f;
    }

    public strictfp float getBaseHeight() {
        return 0.0f;
    }

    /**
     * By default a building is ready whenever it is active, regardless of delta.
     */
    public strictfp boolean isReadyToAct(float delta) {
        return isActive();
    }

    /**
     * One step of the building's own timers; false once it is dead.
     */
    public strictfp boolean tick(float delta) {
        return !dead;
    }

    public strictfp float getRadiusScale(int index) {
        return 1.0f;
    }

    public strictfp void onUnitChanged(BaseUnit2 newUnit, int levelChange) {
    }

    public strictfp float getBuildScale() {
        return 1.0f;
    }

    /**
     * Projectile slot of a barrel; -1 = the default shot.
     */
    public strictfp int getProjectileSlot(int index) {
        return -1;
    }

    /**
     * The cast throws if the type's instance is not a BuilderUnit.
     */
    public static strictfp BuilderUnit createBuilding(UnitType unitType) {
        if (unitType == null) throw new RuntimeException("type is null");

        return (BuilderUnit) unitType.createInstance();
    }

    @Override
    final public strictfp boolean isWalkable() {
        return false;
    }

    @Override
    final public strictfp float getSpeed() {
        return 0;
    }

    @Override
    final public strictfp float getTurnRate() {
        return 0;
    }

    @Override
    public strictfp void onHit(int damage) {}

    @Override
    public strictfp void writeState(DataWriter data) throws IOException {
        // variant is written before the superclass state. readState must consume it first in the
        // same order.
        data.writeInt(variant);
        super.writeState(data);
    }

    @Override
    public strictfp void readState(DataReader data) throws IOException {
        // Data older than version 15 has no variant field, so the field keeps its default of 1.
        if (data.version >= 15) {
            variant = data.stream.readInt();
        }

        super.readState(data);
    }

    @Override
    public strictfp GameImage getIcon() {
        // A team id of -1 gets no icon. Any other team looks up its colour slot.
        if (team.id == -1) {
            return null;
        } else {
            return buildingIcons[team.getColorIndex()];
        }
    }

    /**
     * The branches are ordered so that later flags override earlier ones. Build progress 0.5 gives
     * alpha 40 + 0.5 × 200 = 140 with the build filter, and progress 0 to 1 spans alpha 40 to 240.
     * For a preview, valid, then invalid, then selected each replace both colour and filter.
     * dimmed changes only the colour (alpha 80), so it keeps whatever filter was set before it,
     * possibly null.
     */
    public strictfp Paint createPaint() {
        Game g = Game.getInstance();

        int color;
        PorterDuffColorFilter filter = null;

        if (buildProgress < 1) {
            color = Color.argb((int) (40 + buildProgress * 200), 140, 255, 140);
            filter = buildFilter;
        } else {
            color = Color.argb(255, 255, 255, 255);
        }

        if (isPreview) {
            if (placementValid) {
                color = Color.argb(200, 20, 255, 20);
                filter = friendlyFilter;
            }
            if (placementInvalid) {
                color = Color.argb(200, 255, 20, 20);
                filter = hostileFilter;
            }
            if (selected) {
                color = Color.argb(50, 70, 70, 245);
                filter = selectedFilter;
            }
            if (dimmed) {
                color = Color.argb(80, 150, 150, 150);
            }
        }

        return buildPaint(color, filter, getPaint());
    }

    @Override
    public Rect getFootprint() {
        return footprintRect;
    }

    @Override
    final public strictfp Rect getSelectionRect() {
        return selectionRect;
    }

    @Override
    public strictfp boolean isVisible() {
        return true;
    }

    @Override
    public strictfp boolean draw(float darkenFactor) {
        Game g = Game.getInstance();

        // Frames sit side by side in the image. Frame 2 with a frameWidth of 53 reads source
        // columns 106 to 159.
        int srcX = frameIndex * frameWidth;

        screenBounds = getWorldRect();

        drawRect.set(srcX, 0, srcX + frameWidth, 0 + frameHeight);

        // Unlike drawOverlay, this draws without first testing the screen rectangle.
        g.graphics.drawImageRect(getCurrentImage(), drawRect, screenBounds, createPaint());

        return true;
    }

    public strictfp boolean onDeath() {
        // The default death leaves a large explosion and returns false. Subclasses that keep a
        // wreck return true.
        explode(ExplosionSize.large);
        return false;
    }

    @Override
    public strictfp GameImage getBuildImage(int width) {
        return null;
    }

    @Override
    public strictfp void drawOverlay(float darkenFactor) {
        super.drawOverlay(darkenFactor);

        if (overlayImage != null) {
            Game g = Game.getInstance();

            // The overlay always uses the first frame of overlayImage and is skipped entirely when
            // its world rect does not meet the screen.
            screenBounds = getWorldRect();

            if (!RectF.intersects(g.screenRect, screenBounds)) {
                return;
            }

            drawRect.set(0, 0, 0 + frameWidth, 0 + frameHeight);

            g.graphics.drawImageRect(overlayImage, drawRect, screenBounds, createPaint());
        }
    }

    @Override
    public strictfp boolean tryRemove() {
        Game g = Game.getInstance();

        // Occupancy is refreshed before the progress test, so it happens even for an unfinished
        // building that then returns false without onDeath.
        g.occupancy.refresh(this);

        if (buildProgress < 1f) {
            return false;
        }

        // The frame is reset to 0 before onDeath, whose result becomes the return value here.
        frameIndex = 0;

        return onDeath();
    }

    @Override
    public strictfp int getBonusFor(BaseUnit2 target) {
        return 0;
    }

    @Override
    final public strictfp boolean isMoving() {
        return false;
    }

    @Override
    public strictfp MoveType getMovementType() {
        return MoveType.NONE;
    }

    @Override
    public strictfp boolean canMove() {
        return false;
    }

    @Override
    final public strictfp boolean isSelectable() {
        return false;
    }
}
