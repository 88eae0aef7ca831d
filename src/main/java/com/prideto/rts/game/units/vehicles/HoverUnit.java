/*
 * Provides shared behaviour for hovering combat units. After the parent update, a dead unit sinks
 * toward a floor, and a live unit leaves wake particles while it moves over water. It also
 * supplies the team-coloured hover icon and reports the HOVER movement type. Subclasses call
 * super.update first and then add their own bobbing for live units.
 */
package com.prideto.rts.game.units.vehicles;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.particles.ParticleDetail;
import com.prideto.rts.gameFramework.particles.ParticleType;

public abstract class HoverUnit extends CombatRegistry {
    public static GameImage hoverUnitIcon = null;
    public static GameImage[] hoverUnitIcons = new GameImage[8];
    /**
     * Time accumulated while moving over water. A wake particle is emitted once it passes 10.
     */
    float hoverTimer;
    /**
     * Sink speed, used only after death. It grows on each update while the unit is above its
     * floor.
     */
    float hoverVelocity;

    public HoverUnit(boolean fromSave) {
        super(fromSave);
    }

    public static strictfp void loadIcons() {
        // Icons must be loaded before getIcon is asked for a team's icon; until then every slot is
        // null.
        hoverUnitIcons = Team.createTeamImages(hoverUnitIcon = Game.getInstance().imageLoader.loadImage(R.drawable.unit_icon_hover));
    }

    @Override
    public strictfp void update(float delta) {
        super.update(delta);
        double wakeX;
        double wakeY;
        if (this.dead) {
            // A dead hover unit sinks, further when over water
            float floorHeight = 0.0F;
            if (this.isOverWater()) {
                // Over water the wreck keeps going down to -10 instead of stopping at 0.
                floorHeight = -10.0F;
            }

            if (this.posZ > floorHeight) {
                // A fall from above 0 starts at a sink speed of at least 0.4. For example, posZ 3,
                // velocity 0 and delta 1 give velocity 0.402 and posZ 2.598.
                if (this.posZ > 0.0F && this.hoverVelocity < 0.4F) {
                    this.hoverVelocity = 0.4F;
                }

                this.hoverVelocity += 0.002F * delta;
                this.posZ -= this.hoverVelocity * delta;
                // Clamps the wreck so it never ends below the floor.
                if (this.posZ <= floorHeight) {
                    this.posZ = floorHeight;
                }
            }
        }

        if (this.isActive() && !this.dead && this.isOverWater()) {
            // The timer only advances while the unit moves, so a unit stopped on water emits
            // nothing.
            if (this.speed > 0.0F) {
                this.hoverTimer += delta;
            }

            // Leave a wake behind while moving over water
            if (this.hoverTimer > 10.0F) {
                this.hoverTimer = 0.0F;
                // The timer resets even when the unit isn't visible, so a hidden unit skips the
                // particle but keeps the same pacing.
                if (this.isVisibleTo(Game.getInstance())) {
                    Game game = Game.getInstance();
                    wakeX = (double)this.posX;
                    // The emission point sits 4 units out along the facing angle, which is
                    // converted from degrees for Math.cos and Math.sin.
                    wakeX += 4.0D * Math.cos(Math.toRadians((double)this.angle));
                    wakeY = (double)this.posY;
                    wakeY += 4.0D * Math.sin(Math.toRadians((double)this.angle));
                    Particle particle = game.effects.emit((float)wakeX, (float)wakeY, 0.0F, ParticleType.custom, false, ParticleDetail.low);
                    if (particle != null) {
                        particle.imageIndex = 13;
                        particle.fadeOut = true;
                        particle.alpha = 0.8F;
                        particle.maxLife = 80.0F;
                        particle.life = 80.0F;
                        // The particle drifts at 0.1 opposite the facing direction, trailing the
                        // unit as it fades over 80 life.
                        particle.xSpeed = (float)(-Math.cos(Math.toRadians((double)this.angle)) * 0.1F);
                        particle.ySpeed = (float)(-Math.sin(Math.toRadians((double)this.angle)) * 0.1F);
                    }
                }
            }
        }

    }

    @Override
    public final strictfp GameImage getIcon() {
        GameImage icon;
        // Team id -1 has no icon, so callers receive null.
        if (this.team.id == -1) {
            icon = null;
        } else {
            icon = hoverUnitIcons[this.team.getColorIndex()];
        }

        return icon;
    }

    @Override
    public final strictfp MoveType getMovementType() {
        return MoveType.HOVER;
    }
}
