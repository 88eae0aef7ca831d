package com.prideto.rts.gameFramework.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.ActionCommand;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.UnitCommand;
import com.prideto.rts.gameFramework.audio.SoundManager;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.graphics.GamePaint;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.localization.Localizer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The sidebar below the minimap: a button for each action of the selected unit, with its name,
 * price and queue count, greyed when it cannot be used now. A tap queues the action, or starts a
 * building's placement or a targeting mode on the command panel. Holding a button shows the
 * action's info panel and a long press keeps it open, with the queue's + and - buttons; a drag
 * scrolls the list.
 */
public class BuildController {
   /**
    * The demo version offers only the unit types available in it. The full version would come from a
    * purchase, and this build has no store: it stays the demo (only a test may change it).
    */
   public static boolean demoVersion = true;
   /** Hold time (ticks) that makes a press a long press. */
   static final float LONG_PRESS = 20.0F;
   public String unitLimitMessage = Localizer.getText("gui.unitLimit", "Unit limit reached");
   final CommandPanel panel;
   boolean shown;
   BaseUnit2 selectedUnit;
   final ArrayList<UiAction> actions = new ArrayList<UiAction>();
   final Rect listRect = new Rect();
   int buttonHeight;
   float scrollY;
   float lastMouseY;
   UiAction hoverAction;
   float hoverTime;
   /** The action whose info panel stays open after a long press. */
   UiAction infoAction;
   boolean infoDrawn;
   /** This frame's press is on the sidebar below the minimap, so it is the sidebar's. */
   boolean sidebarPress;

   /**
    * Also sets up the panel's paints, icons and texts, which the sidebar shares.
    */
   public BuildController(CommandPanel panel) {
      this.panel = panel;
      float scale = Game.getInstance().displayScale;
      panel.measurePaint = createTextPaint(Color.rgb(210, 210, 210), 12.0F * scale);
      panel.infoPaint = createTextPaint(Color.rgb(255, 255, 255), 13.0F * scale);
      panel.infoPaintAlt = createTextPaint(Color.rgb(150, 150, 150), 13.0F * scale);
      panel.costPaint = createTextPaint(Color.rgb(255, 220, 90), 11.0F * scale);
      panel.textPaint = createTextPaint(Color.rgb(255, 255, 255), 11.0F * scale);
      panel.panelFillPaint = new Paint();
      panel.panelFillPaint.setARGB(215, 20, 24, 32);
      panel.panelBorderPaint = new Paint();
      panel.panelBorderPaint.setARGB(255, 116, 136, 160);
      panel.panelBorderPaint.setStyle(Paint.Style.STROKE);
      panel.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      panel.prevIcon = createIcon(100, "\u2713", Color.rgb(40, 150, 60));
      panel.nextIcon = createIcon(100, "\u2715", Color.rgb(170, 50, 40));
      panel.cancelIcon = createIcon(100, "\u21bb", Color.rgb(40, 90, 170));
      panel.addIcon = createIcon(50, "+", Color.rgb(40, 150, 60));
      panel.removeIcon = createIcon(50, "-", Color.rgb(170, 50, 40));
      panel.hoverIcon = createIcon(64, "", Color.argb(160, 255, 255, 255));
      panel.headerText = Localizer.getText("gui.locked", "Not available in this version");
   }

   static GamePaint createTextPaint(int color, float size) {
      GamePaint paint = new GamePaint();
      paint.setColor(color);
      paint.setTextSize(size);
      paint.setTextAlign(Paint.Align.CENTER);
      return paint;
   }

   /**
    * A coloured disc with a white symbol on it.
    */
   static GameImage createIcon(int size, String symbol, int color) {
      Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      Paint paint = createTextPaint(Color.WHITE, size * 0.6F);
      paint.setColor(color);
      canvas.drawCircle(size / 2.0F, size / 2.0F, size * 0.45F, paint);
      paint.setColor(Color.WHITE);
      canvas.drawText(symbol, size / 2.0F, size / 2.0F - (paint.ascent() + paint.descent()) / 2.0F, paint);
      return new GameImage(bitmap);
   }

   /**
    * A locked action can be neither used nor placed.
    */
   public static boolean isLocked(UiAction action) {
      UnitType type = action.getUnitType();
      return demoVersion && type != null && !type.isAvailableInDemo();
   }

   public void writeState(DataWriter writer) throws IOException {
      writer.writeFloat(this.scrollY);
   }

   public void readState(DataReader reader) throws IOException {
      this.scrollY = reader.stream.readFloat();
   }

   public void showMessage(String text) {
      Game.getInstance().hud.messages.addMessage(text);
   }

   public void reset() {
      this.selectedUnit = null;
      this.actions.clear();
      this.scrollY = 0.0F;
      this.hoverAction = null;
      this.infoAction = null;
   }

   /**
    * Keeps the unit whose actions are shown while it stays selected, else takes the first selected,
    * finished unit of the player that has actions. A press on the sidebar below the minimap is
    * taken, and one on the open info panel is not a press on the world under it.
    */
   public void update(float deltaTime) {
      BaseUnit2 unit = this.selectedUnit;
      if (unit == null || !unit.selected || unit.dead) {
         unit = null;
         for (BaseUnit2 other : BaseUnit2.allUnits) {
            if (other.selected && !other.dead && other.isBuilt() && CommandPanel.isOwnedByPlayer(other) && !other.getActions().isEmpty()) {
               unit = other;
               break;
            }
         }
      }
      if (unit != this.selectedUnit) {
         this.reset();
         this.selectedUnit = unit;
      }
      CommandPanel panel = this.panel;
      this.sidebarPress = panel.pressed && !panel.mouseConsumed && !CommandPanel.isWithinGameArea(panel.mouseX) && Game.getInstance().minimap.screenToWorld(panel.mouseX, panel.mouseY) == null;
      if (this.sidebarPress) {
         panel.mouseConsumed = true;
      }
      if (this.infoDrawn && panel.pressed && panel.panelRect.contains((int) panel.mouseX, (int) panel.mouseY)) {
         panel.touchActive = false;
      }
   }

   public void updateLayout() {
      Game game = Game.getInstance();
      game.minimap.updateLayout();
      this.listRect.set((int)(game.screenWidth - game.sidebarWidth), game.minimap.rect.bottom + (int)(40.0F * game.displayScale), (int) game.screenWidth, (int) game.screenHeight);
      this.buttonHeight = (int)(36.0F * game.displayScale);
   }

   public boolean shouldShow() {
      return this.selectedUnit != null;
   }

   public void setShown(boolean shown) {
      this.shown = shown;
   }

   /**
    * A drag over the list scrolls it, no further than its ends.
    */
   public void updateScroll(float deltaTime) {
      if (this.panel.held && this.panel.dragSelecting && this.listRect.contains((int) this.panel.mouseX, (int) this.panel.mouseY)) {
         this.scrollY += this.panel.mouseY - this.lastMouseY;
      }
      this.lastMouseY = this.panel.mouseY;
      this.scrollY = Math.max(Math.min(0, this.listRect.height() - this.actions.size() * this.buttonHeight), Math.min(0.0F, this.scrollY));
   }

   public void updateButtons() {
      this.actions.clear();
      if (this.shown) {
         this.actions.addAll(this.selectedUnit.getActions());
      }
   }

   /**
    * The action under a pointer held on the list (or a desktop mouse over it), and for how long.
    */
   public void updateHover(float deltaTime) {
      UiAction action = null;
      if ((this.panel.held || Game.isDesktop) && !this.panel.dragSelecting) {
         action = this.actionAt(this.panel.mouseX, this.panel.mouseY);
      }
      if (action != this.hoverAction) {
         this.hoverTime = 0.0F;
      }
      this.hoverAction = action;
      this.hoverTime += deltaTime;
   }

   UiAction actionAt(float x, float y) {
      if (!this.listRect.contains((int) x, (int) y)) {
         return null;
      }
      int index = (int)((y - this.listRect.top - this.scrollY) / this.buttonHeight);
      return index >= 0 && index < this.actions.size() ? this.actions.get(index) : null;
   }

   public BaseUnit2 getSelectedUnit() {
      return this.selectedUnit;
   }

   boolean isUsable(UiAction action) {
      return !isLocked(action) && action.isAvailable(this.selectedUnit, false) && action.canBuild(this.selectedUnit);
   }

   /**
    * Placement and targeting actions become the panel's pending command; the others are sent to
    * every selected unit that has them.
    */
   void activate(UiAction action) {
      Game game = Game.getInstance();
      ActionCommand command = action.getCommand();
      if (command == ActionCommand.placeBuilding || command == ActionCommand.reclaimTarget || command == ActionCommand.repairTarget || command == ActionCommand.setRally || command == ActionCommand.targetGround) {
         this.panel.cancelPlacement();
         this.panel.pendingCommand = action;
         this.panel.builder = this.selectedUnit;
         SoundManager.play(SoundManager.clickSound, 0.5F);
         return;
      }
      if (action.isMultiQueue() && game.playerTeam.getUnitCount() >= game.playerTeam.getUnitLimit()) {
         this.showMessage(this.unitLimitMessage);
      }
      SoundManager.play(SoundManager.clickSound, 0.8F);
      UnitCommand unitCommand = CommandPanel.createCommand();
      CommandPanel.addSelectedWithAbility(unitCommand, action.getId());
      unitCommand.actionId = action.getId();
   }

   public void draw(float deltaTime) {
      this.infoDrawn = false;
      if (!this.shown) {
         return;
      }
      Game game = Game.getInstance();
      CommandPanel panel = this.panel;
      game.graphics.save();
      game.graphics.canvas.clipRect(this.listRect);
      for (int i = 0; i < this.actions.size(); i++) {
         UiAction action = this.actions.get(i);
         int top = (int)(this.listRect.top + this.scrollY) + i * this.buttonHeight;
         if (top + this.buttonHeight < this.listRect.top || top > this.listRect.bottom) {
            continue;
         }
         boolean usable = this.isUsable(action);
         int color = action == panel.pendingCommand ? Color.rgb(60, 100, 150) : (usable ? Color.rgb(44, 58, 78) : Color.rgb(50, 50, 50));
         boolean tapped = panel.drawLabelButtonWithPaint(this.listRect.left + 3, top + 2, this.listRect.width() - 6, this.buttonHeight - 4, "", false, color, panel.textPaint);
         panel.textPaint.setAlpha(usable ? 255 : 120);
         game.graphics.drawText(action.getLabel(this.selectedUnit), this.listRect.centerX(), top + this.buttonHeight * 0.45F, panel.textPaint);
         panel.textPaint.setAlpha(255);
         if (action.getCost() > 0) {
            game.graphics.drawText("$" + action.getCost(), this.listRect.centerX(), top + this.buttonHeight * 0.85F, panel.costPaint);
         }
         if (tapped && this.sidebarPress && this.listRect.contains((int) panel.mouseX, (int) panel.mouseY)) {
            panel.pressed = false;
            this.infoAction = panel.holdSeconds > LONG_PRESS ? action : null;
            if (this.infoAction == null && usable) {
               this.activate(action);
            } else if (this.infoAction == null) {
               SoundManager.play(SoundManager.errorSound, 0.8F);
            }
         }
      }
      game.graphics.restore();
      UiAction info = this.hoverAction != null && this.hoverTime > LONG_PRESS ? this.hoverAction : this.infoAction;
      if (info != null) {
         panel.drawUnitInfoPanel(info, false, this.selectedUnit, !this.isUsable(info));
         this.infoDrawn = info.getDescription() != null;
         if (panel.pressed && !panel.mouseConsumed && !panel.panelRect.contains((int) panel.mouseX, (int) panel.mouseY)) {
            this.infoAction = null;
         }
      }
   }
}
