package com.prideto.rts.gameFramework.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prideto.rts.GameActivity;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.OrderType;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The player's input as the start gets it: MotionEvents to the game's view, each frame a tick and a draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayerInputTest {
   GameActivity.GameView view;
   Game game;
   CommandPanel panel;
   final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

   @Before
   public void setUp() {
      view = new GameActivity.GameView(RuntimeEnvironment.getApplication());
      view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
      view.layout(0, 0, 800, 480);
      game = view.game;
      panel = game.selection;
      frames(1);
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
      frames(1);
   }

   void tap(float x, float y) {
      touch(MotionEvent.ACTION_DOWN, x, y);
      touch(MotionEvent.ACTION_UP, x, y);
   }

   /** A tap on a world point. */
   void tapAt(float worldX, float worldY) {
      tap((worldX - game.viewX) * game.zoom, (worldY - game.viewY) * game.zoom);
   }

   void drag(float x, float y, float toX, float toY) {
      touch(MotionEvent.ACTION_DOWN, x, y);
      touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
      touch(MotionEvent.ACTION_MOVE, toX, toY);
      touch(MotionEvent.ACTION_UP, toX, toY);
   }

   /** A tap on the sidebar button of the action with this id; fails when the selection shows none. */
   void tapButton(String id) {
      frames(1);
      BuildController sidebar = panel.buildManager;
      for (int i = 0; i < sidebar.actions.size(); i++) {
         if (((UiAction) sidebar.actions.get(i)).getId().equals(id)) {
            tap(sidebar.listRect.centerX(), sidebar.listRect.top + sidebar.scrollY + (i + 0.5F) * sidebar.buttonHeight);
            return;
         }
      }
      String ids = "";
      for (Object a : sidebar.actions) ids += ((UiAction) a).getId() + " ";
      fail("no button " + id + " in " + ids);
   }

   BaseUnit2 find(UnitId type, BaseUnit2 except) {
      for (BaseUnit2 unit : BaseUnit2.allUnits) {
         if (unit.getUnitType() == type && unit.team == game.playerTeam && unit != except && !unit.dead) {
            return unit;
         }
      }
      return null;
   }

   @Test
   public void buildFactoryQueueTanksAndAttackByTouch() {
      BuilderUnit builder = (BuilderUnit) find(UnitId.builder, null);
      BaseUnit2 oldFactory = find(UnitId.landFactory, null);
      tapAt(builder.posX, builder.posY);
      assertTrue(builder.selected);
      tapButton("b_landFactory");
      assertEquals(UnitId.landFactory, panel.pendingCommand.getUnitType());
      // A drag pans the view to the channel; a factory there is refused and placement stays open.
      float viewX = game.viewX;
      drag(600, 100, 200, 100);
      assertEquals(viewX + 400, game.viewX, 1);
      tapAt(800, 350);
      tapAt(800, 350);
      assertNotNull(panel.pendingCommand);
      frames(2);
      assertEquals(0, builder.getQueuedOrderCount());
      drag(200, 100, 600, 100);
      tapAt(490, 630);
      tapAt(490, 630);
      assertNull(panel.pendingCommand);
      assertFalse(builder.selected);
      BaseUnit2 factory = null;
      for (int i = 0; i < 3000 && (factory == null || !factory.isBuilt()); i += 10) {
         TestWorld.run(10);
         factory = find(UnitId.landFactory, oldFactory);
      }
      assertTrue(factory.isBuilt());
      assertEquals(490, factory.posX, 20);
      frames(1);
      // The factory: two tanks and a rally point.
      tapAt(factory.posX, factory.posY);
      assertTrue(factory.selected);
      tapButton("tank");
      tapButton("tank");
      tapButton("setRally");
      tapAt(560, 520);
      BaseUnit2 tank1 = null;
      BaseUnit2 tank2 = null;
      for (int i = 0; i < 2000 && tank2 == null; i += 10) {
         TestWorld.run(10);
         tank1 = find(UnitId.tank, null);
         tank2 = find(UnitId.tank, tank1);
      }
      assertNotNull(tank2);
      TestWorld.run(200);
      assertEquals(560, tank1.posX, 40);
      assertEquals(520, tank1.posY, 40);
      frames(1);
      // A double tap selects both tanks, a tap on an enemy sends them to attack it.
      tapAt(tank1.posX, tank1.posY);
      tapAt(tank1.posX, tank1.posY);
      assertTrue(tank1.selected && tank2.selected);
      assertFalse(factory.selected);
      BaseUnit2 enemy = TestWorld.place(UnitId.tank, TestWorld.enemy(), 600, 380);
      frames(1);
      tapAt(enemy.posX, enemy.posY);
      frames(1);
      for (BaseUnit2 tank : new BaseUnit2[] {tank1, tank2}) {
         assertEquals(OrderType.attack, ((BuilderUnit) tank).getQueuedOrder(0).type);
         assertSame(enemy, ((BuilderUnit) tank).getQueuedOrder(0).target);
      }
   }
}
