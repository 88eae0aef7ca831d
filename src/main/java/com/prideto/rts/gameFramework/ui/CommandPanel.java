/*
 * Runs the in-game command layer once per frame. It turns the pointer state in its public fields
 * (mouseX/mouseY, pressed, held, holdSeconds, mouseConsumed) into unit selection and orders, and
 * draws the related panels and buttons. update is the single per-frame entry point: it converts
 * the pointer to world coordinates (through the minimap when the pointer is over it) and advances
 * the BuildController. It then resolves any pending targeted action, then ordinary map clicks,
 * then draws overlays and resets the per-press state. Orders are UnitCommand objects from
 * game.commands, filled with the selected player-owned BuilderUnits and paired with a sound and a
 * fading marker particle. Selection lives in each unit's selected flag plus the selectedCount
 * counter, which the selection helpers keep in step.
 */
package com.prideto.rts.gameFramework.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.NonSelectableUnit;
import com.prideto.rts.game.units.OrderType;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitOrder;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionCommand;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Entity;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.Layer;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.UnitCommand;
import com.prideto.rts.gameFramework.audio.SoundManager;
import com.prideto.rts.gameFramework.effect.PendingBuild;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.graphics.GamePaint;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.particles.Particle;
import com.prideto.rts.gameFramework.particles.ParticleDetail;
import com.prideto.rts.gameFramework.particles.ParticleType;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Most fields are public per-frame input or layout state. pressed stays set until a handler uses
 * the click, and each handler that acts clears it, so checks later in the same frame see the press
 * as spent.
 */
public final class CommandPanel extends Layer {
    /**
     * Multiplier applied to the start and end scale of every world-space marker particle; defaults
     * to 0.7.
     */
    public float scale;
    public boolean panelVisible;
    /**
     * How long the pointer has been held, in deltaTime units; update resets it to zero whenever
     * held is false. Above 20 a press becomes area selection when quick orders are enabled.
     */
    public float holdSeconds;
    public float mouseX;
    public float mouseY;
    public float buildScreenX;
    public float buildScreenY;
    public int selectedIndex;
    /**
     * Number of units this class has marked selected. The helpers raise and lower it together with
     * each unit's flag and clearSelection sets it to zero; many order paths do nothing while it is
     * zero.
     */
    public int selectedCount;
    public Paint selectionPaint;
    /**
     * True for a press that no handler has acted on yet; the handler that uses it sets it back to
     * false so nothing else reacts to the same click.
     */
    public boolean pressed;
    public boolean longPress;
    public boolean held;
    public boolean overPanel;
    /**
     * While true, the panel, buttons and map clicks ignore presses; update clears it once the
     * pointer is released.
     */
    public boolean mouseConsumed;
    public boolean wasHeld;
    /**
     * Set to 1 whenever a unit becomes selected by any of the selection helpers.
     */
    public float selectFlash;
    public Paint iconPaint;
    /**
     * Unit whose team the building preview takes; cleared whenever placement ends.
     */
    public BaseUnit2 builder;
    /**
     * True once a press, or desktop mouse movement, has fixed a preview position for the pending
     * building.
     */
    public boolean placingBuilding;
    /**
     * Counter saved with the game and increased each time a building placement finishes or is
     * cancelled; its current value is also given to PendingBuild as an id.
     */
    public int placedBuildings;
    public float buildX;
    public float buildY;
    /**
     * Set after a repeat placement; while true the single-place button is not drawn on touch
     * layouts.
     */
    public boolean buildFlagged;
    /**
     * Action waiting for a map target (reclaim, repair, rally, ground target or building
     * placement); while it is null, clicks select and order normally.
     */
    public UiAction pendingCommand;
    public BaseUnit2 targetUnit;
    /**
     * Time since targetUnit was clicked; a repeat click on the same unit within 40 selects all
     * similar units.
     */
    public float timeSinceUnitClick;
    public float iconRotation;
    public float lastBuildX;
    public float lastBuildY;
    public float lastClickX;
    public float lastClickY;
    /**
     * Counts down every frame; a placement click while it is still non-zero and close to
     * lastClickX/lastClickY confirms the building.
     */
    public float doubleClickTimer;
    public Paint panelFillPaint;
    public Paint panelBorderPaint;
    public GamePaint infoPaint;
    public GamePaint infoPaintAlt;
    public Paint panelAccentPaint;
    public Paint costPaint;
    public Paint tipPaint;
    public Paint textPaint;
    public Paint shadowPaint;
    public Paint headerPaint;
    public Paint outlinePaint;
    public Paint highlightPaint;
    public Paint labelPaint;
    public float panelOffsetX;
    public float panelOffsetY;
    public GamePaint measurePaint;
    /**
     * Build sidebar controller; update, save and load use it without a null check, so it must be
     * assigned first (only resetBuildController checks for null).
     */
    public BuildController buildManager;
    /**
     * Read only when the pointer is held over the minimap, where it lets the minimap scroll the
     * view; it also stops the selection circle from being drawn.
     */
    public boolean dragSelecting;
    public boolean autoTarget;
    public float dragStartX;
    public float dragStartY;
    public float dragEndX;
    public float dragEndY;
    /**
     * Lines produced by the word wrap in drawUnitInfoPanel; cleared and refilled on every call.
     */
    ArrayList wrappedLines;
    Rect textRect;
    Rect panelRect;
    public Rect buttonRect;
    public boolean touchActive;
    public float postPlaceDelay;
    public float lastBuildTime;
    public double elapsedTime;
    /**
     * Shared scratch rectangle for button hit tests. Each drawButton or panel-button call
     * overwrites it, so its value only holds until the next such call.
     */
    Rect hitRect;
    Rect innerRect;
    public GameImage nextIcon;
    public GameImage prevIcon;
    public GameImage cancelIcon;
    public GameImage addIcon;
    public GameImage removeIcon;
    public GameImage hoverIcon;
    public GameImage rallyIcon;
    Paint borderPaint;
    /**
     * Scratch paint whose colour, style and stroke drawLabel and drawOutline overwrite on every
     * call.
     */
    Paint fillPaint;
    public boolean showBorder;
    Rect textBoundsRect;
    public HudOverlay hudLayer;
    /**
     * Text shown in the info panel in place of the description when the action is locked.
     */
    public String headerText;

    /**
     * Height of one text line for paint: the bounds of a sample string with tall, low and
     * punctuation glyphs, plus 4 pixels of spacing. It is measured on each call, so a changed text
     * size takes effect at once.
     */
    private int lineHeight(final Paint paint) {
        paint.getTextBounds("abcABC123!|", 0, "abcABC123!|".length(), this.textBoundsRect);
        return this.textBoundsRect.height() + 4;
    }

    /**
     * Sets defaults and allocates the scratch rectangles, list and paints. The remaining paints,
     * icons, buildManager and hudLayer keep Java's default null and must be assigned before update
     * draws with them.
     */
    public CommandPanel() {
        this.scale = 0.7f;
        this.panelVisible = false;
        this.holdSeconds = 0.0f;
        this.mouseX = 0.0f;
        this.mouseY = 0.0f;
        this.buildScreenX = 0.0f;
        this.buildScreenY = 0.0f;
        this.selectedIndex = 0;
        this.wasHeld = false;
        this.held = false;
        this.dragSelecting = false;
        this.autoTarget = false;
        this.dragStartX = 0.0f;
        this.dragStartY = 0.0f;
        this.dragEndX = 0.0f;
        this.dragEndY = 0.0f;
        this.panelOffsetX = 0.0f;
        this.panelOffsetY = 0.0f;
        this.mouseConsumed = false;
        this.pressed = false;
        this.longPress = false;
        this.postPlaceDelay = 0.0f;
        this.lastBuildTime = 0.0f;
        this.selectFlash = 0.0f;
        this.nextIcon = null;
        this.prevIcon = null;
        this.cancelIcon = null;
        this.addIcon = null;
        this.removeIcon = null;
        this.rallyIcon = null;
        this.hoverIcon = null;
        this.wrappedLines = new ArrayList<>();
        this.textRect = new Rect();
        this.panelRect = new Rect();
        this.buttonRect = new Rect();
        this.hitRect = new Rect();
        this.innerRect = new Rect();
        this.selectionPaint = new Paint();
        this.borderPaint = new Paint();
        this.fillPaint = new Paint();
        this.showBorder = false;
        this.textBoundsRect = new Rect();
    }

    @Override
    public final void save(final DataWriter writer) throws IOException {
        // Writes the build controller state, then a byte with value 1, then placedBuildings; load
        // reads them back in exactly this order.
        this.buildManager.writeState(writer);
        writer.writeByte(1);
        writer.writeInt(this.placedBuildings);
    }

    @Override
    public final void load(final DataReader reader) throws IOException {
        // Mirrors save: the controller state comes first, the byte after it is read and discarded,
        // and placedBuildings is restored last.
        this.buildManager.readState(reader);
        reader.stream.readByte();
        this.placedBuildings = reader.stream.readInt();
    }

    /**
     * Returns the nearest unit that is selectable, alive and not inside a carrier, whose radius
     * plus a padding reaches the point. Distance is measured to posY minus posZ, the drawn
     * position of a raised unit. The padding is 10 divided by zoom, so it stays 10 screen pixels:
     * at zoom 2 a unit of radius 8 is hit within 13 world units.
     */
    private static BaseUnit2 findUnitAt(final float worldX, final float worldY) {
        final Game game = Game.getInstance();
        final float padding = 10.0f / game.zoom;
        // -1 is only a starting value; the closest == null test decides whether the first
        // candidate is taken.
        float closestDistanceSq = -1.0f;
        BaseUnit2 closest = null;
        for (final BaseUnit2 unit : BaseUnit2.allUnits) {
            if (!(unit instanceof NonSelectableUnit) && !unit.dead && unit.carrier == null) {
                final float distanceSq = MathUtil.distanceSq(worldX, worldY, unit.posX, unit.posY - unit.posZ);
                final float reach = unit.radius + padding;
                if (distanceSq < reach * reach && (closest == null || distanceSq < closestDistanceSq)) {
                    closestDistanceSq = distanceSq;
                    closest = unit;
                }
            }
        }
        // A unit of the player's team is always returned; other teams' units only when isReachable
        // is true, and otherwise the caller gets null.
        if (closest == null || closest.team == game.playerTeam || closest.isReachable()) {
            return closest;
        }
        return null;
    }

    /**
     * The wreck under the point, one with credits to reclaim; findUnitAt passes over the dead.
     */
    private static BaseUnit2 findWreckAt(final float worldX, final float worldY) {
        final float padding = 10.0f / Game.getInstance().zoom;
        // Returns the first match in allUnits order rather than the nearest; the distance uses
        // posY without subtracting posZ.
        for (final BaseUnit2 unit : BaseUnit2.allUnits) {
            final float reach = unit.radius + padding;
            if (unit.getReclaimValue() > 0.0f && MathUtil.distanceSq(worldX, worldY, unit.posX, unit.posY) < reach * reach) {
                return unit;
            }
        }
        return null;
    }

    /**
     * A tap on a wreck where no living unit is reclaims it, when every selected unit can reclaim.
     */
    private boolean reclaimWreckAt(final float worldX, final float worldY) {
        final BaseUnit2 wreck = findWreckAt(worldX, worldY);
        // With nothing selected the caller keeps treating the tap as a move order.
        if (wreck == null || this.selectedCount == 0) {
            return false;
        }
        // Stops at the first selected unit that is not a player-owned BuilderUnit able to reclaim,
        // so a mixed selection returns false and the caller issues a move instead.
        for (final BaseUnit2 unit : BaseUnit2.allUnits) {
            if (unit.selected && (!(unit instanceof BuilderUnit) || !isOwnedByPlayer(unit) || !((BuilderUnit) unit).canReclaim())) {
                return false;
            }
        }
        this.issueReclaim(wreck);
        return true;
    }

    /**
     * Marks every living, unloaded player unit whose drawn position lies strictly inside range of
     * the point. It neither checks the existing flag nor clears old selections, so callers clear
     * the selection first to keep selectedCount equal to the number selected.
     */
    private void selectUnitsInRange(final float worldX, final float worldY, final float range) {
        final Game game = Game.getInstance();
        for (final Entity entity : (Iterable<Entity>) Entity.entities) {
            if (entity instanceof BaseUnit2) {
                final BaseUnit2 unit = (BaseUnit2) entity;
                if (unit.dead || unit.carrier != null || unit.team != game.playerTeam || MathUtil.distanceSq(worldX, worldY, unit.posX, unit.posY - unit.posZ) >= range * range) {
                    continue;
                }
                unit.selected = true;
                ++this.selectedCount;
                this.selectFlash = 1.0f;
            }
        }
    }

    /**
     * Sends the selected builders to the point, except for a tap on the map (not the minimap) over
     * a wreck the whole selection can reclaim, where reclaimWreckAt has already issued the
     * reclaim. A marker is emitted at the world point, and a second screen-space marker is added
     * on the minimap when the order came from it.
     */
    private void issueMoveOrder(final float worldX, final float worldY, final Point minimapPoint) {
        if (minimapPoint == null && this.reclaimWreckAt(worldX, worldY)) {
            return;
        }
        final Game game = Game.getInstance();
        final UnitCommand command = createCommand();
        addSelectedToCommand(command);
        command.moveTo(worldX, worldY);
        final SoundManager soundManager = game.soundManager;
        SoundManager.play(SoundManager.moveSound, 0.2f);
        // emit can return null, so the marker settings are only applied when a particle came back;
        // image index 8 is shared with the rally and ground-target markers.
        final Particle marker = game.effects.emit(worldX, worldY, 0.0f, ParticleType.custom, true, ParticleDetail.critical);
        if (marker != null) {
            marker.imageIndex = 8;
            marker.life = 30.0f;
            marker.maxLife = marker.life;
            marker.fadeOut = true;
            marker.fadeSpeed = 2.0f;
            marker.startScale = 1.8f * this.scale;
            marker.endScale = 1.6f * this.scale;
            marker.animateScale = true;
        }
        if (minimapPoint != null) {
            // The minimap point is converted back to screen coordinates so the second marker sits
            // where the player tapped on the minimap.
            final Point screenPoint = game.minimap.worldToScreen(minimapPoint.x, minimapPoint.y);
            final Particle minimapMarker = game.effects.emit(screenPoint.x, screenPoint.y, 0.0f, ParticleType.custom, true, ParticleDetail.critical);
            if (minimapMarker != null) {
                minimapMarker.screenSpace = true;
                minimapMarker.imageIndex = 8;
                minimapMarker.life = 35.0f;
                minimapMarker.maxLife = minimapMarker.life;
                minimapMarker.fadeOut = true;
                minimapMarker.fadeSpeed = 2.0f;
                minimapMarker.startScale = 1.3f;
                minimapMarker.endScale = 0.6f;
            }
        }
    }

    /**
     * Adds each selected player-owned BuilderUnit to command. Selected units of other classes or
     * teams are left out, so a command can end up with no units.
     */
    private static void addSelectedToCommand(final UnitCommand command) {
        Game.getInstance();
        for (final Entity entity : (Iterable<Entity>) Entity.entities) {
            if (entity instanceof BuilderUnit) {
                final BuilderUnit selectedUnit = (BuilderUnit) entity;
                if (!selectedUnit.selected || !isOwnedByPlayer(selectedUnit)) {
                    continue;
                }
                command.addUnit(selectedUnit);
            }
        }
    }

    /**
     * Like addSelectedToCommand, but a unit is added only when its own action list contains
     * actionId and that action reports canBuild for it.
     */
    static void addSelectedWithAbility(final UnitCommand command, final String actionId) {
        Game.getInstance();
        for (final Entity entity : (Iterable<Entity>) Entity.entities) {
            if (entity instanceof BuilderUnit) {
                final BuilderUnit selectedUnit = (BuilderUnit) entity;
                if (!selectedUnit.selected || !isOwnedByPlayer(selectedUnit)) {
                    continue;
                }
                final UiAction action = selectedUnit.findActionById(actionId);
                if (action == null || !action.canBuild(selectedUnit)) {
                    continue;
                }
                command.addUnit(selectedUnit);
            }
        }
    }

    /**
     * True when at least one selected player-owned BuilderUnit can move; the selectedCount test
     * skips the scan when nothing is selected. Move orders and minimap commands depend on this
     * result.
     */
    private boolean hasSelectedBuilder() {
        if (this.selectedCount != 0) {
            Game.getInstance();
            for (final Entity entity : (Iterable<Entity>) Entity.entities) {
                if (entity instanceof BuilderUnit) {
                    final BuilderUnit selectedUnit = (BuilderUnit) entity;
                    if (!selectedUnit.selected || !selectedUnit.canMove() || !isOwnedByPlayer(selectedUnit)) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * First selected player-owned builder in entity order, or null; used to record which builder a
     * newly placed building is pending for.
     */
    private static BuilderUnit findFirstSelectedBuilder() {
        Game.getInstance();
        for (final Entity entity : (Iterable<Entity>) Entity.entities) {
            if (entity instanceof BuilderUnit) {
                final BuilderUnit selectedUnit = (BuilderUnit) entity;
                if (!selectedUnit.selected || !isOwnedByPlayer(selectedUnit)) {
                    continue;
                }
                return selectedUnit;
            }
        }
        return null;
    }

    /**
     * Hold-to-select area mode applies only on non-desktop builds and only when the setting is on.
     */
    public static boolean isQuickOrdersEnabled() {
        return !Game.isDesktop && Game.getInstance().settings.holdToSelectArea;
    }

    /**
     * True when the x coordinate lies left of the sidebar, which takes the rightmost sidebarWidth
     * pixels of the screen.
     */
    public static boolean isWithinGameArea(final float screenX) {
        final Game game = Game.getInstance();
        return screenX < game.screenWidth - game.sidebarWidth;
    }

    /**
     * Screen-pixel radius of the hold-to-select circle: it grows by 2.5 per unit of holdSeconds,
     * is capped at 290, and then has 10 added. For holdSeconds 40 it is 100+10=110; from 116
     * upward it stays at 300.
     */
    private float getSelectionRadius() {
        return Math.min(this.holdSeconds * 2.5f, 290.0f) + 10.0f;
    }

    /**
     * Handles a plain selection click; unit is null for empty ground. Without modifiers the old
     * selection is cleared first, so clicking empty ground only deselects. With the toggle
     * modifier the unit's state is flipped, and with the queue modifier alone it is added.
     */
    private void selectUnit(final BaseUnit2 unit) {
        final Game game = Game.getInstance();
        // A second quick click on the same unit selects all similar units of its team
        if (unit != null && this.targetUnit == unit && this.timeSinceUnitClick < 40.0f && !isShiftHeld(game) && !isCtrlHeld(game)) {
            this.clearSelection();
            // targetUnit is cleared so that a third click starts a new double-click check instead
            // of repeating this one.
            this.targetUnit = null;
            for (final Entity entity : (Iterable<Entity>) Entity.entities) {
                if (entity instanceof BaseUnit2) {
                    final BaseUnit2 other = (BaseUnit2) entity;
                    // isSameType decides what counts as similar. Dead, loaded, other-team and
                    // unselectable units are skipped; the team compared is the clicked unit's, so
                    // a group of another team can be selected this way too.
                    if (other.dead || other.carrier != null || other.team != unit.team || !other.isSelectable() || !GameUtils.isSameType(other, unit)) {
                        continue;
                    }
                    other.selected = true;
                    ++this.selectedCount;
                    this.selectFlash = 1.0f;
                }
            }
            return;
        }
        if (!isShiftHeld(game) && !isCtrlHeld(game)) {
            this.clearSelection();
        }
        if (unit != null) {
            this.setUnitSelected(unit, isCtrlHeld(game));
            this.targetUnit = unit;
            // Restarting the timer arms the double-click test above for the next click on this
            // unit.
            this.timeSinceUnitClick = 0.0f;
        }
    }

    /**
     * Sets the flag and counts it without checking whether it was already set, so callers use it
     * on units not yet selected or after clearing.
     */
    private void selectOne(final BaseUnit2 unit) {
        unit.selected = true;
        ++this.selectedCount;
        this.selectFlash = 1.0f;
    }

    public final void deselectUnit(final BaseUnit2 unit) {
        // Checking the flag first keeps selectedCount from dropping below the real number of
        // selected units.
        if (unit.selected) {
            unit.selected = false;
            --this.selectedCount;
        }
    }

    /**
     * Without toggle the unit is added through selectOne. With toggle the flag is flipped and the
     * count moves by one in the matching direction.
     */
    public final void setUnitSelected(final BaseUnit2 unit, final boolean toggle) {
        if (!toggle) {
            this.selectOne(unit);
            return;
        }
        unit.selected = !unit.selected;
        if (unit.selected) {
            ++this.selectedCount;
            this.selectFlash = 1.0f;
        }
        else {
            --this.selectedCount;
        }
    }

    public final void clearSelection() {
        // Clearing targetUnit also cancels any pending double-click group selection.
        this.targetUnit = null;
        for (final Entity entity : (Iterable<Entity>) Entity.entities) {
            if (entity instanceof BaseUnit2) {
                ((BaseUnit2) entity).selected = false;
            }
        }
        this.selectedCount = 0;
    }

    /**
     * Orders the selected builders to repair unit; the marker sits at the unit's position
     * including its height.
     */
    private void issueRepair(final BaseUnit2 unit) {
        final Game game = Game.getInstance();
        final UnitCommand command = createCommand();
        addSelectedToCommand(command);
        command.repair(unit);
        final SoundManager soundManager = game.soundManager;
        SoundManager.play(SoundManager.actionSound, 0.2f);
        final Particle marker = game.effects.emit(unit.posX, unit.posY, unit.posZ, ParticleType.custom, true, ParticleDetail.critical);
        if (marker != null) {
            marker.imageIndex = 10;
            marker.life = 30.0f;
            marker.maxLife = marker.life;
            marker.fadeOut = true;
            marker.fadeSpeed = 2.0f;
            marker.animateScale = true;
            marker.startScale = 1.5f * this.scale;
            marker.endScale = 1.9f * this.scale;
        }
    }

    /**
     * Builds the reclaim order directly: a new UnitOrder replaces whatever command.order held,
     * reset clears it, and then type and target are set.
     */
    private void issueReclaim(final BaseUnit2 unit) {
        final Game game = Game.getInstance();
        final UnitCommand command = createCommand();
        addSelectedToCommand(command);
        command.order = new UnitOrder();
        final UnitOrder order = command.order;
        order.reset();
        order.type = OrderType.reclaim;
        order.target = unit;
        final SoundManager soundManager = game.soundManager;
        SoundManager.play(SoundManager.moveSound, 0.2f);
        final Particle marker = game.effects.emit(unit.posX, unit.posY, unit.posZ, ParticleType.custom, true, ParticleDetail.critical);
        if (marker != null) {
            marker.imageIndex = 12;
            marker.life = 25.0f;
            marker.maxLife = marker.life;
            marker.fadeOut = true;
            marker.fadeSpeed = 2.0f;
            marker.animateScale = true;
            marker.startScale = 1.2f * this.scale;
            marker.endScale = 1.8f * this.scale;
        }
    }

    /**
     * Decides what a click on unit means, trying in order: attack an enemy if any selected builder
     * can attack, repair a damaged or unfinished ally, reclaim a unit that has reclaim value, load
     * into an own carrier. Last, when selectOthers is set, a non-player unit is selected alone.
     * Returns true when one of these acted, so the caller skips ordinary selection.
     */
    private boolean handleUnitClick(final BaseUnit2 unit, final boolean selectOthers) {
        final Game game = Game.getInstance();
        if (game.playerTeam.isEnemy(unit.team)) {
            boolean canAttack = false;
            // Attacking needs only one capable selected unit, unlike repair and reclaim below,
            // which need all of them.
            if (this.selectedCount != 0) {
                Game.getInstance();
                for (final Entity entity : (Iterable<Entity>) Entity.entities) {
                    if (!(entity instanceof BuilderUnit)) {
                        continue;
                    }
                    final BuilderUnit selectedUnit = (BuilderUnit) entity;
                    if (selectedUnit.selected && isOwnedByPlayer(selectedUnit) && selectedUnit.canAttack()) {
                        canAttack = true;
                        break;
                    }
                }
            }
            if (canAttack) {
                final Game game2 = Game.getInstance();
                final UnitCommand command = createCommand();
                addSelectedToCommand(command);
                command.attack(unit);
                final SoundManager soundManager = game2.soundManager;
                SoundManager.play(SoundManager.actionSound, 0.2f);
                final Particle marker = game2.effects.emit(unit.posX, unit.posY, unit.posZ, ParticleType.custom, true, ParticleDetail.critical);
                if (marker != null) {
                    // The marker copies the target's velocity so it moves along with the unit.
                    marker.xSpeed = unit.velX;
                    marker.ySpeed = unit.velY;
                    marker.imageIndex = 9;
                    marker.life = 25.0f;
                    marker.maxLife = marker.life;
                    marker.fadeOut = true;
                    marker.fadeSpeed = 2.0f;
                    marker.animateScale = true;
                    marker.startScale = 1.2f * this.scale;
                    marker.endScale = this.scale * 1.8f;
                }
                return true;
            }
        }
        // buildProgress below 1 marks an ally still under construction, which also counts as
        // needing repair.
        if (game.playerTeam.isAlly(unit.team) && (unit.health < unit.maxHealth || unit.buildProgress < 1.0f) && this.selectedCount != 0) {
            // Repair only when every selected unit is ours and able to repair the target
            boolean allCanRepair = true;
            for (final Entity entity : (Iterable<Entity>) Entity.entities) {
                if (entity instanceof BuilderUnit) {
                    final BuilderUnit selectedUnit = (BuilderUnit) entity;
                    if (!selectedUnit.selected) {
                        continue;
                    }
                    if (!isOwnedByPlayer(selectedUnit) || !selectedUnit.canRepair(unit)) {
                        allCanRepair = false;
                        break;
                    }
                }
            }
            if (allCanRepair) {
                this.issueRepair(unit);
                return true;
            }
        }
        if (unit.getReclaimValue() > 0.0f && this.selectedCount != 0) {
            // Reclaim only when every selected unit is ours and able to reclaim
            boolean allCanReclaim = true;
            for (final Entity entity : (Iterable<Entity>) Entity.entities) {
                if (entity instanceof BuilderUnit) {
                    final BuilderUnit selectedUnit = (BuilderUnit) entity;
                    if (!selectedUnit.selected) {
                        continue;
                    }
                    if (!isOwnedByPlayer(selectedUnit) || !selectedUnit.canReclaim()) {
                        allCanReclaim = false;
                        break;
                    }
                }
            }
            if (allCanReclaim) {
                this.issueReclaim(unit);
                return true;
            }
        }
        // Loading needs one selected player unit the carrier can carry; then all selected player
        // builders are added to the load order.
        if (unit.team == game.playerTeam && unit.isCarrier()) {
            boolean canLoad = false;
            if (this.selectedCount != 0) {
                final Game game3 = Game.getInstance();
                for (final Entity entity : (Iterable<Entity>) Entity.entities) {
                    if (!(entity instanceof BuilderUnit)) {
                        continue;
                    }
                    final BuilderUnit selectedUnit = (BuilderUnit) entity;
                    if (selectedUnit.selected && selectedUnit.team == game3.playerTeam && unit.canCarry(selectedUnit)) {
                        canLoad = true;
                        break;
                    }
                }
            }
            if (canLoad) {
                final Game game4 = Game.getInstance();
                final UnitCommand command = createCommand();
                addSelectedToCommand(command);
                command.loadInto(unit);
                final SoundManager soundManager = game4.soundManager;
                SoundManager.play(SoundManager.actionSound, 0.2f);
                final Particle marker = game4.effects.emit(unit.posX, unit.posY, unit.posZ, ParticleType.custom, true, ParticleDetail.critical);
                if (marker != null) {
                    marker.imageIndex = 11;
                    marker.life = 25.0f;
                    marker.maxLife = marker.life;
                    marker.fadeOut = true;
                    marker.fadeSpeed = 2.0f;
                    marker.animateScale = true;
                    marker.startScale = this.scale * 1.8f;
                    marker.endScale = 1.6f * this.scale;
                }
                return true;
            }
        }
        // Used on single-button layouts: a neutral or enemy unit that no order applied to becomes
        // the only selected unit.
        if (selectOthers && unit.team != game.playerTeam) {
            this.clearSelection();
            this.selectOne(unit);
            return true;
        }
        return false;
    }

    /**
     * Each modifier check counts only while keyboard support is enabled, and accepts either of the
     * two key codes passed to isKeyDown. This one queues commands and adds to the selection.
     */
    public static boolean isShiftHeld(final Game game) {
        return game.settings.keyboardSupport && game.isKeyDown(59, 60);
    }

    public static boolean isCtrlHeld(final Game game) {
        return game.settings.keyboardSupport && game.isKeyDown(113, 114);
    }

    public static boolean isAltHeld(final Game game) {
        return game.settings.keyboardSupport && game.isKeyDown(57, 58);
    }

    public static boolean isOwnedByPlayer(final BaseUnit2 unit) {
        final Game game = Game.getInstance();
        return unit.team == game.playerTeam;
    }

    /**
     * New command for the player's team; it is marked queued while the modifier checked by
     * isShiftHeld is down.
     */
    public static UnitCommand createCommand() {
        final Game game = Game.getInstance();
        final UnitCommand command = game.commands.createCommand(game.playerTeam);
        if (isShiftHeld(game)) {
            command.queued = true;
        }
        return command;
    }

    /**
     * Draws each newline-separated line centred horizontally in rect, the first with
     * firstLinePaint and the rest with otherLinesPaint. The y of line i is rect.top + h/2 + h*i,
     * where h is the line height of that line's own paint.
     */
    public final void drawMultilineText(final String text, final Rect rect, final Paint firstLinePaint, final Paint otherLinesPaint) {
        final Game game = Game.getInstance();
        int lineIndex = 0;
        for (final String line : text.split("\n")) {
            Paint linePaint;
            if (lineIndex == 0) {
                linePaint = firstLinePaint;
            }
            else {
                linePaint = otherLinesPaint;
            }
            game.graphics.drawText(line, rect.centerX(), rect.top + this.lineHeight(linePaint) / 2 + this.lineHeight(linePaint) * lineIndex, linePaint);
            ++lineIndex;
        }
    }

    /**
     * Draws the description box for action across the game area, near the top or near the bottom.
     * It adds the unit-type icon and, when unit is given and the action has a count, add and
     * remove buttons that send queue commands. Returns false without drawing when there is no
     * description. Returns true only when the press fell outside the panel while the count row was
     * active, so the caller can treat it as a click elsewhere.
     */
    public final boolean drawUnitInfoPanel(final UiAction action, final boolean atBottom, final BaseUnit2 unit, final boolean disabled) {
        final Game game = Game.getInstance();
        final String description = action.getDescription();
        if (description == null) {
            return false;
        }
        boolean locked = false;
        String text = description;
        // A locked action shows headerText instead of its description and gets neither the icon
        // nor the count buttons.
        if (BuildController.isLocked(action)) {
            locked = true;
            text = this.headerText;
        }
        this.textRect.left = 20;
        // The text box spans the game area with 20-pixel margins and stops short of the sidebar.
        this.textRect.right = (int)(game.screenWidth - game.sidebarWidth - 20.0f);
        int top;
        if (atBottom) {
            top = (int)(game.viewHeight - 40.0f);
        }
        else {
            top = 60;
        }
        this.textRect.top = top;
        this.textRect.bottom = this.textRect.top;
        final Rect textRect = this.textRect;
        final GamePaint measurePaint = this.measurePaint;
        this.wrappedLines.clear();
        int lineLength;
        // Wrap loop: breakText gives how many characters fit in the width minus 5. The line is cut
        // at an earlier newline, at the last space when more text follows, or kept whole for the
        // final piece. For "aa bb cc" with 6 fitting, the cut is at the space at index 5, giving
        // "aa bb" and then " cc".
        for (int start = 0; start < text.length(); start += lineLength) {
            final int breakText = this.measurePaint.breakText(text, start, text.length(), true, textRect.width() - 5, null);
            // If no character fits, the loop could never advance, so wrapping stops there.
            if (breakText == 0) {
                break;
            }
            final int newline = text.indexOf("\n", start + 1);
            if (newline != -1 && newline < start + breakText) {
                lineLength = newline - start;
            }
            else if (start + breakText < text.length()) {
                lineLength = text.substring(start, start + breakText).lastIndexOf(" ");
                // No space, or a space only at index 0, would give no usable cut, so the whole
                // fitting width is used.
                if (lineLength == -1 || lineLength == 0) {
                    lineLength = breakText;
                }
            }
            else {
                lineLength = breakText;
            }
            // Newline characters are removed after cutting, since each wrapped line is drawn on
            // its own.
            final String line = text.substring(start, start + lineLength).replaceAll("(\\n)", "");
            this.wrappedLines.add(line);
        }
        // Text height is the number of lines times the measuring paint's line height.
        textRect.bottom = textRect.top + this.wrappedLines.size() * this.lineHeight(measurePaint);
        this.panelRect.set(this.textRect);
        this.panelRect.top -= 20;
        this.panelRect.bottom += 15;
        // The panel gets 35 scaled pixels more at the bottom for the count row when a unit is
        // given, and 40 more at the top for the icon when the action also names a unit type.
        if (unit != null) {
            this.panelRect.bottom += 35.0f * game.displayScale;
        }
        final UnitType unitType = action.getUnitType();
        if (unitType != null && unit != null) {
            this.panelRect.top -= 40.0f * game.displayScale;
        }
        game.graphics.drawRect(this.panelRect, this.panelFillPaint);
        game.graphics.drawRect(this.panelRect, this.panelBorderPaint);
        if (!locked && unitType != null && unit != null) {
            UnitId.drawIcon(unitType, this.panelRect.centerX(), this.panelRect.top + 22.0f * game.displayScale, this.iconRotation, unit.team, 30.0f * game.displayScale, 100.0f * game.displayScale, false, action.getVariant());
        }
        final GamePaint firstLinePaint;
        if (disabled) {
            firstLinePaint = this.infoPaintAlt;
        }
        else {
            firstLinePaint = this.infoPaint;
        }
        final ArrayList lines = this.wrappedLines;
        final Rect linesRect = this.textRect;
        final GamePaint bodyPaint = this.measurePaint;
        // The wrapped lines are joined with newlines so drawMultilineText can draw the first in
        // the highlight paint and the rest in the body paint.
        String joined = "";
        for (final String line : (ArrayList<String>) lines) {
            joined = joined + line + "\n";
        }
        this.drawMultilineText(joined, linesRect, firstLinePaint, bodyPaint);
        if (unit != null) {
            final int queueCount = action.getCount(unit);
            // getCount returns -1 when the action has no count, and then neither the count nor its
            // buttons are drawn.
            if (queueCount != -1) {
                if (!locked) {
                    game.graphics.drawText("" + queueCount, this.panelRect.centerX(), this.panelRect.bottom - 15.0f * game.displayScale, this.costPaint);
                }
                boolean addClicked = false;
                boolean removeClicked = false;
                if (!locked) {
                    // Buttons are 50 pixels at half display scale, placed 40 scaled pixels either
                    // side of the centre and 60 scaled pixels above the panel bottom.
                    final float buttonScale = game.displayScale * 0.5f;
                    final int buttonSize = (int)(50.0f * buttonScale);
                    final int addLeft = (int)(this.panelRect.centerX() - buttonSize - 40.0f * buttonScale);
                    final int addTop = (int)(this.panelRect.bottom - 60.0f * buttonScale);
                    this.hitRect.set(addLeft, addTop, addLeft + buttonSize, addTop + buttonSize);
                    game.graphics.drawImageScaled(this.addIcon, this.hitRect.left, this.hitRect.top, this.iconPaint, buttonScale);
                    // A hit clears pressed, so the remove check and every later handler ignore
                    // this press.
                    if (this.pressed && !this.mouseConsumed && this.hitRect.contains((int) this.mouseX, (int) this.mouseY)) {
                        this.pressed = false;
                        addClicked = true;
                    }
                    final int removeLeft = (int)(this.panelRect.centerX() + 40.0f * buttonScale);
                    final int removeTop = (int)(this.panelRect.bottom - 60.0f * buttonScale);
                    this.hitRect.set(removeLeft, removeTop, removeLeft + buttonSize, removeTop + buttonSize);
                    game.graphics.drawImageScaled(this.removeIcon, this.hitRect.left, this.hitRect.top, this.iconPaint, buttonScale);
                    if (this.pressed && !this.mouseConsumed && this.hitRect.contains((int) this.mouseX, (int) this.mouseY)) {
                        this.pressed = false;
                        removeClicked = true;
                    }
                }
                int repeatCount = 1;
                // For multi-queue actions the queue modifier sends 5 commands and the toggle
                // modifier 10; when both are held the toggle modifier wins.
                if ((addClicked || removeClicked) && action.isMultiQueue()) {
                    if (isShiftHeld(game)) {
                        repeatCount = 5;
                    }
                    if (isCtrlHeld(game)) {
                        repeatCount = 10;
                    }
                }
                if (addClicked) {
                    // Reaching the unit limit only shows a message; the add commands are still
                    // sent.
                    if (action.isMultiQueue() && game.playerTeam.getUnitCount() >= game.playerTeam.getUnitLimit()) {
                        this.buildManager.showMessage(this.buildManager.unitLimitMessage);
                    }
                    final SoundManager soundManager = game.soundManager;
                    SoundManager.play(SoundManager.clickSound, 0.8f);
                    for (int count = 0; count < repeatCount; ++count) {
                        // Each repeat creates its own command carrying the action id, marked
                        // queued while the queue modifier is held.
                        final UnitCommand command = game.commands.createCommand(game.playerTeam);
                        if (isShiftHeld(game)) {
                            command.queued = true;
                        }
                        addSelectedWithAbility(command, action.getId());
                        command.actionId = action.getId();
                    }
                }
                if (removeClicked) {
                    final SoundManager soundManager = game.soundManager;
                    SoundManager.play(SoundManager.clickSound, 0.5f);
                    for (int count = 0; count < repeatCount; ++count) {
                        // Remove commands set decrease and are never marked queued.
                        final UnitCommand command = game.commands.createCommand(game.playerTeam);
                        addSelectedWithAbility(command, action.getId());
                        command.decrease = true;
                        command.actionId = action.getId();
                    }
                }
                // A press outside the panel with no button hit is reported to the caller, and
                // pressed is left set.
                if (!addClicked && !removeClicked && this.pressed && !this.mouseConsumed && !this.panelRect.contains((int) this.mouseX, (int) this.mouseY)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isPlacingBuilding() {
        return this.pendingCommand != null && this.pendingCommand.getCommand() == ActionCommand.placeBuilding;
    }

    /**
     * Draws one of three square buttons along the bottom-left and reports whether the current
     * unused press falls inside it. confirm takes the first slot, neither flag the second and
     * repeat the third, each one size plus margin further right. At displayScale 1, size is 60 and
     * margin 6, so the slots start at x 6, 72 and 138. It does not clear pressed; callers do that
     * when they act.
     */
    private boolean drawButton(final boolean confirm, final boolean repeat) {
        final Game game = Game.getInstance();
        final float buttonScale = game.displayScale * 0.6f;
        final int size = (int)(100.0f * buttonScale);
        final int margin = (int)(10.0f * buttonScale);
        final int top = (int) game.screenHeight - margin - size;
        if (repeat) {
            this.hitRect.set(margin + margin + size + margin + size, top, margin + margin + size + margin + size + size, size + top);
            game.graphics.drawImageScaled(this.cancelIcon, this.hitRect.left, this.hitRect.top, this.iconPaint, buttonScale);
        }
        else if (confirm) {
            this.hitRect.set(margin, top, margin + size, size + top);
            game.graphics.drawImageScaled(this.prevIcon, this.hitRect.left, this.hitRect.top, this.iconPaint, buttonScale);
        }
        else {
            this.hitRect.set(margin + margin + size, top, margin + margin + size + size, size + top);
            game.graphics.drawImageScaled(this.nextIcon, this.hitRect.left, this.hitRect.top, this.iconPaint, buttonScale);
        }
        return this.pressed && !this.mouseConsumed && this.hitRect.contains((int) this.mouseX, (int) this.mouseY);
    }

    /**
     * Fills the rectangle with color and outlines it, then centres text both ways. The vertical
     * position subtracts half of ascent plus descent, so the middle of the glyphs meets the middle
     * of the box.
     */
    public final void drawLabel(final int left, final int top, final int width, final int height, final String text, final int color, final Paint paint) {
        final Game game = Game.getInstance();
        this.buttonRect.set(left, top, left + width, top + height);
        this.fillPaint.setColor(color);
        this.fillPaint.setStyle(Paint.Style.FILL);
        game.graphics.drawRect(this.buttonRect, this.fillPaint);
        this.drawOutline(this.buttonRect);
        final Game game2 = Game.getInstance();
        this.buttonRect.set(left, top, left + width, top + height);
        paint.getTextBounds(text, 0, text.length(), this.hitRect);
        game2.graphics.drawText(text, this.buttonRect.centerX(), this.buttonRect.centerY() - (paint.ascent() + paint.descent()) / 2.0f, paint);
    }

    public final boolean drawLabelButton(final int left, final int top, final int width, final int height, final String text, final boolean whileHeld, final int color) {
        return this.drawLabelButtonWithPaint(left, top, width, height, text, whileHeld, color, this.textPaint);
    }

    /**
     * Draws the label and returns true when the pointer is inside it and either a press is pending
     * or, with whileHeld, the pointer is held. Unlike drawButton it does not look at mouseConsumed
     * or clear pressed.
     */
    public final boolean drawLabelButtonWithPaint(final int left, final int top, final int width, final int height, final String text, final boolean whileHeld, final int color, final Paint paint) {
        this.drawLabel(left, top, width, height, text, color, paint);
        this.buttonRect.set(left, top, left + width, top + height);
        return ((whileHeld && this.held) || this.pressed) && this.buttonRect.contains((int) this.mouseX, (int) this.mouseY);
    }

    public final void resetBuildController() {
        if (this.buildManager != null) {
            this.buildManager.reset();
        }
    }

    /**
     * Dropping a building placement also clears the grid overlay and advances placedBuildings, the
     * same end state as finishing a single placement; any other pending action is simply cleared.
     */
    public final void cancelPlacement() {
        final Game game = Game.getInstance();
        if (this.pendingCommand != null) {
            if (this.pendingCommand.getCommand() == ActionCommand.placeBuilding) {
                this.pendingCommand = null;
                this.placingBuilding = false;
                this.buildFlagged = false;
                this.builder = null;
                game.buildGrid.clear();
                ++this.placedBuildings;
                return;
            }
            this.pendingCommand = null;
        }
    }

    /**
     * Always draws a 1-pixel black border. With showBorder set, it also draws a second border in a
     * lighter colour, inset by one pixel on each side.
     */
    public final void drawOutline(final Rect rect) {
        final Game game = Game.getInstance();
        this.fillPaint.setColor(Color.argb(255, 0, 0, 0));
        this.fillPaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setStrokeWidth(1.0f);
        game.graphics.drawRect(rect, this.fillPaint);
        if (this.showBorder) {
            this.fillPaint.setColor(Color.argb(255, 116, 136, 160));
            this.fillPaint.setStrokeWidth(1.0f);
            this.innerRect.set(rect);
            --this.innerRect.bottom;
            ++this.innerRect.top;
            ++this.innerRect.left;
            --this.innerRect.right;
            game.graphics.drawRect(this.innerRect, this.fillPaint);
        }
    }

    /**
     * Per-frame entry that both handles input and draws, so the order of its steps decides which
     * handler gets a press: the pending action first, then map clicks, then overlays.
     */
    public final void update(final float deltaTime) {
        final Game game = Game.getInstance();
        // screenToWorld returns a point only when the pointer is over the minimap. Otherwise the
        // screen position is divided by zoom and offset by the camera: at zoom 2 and viewX 100,
        // mouseX 300 maps to worldX 250.
        final Point minimapPoint = game.minimap.screenToWorld(this.mouseX, this.mouseY);
        float worldX;
        float worldY;
        if (minimapPoint != null) {
            worldX = minimapPoint.x;
            worldY = minimapPoint.y;
        }
        else {
            worldX = game.viewX + this.mouseX / game.zoom;
            worldY = game.viewY + this.mouseY / game.zoom;
        }
        this.doubleClickTimer = MathUtil.countdown(this.doubleClickTimer, deltaTime);
        // overPanel becomes true when a press or hold lands on the sidebar strip; nothing in this
        // method sets it back to false.
        this.buttonRect.set((int)(game.screenWidth - game.sidebarWidth), 0, (int) game.screenWidth, (int) game.screenHeight);
        if ((this.pressed || this.held) && this.buttonRect.contains((int) this.mouseX, (int) this.mouseY)) {
            this.overPanel = true;
        }
        this.buildManager.update(deltaTime);
        this.buildManager.updateLayout();
        this.timeSinceUnitClick += deltaTime;
        // Visibility, scrolling, buttons and hover of the build controller only advance while the
        // game is unpaused; its update and layout run every frame.
        if (!game.paused) {
            final boolean shown = this.buildManager.shouldShow();
            this.buildManager.setShown(shown);
            this.buildManager.updateScroll(deltaTime);
            this.buildManager.updateButtons();
            this.buildManager.updateHover(deltaTime);
        }
        if (this.pendingCommand != null) {
            // Each targeted action draws its info panel and the bottom button. Pressing that
            // button drops the action, and any other unused press applies the action at the world
            // point and ends it.
            if (this.pendingCommand.getCommand() == ActionCommand.reclaimTarget) {
                this.drawUnitInfoPanel(this.pendingCommand, false, null, false);
                if (this.drawButton(false, false)) {
                    this.pendingCommand = null;
                    this.pressed = false;
                }
                else if (this.pressed && !this.mouseConsumed) {
                    final BaseUnit2 unitAt = findUnitAt(worldX, worldY);
                    // A living unit takes priority; the wreck search runs only when no unit is
                    // found, so at most one reclaim order goes out.
                    final BaseUnit2 wreckAt = unitAt == null ? findWreckAt(worldX, worldY) : null;
                    if (wreckAt != null) {
                        this.issueReclaim(wreckAt);
                    }
                    if (unitAt != null) {
                        this.issueReclaim(unitAt);
                    }
                    this.pressed = false;
                    this.pendingCommand = null;
                }
            }
            else if (this.pendingCommand.getCommand() == ActionCommand.repairTarget) {
                this.drawUnitInfoPanel(this.pendingCommand, false, null, false);
                if (this.drawButton(false, false)) {
                    this.pendingCommand = null;
                    this.pressed = false;
                }
                else if (this.pressed && !this.mouseConsumed) {
                    final BaseUnit2 unitAt = findUnitAt(worldX, worldY);
                    if (unitAt != null) {
                        this.issueRepair(unitAt);
                    }
                    this.pressed = false;
                    this.pendingCommand = null;
                }
            }
            else if (this.pendingCommand.getCommand() == ActionCommand.setRally) {
                this.drawUnitInfoPanel(this.pendingCommand, false, null, false);
                if (this.drawButton(false, false)) {
                    this.pendingCommand = null;
                    this.pressed = false;
                }
                else if (this.pressed && !this.mouseConsumed) {
                    final Game game2 = Game.getInstance();
                    // The rally command is made through game.commands directly, so the queue
                    // modifier has no effect on it.
                    final UnitCommand command = game2.commands.createCommand(game2.playerTeam);
                    addSelectedToCommand(command);
                    command.rallyPoint = new PointF(worldX, worldY);
                    final SoundManager soundManager = game2.soundManager;
                    SoundManager.play(SoundManager.moveSound, 0.2f);
                    final Particle marker = game2.effects.emit(worldX, worldY, 0.0f, ParticleType.custom, true, ParticleDetail.critical);
                    if (marker != null) {
                        marker.imageIndex = 8;
                        marker.life = 45.0f;
                        marker.maxLife = marker.life;
                        marker.fadeOut = true;
                        marker.fadeSpeed = 2.0f;
                        marker.animateScale = true;
                        marker.startScale = 1.0f * this.scale;
                        marker.endScale = 1.5f * this.scale;
                    }
                    this.pendingCommand = null;
                    this.pressed = false;
                }
            }
            else if (this.pendingCommand.getCommand() == ActionCommand.targetGround) {
                this.drawUnitInfoPanel(this.pendingCommand, false, null, false);
                if (this.drawButton(false, false)) {
                    this.pendingCommand = null;
                    this.pressed = false;
                }
                else if (this.pressed && !this.mouseConsumed && minimapPoint == null) {
                    final UiAction action = this.pendingCommand;
                    final Game game3 = Game.getInstance();
                    final PointF target = new PointF(worldX, worldY);
                    final UnitCommand command = createCommand();
                    addSelectedWithAbility(command, action.getId());
                    command.actionId = action.getId();
                    command.targetPoint = target;
                    command.targetUnit = null;
                    final SoundManager soundManager = game3.soundManager;
                    SoundManager.play(SoundManager.moveSound, 0.2f);
                    final Particle marker = game3.effects.emit(worldX, worldY, 0.0f, ParticleType.custom, true, ParticleDetail.critical);
                    if (marker != null) {
                        marker.imageIndex = 8;
                        marker.life = 25.0f;
                        marker.maxLife = marker.life;
                        marker.fadeOut = true;
                        marker.fadeSpeed = 2.0f;
                        marker.animateScale = true;
                        marker.startScale = 1.8f * this.scale;
                        marker.endScale = 1.6f * this.scale;
                    }
                    this.pendingCommand = null;
                    this.pressed = false;
                }
            }
            else if (this.pendingCommand.getUnitType() != null && this.pendingCommand.getCommand() == ActionCommand.placeBuilding) {
                // canPlace requires a unit selected in the build controller for which the action
                // is available and buildable, and the action must not be locked.
                final BaseUnit2 selectedUnit = this.buildManager.getSelectedUnit();
                boolean canPlace = false;
                if (selectedUnit != null) {
                    canPlace = this.pendingCommand.isAvailable(selectedUnit, true) && !BuildController.isLocked(this.pendingCommand);
                    if (!this.pendingCommand.canBuild(selectedUnit)) {
                        canPlace = false;
                    }
                }
                this.drawUnitInfoPanel(this.pendingCommand, false, null, !canPlace);
                // Dividing the screen position by zoom gives the offset from the camera in world
                // units; viewX/viewY is added when snapping to the grid.
                final float buildOffsetX = this.buildScreenX / game.zoom;
                final float buildOffsetY = this.buildScreenY / game.zoom;
                boolean placeOnce = false;
                boolean cancelClicked = false;
                boolean placeRepeat = false;
                boolean keepPosition = false;
                final boolean desktopMouse = Game.isDesktop && game.settings.mouseSupport;
                // On layouts without desktop mouse support, the confirm, repeat and cancel buttons
                // appear once a position has been set.
                if (this.placingBuilding && !desktopMouse) {
                    if (canPlace) {
                        if (!this.buildFlagged && this.drawButton(true, false)) {
                            this.pressed = false;
                            placeOnce = true;
                        }
                        else {
                            placeOnce = false;
                        }
                        if (this.drawButton(true, true)) {
                            this.pressed = false;
                            placeRepeat = true;
                        }
                        else {
                            placeRepeat = false;
                        }
                    }
                    else {
                        placeOnce = false;
                        placeRepeat = false;
                    }
                    if (this.drawButton(false, false)) {
                        this.pressed = false;
                        cancelClicked = true;
                    }
                }
                final boolean followMouse = Game.isDesktop && game.settings.mouseSupport;
                // A fresh press, or every frame under desktop mouse support, moves the preview to
                // the pointer.
                if ((this.pressed && !this.mouseConsumed) || followMouse) {
                    this.placingBuilding = true;
                    this.buildX = buildOffsetX;
                    this.buildY = buildOffsetY;
                }
                final UnitType unitType = this.pendingCommand.getUnitType();
                final int variant = this.pendingCommand.getVariant();
                if (this.placingBuilding) {
                    // The object returned by getSecondaryPrototype serves as the preview: it is
                    // positioned, given the team and variant, and flagged here, and its variant is
                    // set to 1 after drawing.
                    final BuilderUnit preview = (BuilderUnit) BaseUnit2.getSecondaryPrototype(unitType);
                    game.buildGrid.snap(this.buildX + game.viewX, this.buildY + game.viewY);
                    preview.posX = game.buildGrid.snappedX;
                    preview.posY = game.buildGrid.snappedY;
                    // Types that may only sit on resource pools move to the point findSnapPoint
                    // returns, when it returns one.
                    if (unitType.isPlaceOnlyOnResPool()) {
                        final Point snapPoint = BuilderUnit.findSnapPoint((int) preview.posX, (int) preview.posY);
                        if (snapPoint != null) {
                            preview.posX = snapPoint.x;
                            preview.posY = snapPoint.y;
                        }
                    }
                    if (!preview.usesFixedRotation()) {
                        preview.angle = 0.0f;
                    }
                    else {
                        preview.angle = -90.0f;
                    }
                    // The grid offset is added after snapping and after any pool snap.
                    preview.posX += game.buildGrid.offsetX;
                    preview.posY += game.buildGrid.offsetY;
                    preview.setTeam(this.builder.team);
                    preview.setVariant(variant);
                    preview.isPreview = true;
                    boolean placementValid = preview.canBePlaced();
                    if (PendingBuild.isBlockedExcept(game.playerTeam, preview, this.placedBuildings)) {
                        placementValid = false;
                    }
                    preview.placementValid = placementValid;
                    preview.placementInvalid = !placementValid;
                    // The preview is drawn in world space only while the action can be placed; a
                    // range circle is added for ranges above 30.
                    if (canPlace) {
                        game.graphics.save();
                        game.applyZoom();
                        preview.drawBelow(0.0f);
                        preview.draw(0.0f);
                        preview.drawOverlay(0.0f);
                        final float range = preview.getRange();
                        if (range > 30.0f) {
                            GameUtils.drawRange(preview, range, true);
                        }
                        game.graphics.restore();
                    }
                    preview.setVariant(1);
                    if (Game.isDesktop && game.settings.mouseSupport && this.pressed && !this.mouseConsumed) {
                        int placeButton = 1;
                        int cancelButton = 2;
                        // Layout 2 swaps which mouse button places and which cancels.
                        if (game.settings.buildMouseLayout == 2) {
                            placeButton = 2;
                            cancelButton = 1;
                        }
                        if (game.isMouseButtonClicked(placeButton)) {
                            this.pressed = false;
                            // A click with the queue modifier places with repeat and keeps the
                            // preview where it is, so the next building follows the mouse instead
                            // of being shifted automatically.
                            if (isShiftHeld(game)) {
                                placeRepeat = true;
                                keepPosition = true;
                            }
                            else {
                                placeOnce = true;
                                keepPosition = false;
                            }
                        }
                        else {
                            keepPosition = false;
                        }
                        if (game.isMouseButtonClicked(cancelButton)) {
                            this.pressed = false;
                            cancelClicked = true;
                        }
                    }
                    if (this.pressed && !this.mouseConsumed) {
                        // A second click close to the previous one confirms the placement
                        final float previousClickX = this.lastClickX;
                        final float previousClickY = this.lastClickY;
                        Game.log("globalBuilding:" + buildOffsetX + "," + buildOffsetY);
                        Game.log("globalLastClick:" + previousClickX + "," + previousClickY);
                        // A click within 15 world units of the previous one while the timer still
                        // runs counts as a double click. Every click restarts the timer at 80 and
                        // records its own position.
                        if (Math.abs(previousClickX - buildOffsetX) < 15.0f && Math.abs(previousClickY - buildOffsetY) < 15.0f && this.doubleClickTimer != 0.0f) {
                            this.pressed = false;
                            placeOnce = true;
                        }
                        this.doubleClickTimer = 80.0f;
                        this.lastClickX = buildOffsetX;
                        this.lastClickY = buildOffsetY;
                    }
                    if ((placeOnce || placeRepeat) && canPlace) {
                        // An invalid spot only plays the error sound; nothing is sent and
                        // placement mode stays on.
                        if (!placementValid) {
                            final SoundManager soundManager = game.soundManager;
                            SoundManager.play(SoundManager.errorSound, 0.8f);
                        }
                        else {
                            final float placeX = preview.posX;
                            final float placeY = preview.posY;
                            final UnitCommand command = createCommand();
                            if (placeRepeat) {
                                // Repeat placement sets command.repeat only when the command is
                                // not already queued.
                                if (!command.queued) {
                                    command.repeat = true;
                                }
                                this.buildFlagged = true;
                            }
                            addSelectedToCommand(command);
                            command.build(placeX, placeY, unitType, variant);
                            this.postPlaceDelay = 5.0f;
                            final BuilderUnit firstSelectedBuilder = findFirstSelectedBuilder();
                            // The PendingBuild is filled with the type, position, first selected
                            // builder and player team, and marked active; its id is the current
                            // placedBuildings.
                            if (firstSelectedBuilder != null) {
                                final PendingBuild pendingBuild = new PendingBuild();
                                pendingBuild.unitType = unitType;
                                pendingBuild.x = placeX;
                                pendingBuild.y = placeY;
                                pendingBuild.active = true;
                                pendingBuild.builder = firstSelectedBuilder;
                                pendingBuild.team = game.playerTeam;
                                pendingBuild.owner = game.playerTeam;
                                pendingBuild.id = this.placedBuildings;
                            }
                            // A single placement ends placement mode, clears the grid and the
                            // selection, and advances placedBuildings.
                            if (!placeRepeat) {
                                this.pendingCommand = null;
                                this.placingBuilding = false;
                                this.buildFlagged = false;
                                this.builder = null;
                                game.buildGrid.clear();
                                this.clearSelection();
                                ++this.placedBuildings;
                            }
                            else if (!keepPosition) {
                                // Move the next placement beside the one just placed and scroll the camera along
                                final float startX = preview.posX;
                                final float startY = preview.posY;
                                boolean foundSpot = false;
                                // First tries one footprint width plus one cell to the right, then
                                // up to three more cells right. If none is free it tries the
                                // mirror position on the left and keeps the result even if still
                                // blocked. With a footprint 2 cells wide and cell size 20, the
                                // first try is 60 units right.
                                preview.posX += (preview.getFootprint().width() + 1) * game.buildGrid.cellSize;
                                for (int attempt = 0; attempt < 3; ++attempt) {
                                    if (preview.canBePlaced() && !PendingBuild.isBlocked(game.playerTeam, preview)) {
                                        foundSpot = true;
                                        break;
                                    }
                                    preview.posX += game.buildGrid.cellSize;
                                }
                                if (!foundSpot) {
                                    preview.posX = startX;
                                    preview.posX -= (preview.getFootprint().width() + 1) * game.buildGrid.cellSize;
                                    for (int attempt = 0; attempt < 3 && (!preview.canBePlaced() || PendingBuild.isBlocked(game.playerTeam, preview)); ++attempt) {
                                        preview.posX -= game.buildGrid.cellSize;
                                    }
                                }
                                final float shiftX = preview.posX - startX;
                                final float shiftY = preview.posY - startY;
                                final float cameraX = game.viewX;
                                final float cameraY = game.viewY;
                                // The camera follows the shift, but clampCamera may stop it at the
                                // map edge. Any part over 1 unit that it could not move is added
                                // to buildX/buildY so the preview still moves on screen. For
                                // example, a shift of 60 with only 20 of camera travel left moves
                                // the preview by 40.
                                game.moveCamera(game.viewX + shiftX, game.viewY + shiftY);
                                game.clampCamera();
                                final float leftoverX = shiftX + cameraX - game.viewX;
                                final float leftoverY = shiftY + cameraY - game.viewY;
                                if (MathUtil.abs(leftoverX) > 1.0f) {
                                    this.buildX = leftoverX + this.buildX;
                                }
                                if (MathUtil.abs(leftoverY) > 1.0f) {
                                    this.buildY += leftoverY;
                                }
                                this.lastBuildX = preview.posX;
                                this.lastBuildY = preview.posY;
                            }
                        }
                    }
                    if (cancelClicked) {
                        this.cancelPlacement();
                    }
                }
            }
        }
        // Ordinary clicks: on desktop with mouse support, clickMouseLayout 0 keeps one button for
        // everything, while layouts 1 and 2 split select and command between mouse buttons 1 and 2
        // in opposite ways.
        if (!this.mouseConsumed) {
            boolean singleButton = true;
            boolean selectClick = true;
            boolean commandClick = true;
            if (Game.isDesktop && game.settings.mouseSupport) {
                if (game.settings.clickMouseLayout == 0) {
                    singleButton = true;
                }
                else {
                    singleButton = false;
                    selectClick = false;
                    if (game.settings.clickMouseLayout == 1) {
                        if (game.isMouseButtonClicked(1)) {
                            selectClick = true;
                        }
                        commandClick = game.isMouseButtonClicked(2);
                    }
                    else {
                        if (game.isMouseButtonClicked(2)) {
                            selectClick = true;
                        }
                        commandClick = game.isMouseButtonClicked(1);
                    }
                }
            }
            boolean scrolledByMinimap;
            // Holding on the minimap scrolls the view there instead of ordering when a
            // single-button hold is long, when nothing can be commanded, or when the command
            // button is not pressed.
            if (this.held && minimapPoint != null && this.dragSelecting) {
                final boolean noCommandButton = !singleButton && !commandClick;
                final boolean nothingToCommand = this.selectedCount == 0 || !this.hasSelectedBuilder() || noCommandButton;
                if ((singleButton && this.holdSeconds > 20.0f) || nothingToCommand) {
                    game.centerOn(worldX, worldY);
                    scrolledByMinimap = true;
                }
                else {
                    scrolledByMinimap = false;
                }
            }
            else {
                scrolledByMinimap = false;
            }
            // A click is handled when touch is active or the press is on the minimap with a
            // command-capable button, and also the minimap did not just scroll, no action is
            // pending and the press is unused.
            if ((this.touchActive || (minimapPoint != null && (singleButton || commandClick))) && !scrolledByMinimap && this.pendingCommand == null && this.pressed) {
                // A long press with quick orders replaces the selection with every player unit
                // inside the circle; the screen radius is divided by zoom to become world units.
                if (this.holdSeconds > 20.0f && isQuickOrdersEnabled()) {
                    if (minimapPoint == null) {
                        final float selectionRange = this.getSelectionRadius() / game.zoom;
                        this.clearSelection();
                        this.selectUnitsInRange(worldX, worldY, selectionRange);
                    }
                }
                else {
                    BaseUnit2 clickedUnit = null;
                    if (minimapPoint == null) {
                        clickedUnit = findUnitAt(worldX, worldY);
                    }
                    // With split buttons, the select button selects and the command button moves
                    // or acts on the clicked unit; both can happen on the same frame.
                    if (!singleButton) {
                        if (selectClick) {
                            this.selectUnit(clickedUnit);
                        }
                        if (commandClick) {
                            if (clickedUnit == null) {
                                if (this.hasSelectedBuilder()) {
                                    this.issueMoveOrder(worldX, worldY, minimapPoint);
                                }
                            }
                            else {
                                this.handleUnitClick(clickedUnit, false);
                            }
                        }
                    }
                    else if (clickedUnit == null) {
                        if (this.hasSelectedBuilder()) {
                            this.issueMoveOrder(worldX, worldY, minimapPoint);
                        }
                    }
                    else if (!this.handleUnitClick(clickedUnit, true)) {
                        this.selectUnit(clickedUnit);
                    }
                }
            }
        }
        // While holding for area selection, the growing circle is drawn around the pointer as a
        // translucent fill followed by a stronger outline.
        if (this.pendingCommand == null && this.held && !this.mouseConsumed && !this.dragSelecting && !this.overPanel) {
            this.outlinePaint.setStyle(Paint.Style.FILL);
            this.outlinePaint.setStrokeWidth(1.0f);
            if (this.holdSeconds > 20.0f && isQuickOrdersEnabled()) {
                final float selectionRadius = this.getSelectionRadius();
                this.outlinePaint.setARGB(100, 0, 255, 0);
                game.graphics.drawCircle(this.mouseX, this.mouseY, selectionRadius, this.outlinePaint);
                this.outlinePaint.setStyle(Paint.Style.STROKE);
                this.outlinePaint.setStrokeWidth(1.0f);
                this.outlinePaint.setARGB(200, 0, 255, 0);
                game.graphics.drawCircle(this.mouseX, this.mouseY, selectionRadius, this.outlinePaint);
            }
        }
        // The HUD and build controller are drawn after the map handling above.
        this.hudLayer.draw();
        this.buildManager.draw(deltaTime);
        // Optional touch markers: one icon per pointer, scaled to 0.7 around it; the Paint is only
        // allocated on frames where this is on.
        if (game.showTouches && game.isTouchInput() && game.getPointerCount() > 0) {
            final Paint paint = new Paint();
            paint.setAlpha(100);
            for (int pointer = 0; pointer < game.getPointerCount(); ++pointer) {
                game.graphics.save();
                game.graphics.scaleAround(0.7f, 0.7f, game.getPointerX(pointer), game.getPointerY(pointer));
                game.graphics.drawImage(this.hoverIcon, game.getPointerX(pointer), game.getPointerY(pointer), paint);
                game.graphics.restore();
            }
        }
        // Releasing ends the press: holdSeconds and mouseConsumed reset so the next press starts
        // fresh.
        if (!this.held) {
            this.holdSeconds = 0.0f;
            this.mouseConsumed = false;
        }
        // wasHeld keeps this frame's held value so the next frame can compare against it.
        this.wasHeld = this.held;
        game.endFrame();
    }
}
