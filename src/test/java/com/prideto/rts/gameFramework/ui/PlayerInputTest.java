package com.prideto.rts.gameFramework.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prideto.rts.GameActivity;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayerInputTest {
   GameActivity.GameView view;
   Game game;
   final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

   @Before
   public void setUp() {
      view = new GameActivity.GameView(RuntimeEnvironment.getApplication());
      view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
      view.layout(0, 0, 800, 480);
      game = view.game;
      frames(2);
   }

   void frames(int n) {
      for (int i = 0; i < n; i++) {
         view.draw(canvas);
      }
   }

   void touch(int action, float x, float y) {
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      view.dispatchTouchEvent(event);
      event.recycle();
   }

   void tap(float x, float y) {
      touch(MotionEvent.ACTION_DOWN, x, y);
      frames(1);
      touch(MotionEvent.ACTION_UP, x, y);
      frames(1);
   }

   float screenX(BaseUnit2 u) { return (u.posX - game.viewX) * game.zoom; }
   float screenY(BaseUnit2 u) { return (u.posY - game.viewY) * game.zoom; }

   @Test
   public void explore() {
      BaseUnit2 builder = null;
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         System.out.println(u + " team " + u.team + " at " + u.posX + "," + u.posY + " type " + u.getUnitType());
         if (u.team == game.playerTeam && u.getUnitType() == com.prideto.rts.game.units.UnitId.builder) builder = u;
      }
      CommandPanel p = game.selection;
      System.out.println("view " + game.viewX + "," + game.viewY + " zoom " + game.zoom + " screen " + game.screenWidth + " sb " + game.sidebarWidth + " b " + builder.posX + "," + builder.posY + "," + builder.posZ + " r " + builder.radius);
      touch(MotionEvent.ACTION_DOWN, screenX(builder), screenY(builder));
      System.out.println("down held " + p.held + " ta " + p.touchActive + " m " + p.mouseX + "," + p.mouseY);
      frames(1);
      touch(MotionEvent.ACTION_UP, screenX(builder), screenY(builder));
      System.out.println("up pressed " + p.pressed + " cons " + p.mouseConsumed + " pend " + p.pendingCommand + " hold " + p.holdSeconds + " ta " + p.touchActive);
      frames(1);
      System.out.println("target " + p.targetUnit + " ents " + com.prideto.rts.gameFramework.Entity.entities.size() + " tsuc " + p.timeSinceUnitClick);
      System.out.println("selected " + builder.selected + " count " + game.selection.selectedCount);
      frames(1);
      BuildController bc = game.selection.buildManager;
      System.out.println("list " + bc.listRect + " h " + bc.buttonHeight);
      for (UiAction a : bc.actions) System.out.println(" action " + a.getId() + " " + a.getLabel(builder) + " " + a.getCommand() + " " + a.getUnitType() + " usable " + bc.isUsable(a));
   }
}
