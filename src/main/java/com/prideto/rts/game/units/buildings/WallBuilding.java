/*
 * Defines a stationary wall segment with 700 health, a radius of 15, no shadow and no reaction to
 * hits. Its images are static and loaded once by `loadImages`. Team-coloured copies are picked per
 * team, and the dead image is loaded from the same drawable as the living one.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

public final class WallBuilding extends TurretColors {
    static GameImage wallIcon = null;
    static GameImage wallIconAlt = null;
    static GameImage[] wallImages = new GameImage[8];

    public WallBuilding(boolean placed) {
        super(placed);
        // The constructor reads the static `wallIcon`, so a wall created before `loadImages` runs
        // starts with a null image.
        this.initImage(wallIcon);
        this.radius = 15.0F;
        this.selectionRadius = this.radius;
        this.maxHealth = 700.0F;
        this.health = this.maxHealth;
        this.currentImage = wallIcon;
        // The footprint and selection areas span 0 to 1 on x and 0 to 0 on y.
        this.footprintRect.set(0, 0, 1, 0);
        this.selectionRect.set(0, 0, 1, 0);
    }

    public static strictfp void loadImages() {
        Game game = Game.getInstance();
        wallIcon = game.imageLoader.loadImage(R.drawable.wall_v);
        wallIconAlt = game.imageLoader.loadImage(R.drawable.wall_v);
        wallImages = Team.createTeamImages(wallIcon);
    }

    @Override
    public final strictfp UnitType getUnitType() {
        return UnitId.wall_v;
    }

    @Override
    public final strictfp void onHit(int level) {
    }

    @Override
    public final strictfp GameImage getShadowImage() {
        return null;
    }

    @Override
    public final strictfp GameImage getCurrentImage() {
        // A dead wall shows `wallIconAlt`. A wall with no team uses the last entry in the team
        // image array, and any other wall uses its team's colour index.
        return this.dead ? wallIconAlt : (this.team == null ? wallImages[wallImages.length - 1] : wallImages[this.team.getColorIndex()]);
    }
}
