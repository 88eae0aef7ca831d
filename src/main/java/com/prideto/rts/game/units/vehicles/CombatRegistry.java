/*
 * Base for land combat vehicles: every one reports land movement, shares a team-coloured land icon
 * that loadLandIcons loads once, and by default calls afterDeath as it finishes removal.
 */
package com.prideto.rts.game.units.vehicles;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

public abstract class CombatRegistry extends BaseUnit {
    public static GameImage landIcon = null;

    public static GameImage[] landIcons = new GameImage[8];

    public CombatRegistry(boolean net) {
        super(net);
    }

    @Override
    public strictfp GameImage getIcon() {
        // A team id of -1 gets no icon. Any other team indexes the icon array by its colour index,
        // so loadLandIcons must run first or the entry is null.
        return team.id == -1 ? null : landIcons[team.getColorIndex()];
    }

    public static strictfp void loadLandIcons() {
        Game game = Game.getInstance();
        landIcon = game.imageLoader.loadImage(R.drawable.unit_icon_land);

        if (landIcon == null) {
            throw new RuntimeException("IMAGE_ICON is null");
        }

        landIcons = Team.createTeamImages(landIcon);
    }

    @Override
    public strictfp MoveType getMovementType() {
        return MoveType.LAND;
    }

    /**
     * Leaves a wreck for its time; vehicles with a death of their own override it.
     */
    @Override
    public boolean tryRemove() {
        super.tryRemove();
        this.afterDeath();
        return true;
    }
}
