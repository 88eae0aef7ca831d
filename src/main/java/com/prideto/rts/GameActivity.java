package com.prideto.rts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.localization.Localizer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher activity: a full-screen view that runs the game at about 30 frames a second.
 */
public class GameActivity extends Activity {
   /** The game saved when the activity is paused, in the app's files dir. */
   public static final String SAVE_FILE = "game.sav";
   public GameView view;

   /**
    * Starts from the save when there is one; a save that cannot be loaded leaves a new game that
    * shows why.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.view = new GameView(this);
      this.setContentView(this.view);
      File file = new File(this.getFilesDir(), SAVE_FILE);
      if (file.exists()) {
         try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            this.view.game.load(in);
         } catch (Exception e) {
            this.view.game = Game.start(this);
            this.view.game.showError(Localizer.getText("gui.loadFailed", "Could not load the saved game") + ": "
                  + e.getClass().getSimpleName() + (e.getMessage() == null ? "" : ": " + e.getMessage()));
         }
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(this.getFilesDir(), SAVE_FILE)))) {
         this.view.game.save(out);
      } catch (IOException e) {
         Game.logError("Could not save the game: " + e);
      }
   }

   /**
    * Each frame runs one game tick and draws; touches and keys go to the game's input state.
    */
   public static class GameView extends View {
      public static final long FRAME_MILLIS = 33L;
      public Game game;

      public GameView(Context context) {
         super(context);
         this.setFocusable(true);
         this.setFocusableInTouchMode(true);
         this.game = Game.start(context);
      }

      @Override
      protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
         Game game = this.game;
         // Keeps the world point at the centre of the view.
         float centreX = game.viewX + (game.screenWidth - game.sidebarWidth) / game.zoom / 2.0F;
         float centreY = game.viewY + game.screenHeight / game.zoom / 2.0F;
         game.screenWidth = width;
         game.screenHeight = height;
         game.sidebarWidth = 120.0F * game.displayScale;
         game.centerOn(centreX, centreY);
      }

      @Override
      protected void onDraw(Canvas canvas) {
         this.game.update(1.0F);
         this.game.graphics.canvas = canvas;
         this.game.draw(1.0F);
         this.postInvalidateDelayed(FRAME_MILLIS);
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
         this.game.onTouch(event);
         return true;
      }

      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
         if (keyCode < this.game.keysDown.length) {
            this.game.keysDown[keyCode] = true;
         }
         return super.onKeyDown(keyCode, event);
      }

      @Override
      public boolean onKeyUp(int keyCode, KeyEvent event) {
         if (keyCode < this.game.keysDown.length) {
            this.game.keysDown[keyCode] = false;
         }
         return super.onKeyUp(keyCode, event);
      }
   }
}
