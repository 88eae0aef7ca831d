/*
 * Draws the layer over the world each frame: placement grid, sidebar background, minimap, the
 * player's credits and unit count, then the message list. Messages live in two parallel lists of
 * text and tick stamps; draw drops expired ones from the front before stacking the rest above the
 * bottom of the screen.
 */
package com.prideto.rts.gameFramework.ui;

import android.graphics.Paint;

import com.prideto.rts.game.Team;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GamePaint;
import com.prideto.rts.gameFramework.localization.Localizer;

import java.util.ArrayList;

/**
 * What is drawn over the world besides the command panel: the placement grid, the sidebar with
 * the minimap, the player's credits and unit count, and the game's messages.
 */
public class HudOverlay {
   /** How long a message stays, in ticks. */
   public static final int MESSAGE_TICKS = 150;
   /**
    * Shared with the rest of the UI, for example BuildController.showMessage adds to it.
    */
   public MessageList messages = new MessageList();
   final Paint sidebarPaint = new Paint();
   final GamePaint textPaint = new GamePaint();
   final GamePaint messagePaint = new GamePaint();

   public HudOverlay() {
      float scale = Game.getInstance().displayScale;
      this.sidebarPaint.setARGB(255, 28, 32, 40);
      this.textPaint.setARGB(255, 230, 230, 230);
      this.textPaint.setTextSize(12.0F * scale);
      this.messagePaint.setARGB(255, 255, 220, 90);
      this.messagePaint.setTextSize(14.0F * scale);
      this.messagePaint.setShadowLayer(2.0F, 1.0F, 1.0F, 0xFF000000);
   }

   /**
    * Messages for the player, each shown for MESSAGE_TICKS.
    */
   public static class MessageList {
      /**
       * texts and ticks are parallel: index i of each belongs to the same message, so every add
       * and remove must touch both.
       */
      public ArrayList<String> texts = new ArrayList<String>();
      public ArrayList<Integer> ticks = new ArrayList<Integer>();

      public void addMessage(String text) {
         this.texts.add(text);
         // The expiry loop in draw stops at the first message that has not expired, so it relies
         // on stamps growing from index 0 on.
         this.ticks.add(Game.getInstance().tick);
      }
   }

   public void draw() {
      Game game = Game.getInstance();
      float scale = game.displayScale;
      // The grid goes first, so the sidebar rectangle drawn next covers any grid lines that reach
      // under it.
      game.buildGrid.draw();
      float sidebarLeft = game.screenWidth - game.sidebarWidth;
      game.graphics.drawRect(sidebarLeft, 0.0F, game.screenWidth, game.screenHeight, this.sidebarPaint);
      game.minimap.draw();
      Team team = game.playerTeam;
      float textX = sidebarLeft + 6.0F * scale;
      float textY = game.minimap.rect.bottom + 16.0F * scale;
      game.graphics.drawText(Localizer.getText("gui.credits", "Credits") + ": $" + team.credits, textX, textY, this.textPaint);
      game.graphics.drawText(Localizer.getText("gui.units", "Units") + ": " + team.getUnitCount() + "/" + team.getUnitLimit(), textX, textY + 15.0F * scale, this.textPaint);
      // A message added at tick 100 is still shown at tick 250 (150 is not over MESSAGE_TICKS) and
      // removed at tick 251.
      while (!this.messages.ticks.isEmpty() && game.tick - this.messages.ticks.get(0) > MESSAGE_TICKS) {
         this.messages.ticks.remove(0);
         this.messages.texts.remove(0);
      }
      for (int i = 0; i < this.messages.texts.size(); i++) {
         // The newest message sits 75 scaled pixels above the bottom and each older one 18 higher;
         // with three messages, i = 0 is 36 scaled pixels above the newest.
         game.graphics.drawText(this.messages.texts.get(i), 10.0F * scale, game.screenHeight - 75.0F * scale - (this.messages.texts.size() - 1 - i) * 18.0F * scale, this.messagePaint);
      }
   }
}
