/*
 * Drives a GameView sized 800 by 480 through touch events and draws, and checks what taps, drags
 * and long presses do to selection, the sidebar, placement, orders and the HUD. Each helper ends
 * with a frame, so the game handles each event before the next one. tapAt turns world points into
 * screen points, and tapButton finds a sidebar button's screen point from its index. The view,
 * game and panel are rebuilt before each test.
 */
package com.prideto.rts.gameFramework.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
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

import java.util.ArrayList;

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
      // Measuring and laying out at exactly 800 by 480, matching the configured screen, gives the
      // view its size before the first draw.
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
      // Down time and event time are both now and meta state is 0; the event is recycled once
      // dispatched, and a frame follows.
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
      // World to screen is (world − view) × zoom: with viewX 100 and zoom 2, world x 300 becomes
      // screen x 400.
      tap((worldX - game.viewX) * game.zoom, (worldY - game.viewY) * game.zoom);
   }

   void drag(float x, float y, float toX, float toY) {
      touch(MotionEvent.ACTION_DOWN, x, y);
      // The drag passes through its midpoint, so the view gets two moves; with the down and the up
      // that makes four frames.
      touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
      touch(MotionEvent.ACTION_MOVE, toX, toY);
      touch(MotionEvent.ACTION_UP, toX, toY);
   }

   /** A tap on the sidebar button of the action with this id or command; fails when the selection shows none. */
   void tapButton(String id) {
      frames(1);
      BuildController sidebar = panel.buildManager;
      for (int i = 0; i < sidebar.actions.size(); i++) {
         UiAction action = sidebar.actions.get(i);
         if (action.getId().equals(id) || String.valueOf(action.getCommand()).equals(id)) {
            // Button i is centred at listRect.top + scrollY + (i + 0.5) × buttonHeight; with top
            // 100, scrollY 0 and height 36, button 2 sits at y 190.
            tap(sidebar.listRect.centerX(), sidebar.listRect.top + sidebar.scrollY + (i + 0.5F) * sidebar.buttonHeight);
            return;
         }
      }
      String ids = "";
      for (Object a : sidebar.actions) ids += ((UiAction) a).getId() + " ";
      fail("no button " + id + " in " + ids);
   }

   /**
    * Passing a unit as except lets a second call find another unit of the same type, as the
    * two-tank lookup does.
    */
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
      // The button leaves a pending placement command for the factory rather than ordering the
      // builder at once.
      assertEquals(UnitId.landFactory, panel.pendingCommand.getUnitType());
      // A drag pans the view to the channel; a factory there is refused and placement stays open.
      float viewX = game.viewX;
      // A 400 px drag to the left moves viewX up by 400, within 1.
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
      // Polls ten ticks at a time, up to 3000 ticks, for a factory other than the starting one,
      // until it is built.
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
      tapButton("u_tank");
      tapButton("u_tank");
      // setRally makes the following world tap set the rally point.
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
         // Each tank's first queued order must be an attack on that enemy.
         assertEquals(OrderType.attack, ((BuilderUnit) tank).getQueuedOrder(0).type);
         assertSame(enemy, ((BuilderUnit) tank).getQueuedOrder(0).target);
      }
   }

   @Test
   public void sidebarMinimapAndHud() {
      BuilderUnit builder = (BuilderUnit) find(UnitId.builder, null);
      BaseUnit2 factory = find(UnitId.landFactory, null);
      // Nothing selected: taps down the sidebar's list select, queue and order nothing.
      for (int y = 120; y < 480; y += 30) {
         tap(740, y);
      }
      assertEquals(0, panel.selectedCount);
      assertNull(panel.pendingCommand);
      assertEquals(0, builder.getQueuedOrderCount());
      for (Object action : factory.getActions()) {
         // A count of zero or less on every factory action means none of the taps queued a unit.
         assertTrue(((UiAction) action).getCount(factory) <= 0);
      }
      // A tap on the minimap sends the builder to the world point under it.
      tapAt(builder.posX, builder.posY);
      assertTrue(builder.selected);
      Rect map = game.minimap.rect;
      // A tap half across and a quarter down the minimap gives a move near world x 800, y 250,
      // checked within 10 and 20.
      tap(map.left + map.width() / 2.0F, map.top + map.height() / 4.0F);
      frames(1);
      assertEquals(OrderType.move, builder.getQueuedOrder(0).type);
      assertEquals(800, builder.getQueuedOrder(0).x, 10);
      assertEquals(250, builder.getQueuedOrder(0).y, 20);
      // A drag scrolls the list to its end; a locked button (demo) starts nothing.
      drag(740, 400, 740, 250);
      // The end of the list is at scrollY = list height − 432 (12 × 36); a 360 px list ends at
      // scrollY −72.
      assertEquals(panel.buildManager.listRect.height() - 12 * 36, panel.buildManager.scrollY, 1);
      tapButton("b_NukeLaucher");
      assertNull(panel.pendingCommand);
      tapButton("b_repairbay");
      assertEquals(UnitId.repairbay, panel.pendingCommand.getUnitType());
      tapAt(500, 400);
      // Screen point (102, 444) closes placement, as in the cancel step of the hold test below.
      tap(102, 444);
      assertNull(panel.pendingCommand);
      // The HUD: credits, unit count, and the unit-limit message while it lasts.
      final ArrayList<String> texts = new ArrayList<String>();
      // This canvas records each string passed to drawText instead of drawing it, so the test can
      // read the HUD texts.
      Canvas recorder = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
         @Override
         public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
         }
      };
      tapAt(factory.posX, factory.posY);
      // Setting the limit to the current count makes the next tank refused, which raises the
      // unit-limit message; count and limit both read 3 here.
      game.playerTeam.unitLimit = game.playerTeam.getUnitCount();
      tapButton("u_tank");
      view.draw(recorder);
      assertTrue(texts.toString(), texts.contains("Credits: $" + game.playerTeam.credits));
      assertTrue(texts.toString(), texts.contains("Units: 3/3"));
      assertTrue(texts.toString(), texts.contains(panel.buildManager.unitLimitMessage));
      // After MESSAGE_TICKS more frames the message has expired.
      frames(HudOverlay.MESSAGE_TICKS);
      texts.clear();
      view.draw(recorder);
      assertFalse(texts.contains(panel.buildManager.unitLimitMessage));
   }

   @Test
   public void infoPanelQueueButtonsAndUnitLimit() {
      BaseUnit2 factory = find(UnitId.landFactory, null);
      tapAt(factory.posX, factory.posY);
      frames(1);
      UiAction tank = null;
      for (Object action : factory.getActions()) {
         tank = "u_tank".equals(((UiAction) action).getId()) ? (UiAction) action : tank;
      }
      // A long press on the button opens its info panel instead of queueing.
      BuildController sidebar = panel.buildManager;
      // There is no scrollY term here because the list in this fresh view has not been scrolled.
      float y = sidebar.listRect.top + (sidebar.actions.indexOf(tank) + 0.5F) * sidebar.buttonHeight;
      touch(MotionEvent.ACTION_DOWN, 740, y);
      frames(25);
      touch(MotionEvent.ACTION_UP, 740, y);
      frames(1);
      assertSame(tank, sidebar.infoAction);
      assertEquals(0, tank.getCount(factory));
      // The plus and minus buttons are tapped 32 px left and right of the panel's centre and 18 px
      // above its bottom; the Rect is copied before those taps.
      Rect info = new Rect(panel.panelRect);
      float plusX = info.centerX() - 32;
      float minusX = info.centerX() + 32;
      float buttonY = info.bottom - 18;
      tap(plusX, buttonY);
      frames(1);
      assertEquals(1, tank.getCount(factory));
      assertTrue(game.hud.messages.texts.isEmpty());
      // With the limit at the current count the next plus is refused, and its text becomes the
      // first HUD message.
      game.playerTeam.unitLimit = game.playerTeam.getUnitCount();
      tap(plusX, buttonY);
      assertEquals(sidebar.unitLimitMessage, game.hud.messages.texts.get(0));
      frames(1);
      // The count is read after the refused plus, so the minus is checked as one less than
      // whatever that tap left.
      int count = tank.getCount(factory);
      tap(minusX, buttonY);
      frames(1);
      assertEquals(count - 1, tank.getCount(factory));
   }

   @Test
   public void holdSelectsAreaAndPlacementButtons() {
      BuilderUnit builder = (BuilderUnit) find(UnitId.builder, null);
      BaseUnit2 center = find(UnitId.commandCenter, null);
      // Held 40 frames: the units within 110 px of the finger (not the factory) become the selection.
      touch(MotionEvent.ACTION_DOWN, 280, 500 - game.viewY);
      frames(40);
      touch(MotionEvent.ACTION_UP, 280, 500 - game.viewY);
      assertTrue(builder.selected && center.selected);
      assertEquals(2, panel.selectedCount);
      // A drag pans and orders nothing.
      drag(400, 300, 300, 250);
      frames(1);
      assertEquals(0, builder.getQueuedOrderCount());
      // Placement by the confirm button; the same spot is refused while that build waits, and cancel ends it.
      tapAt(builder.posX, builder.posY);
      tapButton("b_landFactory");
      tapAt(600, 450);
      // Screen point (36, 444) is the confirm button; it queues the build and closes placement.
      tap(36, 444);
      frames(1);
      assertNull(panel.pendingCommand);
      assertEquals(OrderType.build, builder.getQueuedOrder(0).type);
      tapAt(builder.posX, builder.posY);
      tapButton("b_landFactory");
      tapAt(600, 450);
      tap(36, 444);
      frames(1);
      assertNotNull(panel.pendingCommand);
      assertEquals(1, builder.getQueuedOrderCount());
      tap(102, 444);
      assertNull(panel.pendingCommand);
      assertFalse(game.buildGrid.visible);
   }
   @Test
   public void tapOnAWreckReclaimsItByBuilderAndByRepairBay() {
      game.wreckTime = 5000;
      BuilderUnit builder = (BuilderUnit) find(UnitId.builder, null);
      BaseUnit2 bay = TestWorld.place(UnitId.repairbay, game.playerTeam, 520, 640);
      BaseUnit2[] wrecks = {TestWorld.place(UnitId.tank, TestWorld.enemy(), 400, 660), TestWorld.place(UnitId.tank, TestWorld.enemy(), 600, 560)};
      for (BaseUnit2 wreck : wrecks) {
         wreck.health = 0;
         wreck.die();
      }
      frames(1);
      // The command centre pays 10 at a time; a tank's wreck is worth 75.
      int credits = game.playerTeam.credits;
      tapAt(builder.posX, builder.posY);
      tapAt(wrecks[0].posX, wrecks[0].posY);
      frames(1);
      // With a builder selected, tapping the wreck orders a reclaim and does not select the wreck.
      assertFalse(wrecks[0].selected);
      assertEquals(OrderType.reclaim, builder.getQueuedOrder(0).type);
      TestWorld.run(300);
      assertFalse(BaseUnit2.allUnits.contains(wrecks[0]));
      // Command-centre income moves credits in tens, so a reclaim of 75 shows as 5 modulo 10:
      // three payments plus the wreck, 30 + 75 = 105, leave 5.
      assertEquals(5, (game.playerTeam.credits - credits) % 10);
      credits = game.playerTeam.credits;
      tapAt(bay.posX, bay.posY);
      // The repair bay's reclaimTarget button makes the next world tap its reclaim target, and 600
      // ticks are allowed for it.
      tapButton("reclaimTarget");
      tapAt(wrecks[1].posX, wrecks[1].posY);
      TestWorld.run(600);
      assertFalse(BaseUnit2.allUnits.contains(wrecks[1]));
      assertEquals(5, (game.playerTeam.credits - credits) % 10);
   }

   @Test
   public void repeatPlacementPutsTheNextFactoryBesideTheLast() {
      BuilderUnit builder = (BuilderUnit) find(UnitId.builder, null);
      tapAt(builder.posX, builder.posY);
      tapButton("b_landFactory");
      tapAt(500, 300);
      // (168, 444) is tapped twice after a single preview, giving two build orders, and (102, 444)
      // then ends placement.
      tap(168, 444);
      tap(168, 444);
      tap(102, 444);
      assertEquals(2, builder.getQueuedOrderCount());
      assertEquals(builder.getQueuedOrder(0).y, builder.getQueuedOrder(1).y, 0);
      // The second site is on the same y and at least 60 world units along x from the first.
      assertTrue(Math.abs(builder.getQueuedOrder(1).x - builder.getQueuedOrder(0).x) >= 3 * 20);
   }

   @Test
   public void twoBuildersOnOnePlacementMakeOneTurretPaidOnce() {
      BuilderUnit builder = (BuilderUnit) find(UnitId.builder, null);
      BuilderUnit second = (BuilderUnit) TestWorld.place(UnitId.builder, game.playerTeam, builder.posX + 40, builder.posY);
      frames(1);
      tapAt(builder.posX, builder.posY);
      tapAt(builder.posX, builder.posY);
      assertTrue(builder.selected && second.selected);
      tapButton("b_turret");
      tapAt(500, 300);
      tapAt(500, 300);
      int credits = game.playerTeam.credits;
      TestWorld.run(800);
      int turrets = 0;
      for (BaseUnit2 unit : BaseUnit2.allUnits) {
         turrets += unit.getUnitType() == UnitId.turret ? 1 : 0;
      }
      assertEquals(1, turrets);
      // Credits may rise from income but must not fall by more than one turret's cost, so the
      // turret was paid for once.
      assertTrue(game.playerTeam.credits >= credits - UnitId.turret.getCost());
      // Both builders' queues end empty, so neither is left holding a second turret order.
      assertEquals(0, builder.getQueuedOrderCount() + second.getQueuedOrderCount());
   }
}
