package com.prideto.rts.gameFramework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.Wreckage;
import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.map.Occupancy;
import com.prideto.rts.game.map.Tile;
import com.prideto.rts.game.transport.GameWorld;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitGrid;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.turreted.CustomUnit;
import com.prideto.rts.game.units.turreted.UnitSyncException;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.audio.SoundManager;
import com.prideto.rts.gameFramework.graphics.GameGraphics;
import com.prideto.rts.gameFramework.graphics.ImageLoader;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.particles.ParticleEngine;
import com.prideto.rts.gameFramework.ui.BuildController;
import com.prideto.rts.gameFramework.ui.BuildGrid;
import com.prideto.rts.gameFramework.ui.CommandPanel;
import com.prideto.rts.gameFramework.ui.HudOverlay;
import com.prideto.rts.gameFramework.ui.Minimap;
import com.prideto.rts.gameFramework.utility.Terrain;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The running game: world state, the frame loop, the view and the input state. One instance,
 * made by start(Context).
 */
public class Game {
   /** Desktop build: mouse and keyboard instead of touch. */
   public static boolean isDesktop = false;
   /** Below this zoom units are drawn as icons. */
   public static final float ICON_ZOOM = 0.4F;
   private static Game instance;

   public Context context;
   public int tick;
   public boolean paused;
   public GameMap map;
   public Terrain terrain;
   public Occupancy occupancy;
   public UnitGrid unitGrid = new UnitGrid();
   public Team playerTeam;
   public Settings settings = new Settings();
   public Network network = new Network();
   public GameGraphics graphics = new GameGraphics();
   public ImageLoader imageLoader;
   public ParticleEngine effects = new ParticleEngine();
   /** The sound stand-ins; their members are static, callers fetch these as handles. */
   public EffectLibrary effectLibrary = new EffectLibrary();
   public SoundManager soundManager = new SoundManager();
   public CommandPanel selection;
   public HudOverlay hud;
   public Minimap minimap = new Minimap();
   public BuildGrid buildGrid = new BuildGrid();
   public CommandQueue commands = new CommandQueue();
   /** Dead units waiting for their wreck time to end. */
   public ArrayList<BaseUnit2> deadUnits = new ArrayList<BaseUnit2>();

   // View: world position of the screen's top-left corner, and the world-to-screen scale.
   public float viewX;
   public float viewY;
   public float zoom = 1.0F;
   /** The world pixels on screen. */
   public Rect viewRect = new Rect();
   /** The same area relative to the view, the frame objects draw in. */
   public RectF screenRect = new RectF();
   public float screenWidth;
   public float screenHeight;
   /** Width of the command sidebar at the right; the game view is left of it. */
   public float sidebarWidth;
   public float viewHeight;
   /** UI density, 1 at 160 dpi. */
   public float displayScale = 1.0F;
   /** Extra pixels around a selection ring. */
   public float ringPadding = 2.0F;
   /** Draw a marker at each touch pointer. */
   public boolean showTouches;
   /** Dead units stay as wrecks this many ticks before they leave the game. */
   public int wreckTime = 600;

   // Input state, written by the view.
   public int pointerCount;
   public float[] pointerX = new float[10];
   public float[] pointerY = new float[10];
   public boolean touchInput = true;
   public boolean[] keysDown = new boolean[256];
   public boolean[] mouseClicked = new boolean[3];

   private float downX;
   private float downY;
   private final Paint mapPaint = new Paint();

   /**
    * Plain switches of the player.
    */
   public static class Settings {
      public boolean keyboardSupport = true;
      public boolean mouseSupport = isDesktop;
      public boolean holdToSelectArea = true;
      /** 0: one button selects and commands; 1: button 1 selects, 2 commands; 2: swapped. */
      public int clickMouseLayout = 0;
      /** 2 swaps the place and cancel buttons. */
      public int buildMouseLayout = 1;
      public boolean showWaypoints = true;
      public boolean showAllHealthBars = false;
      public boolean enabled = true;
   }

   /**
    * Stand-in for network play, which this build can't have: it plays locally only, and the
    * network rules stay off.
    */
   public static class Network {
      public boolean nukesDisabled;
   }

   public Game(Context context) {
      this.context = context;
      this.imageLoader = new ImageLoader(context.getResources());
      this.displayScale = context.getResources().getDisplayMetrics().density;
      instance = this;
   }

   public static Game getInstance() {
      return instance;
   }

   public static void log(String msg) {
      Log.d("RTS", msg);
   }

   public static void log(String tag, String msg) {
      Log.d(tag, msg);
   }

   public static void logError(String msg) {
      Log.e("RTS", msg);
   }

   /**
    * The entries of an asset directory, as paths under it when fullPaths is set.
    */
   public static String[] listFiles(String assetDir, boolean fullPaths) {
      try {
         String[] names = instance.context.getAssets().list(assetDir);
         // Some hosts (Robolectric) list every file below the directory as a relative path; keep
         // the direct entries only, as a device lists them.
         ArrayList<String> entries = new ArrayList<String>();
         for (String name : names) {
            String entry = name.split("/")[0];
            if (!entries.contains(entry)) {
               entries.add(entry);
            }
         }
         names = entries.toArray(new String[0]);
         if (fullPaths) {
            for (int i = 0; i < names.length; i++) {
               names[i] = assetDir + "/" + names[i];
            }
         }
         return names;
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /** The last message given to showError. */
   public String lastError;

   /**
    * Shows an error to the player on the HUD's message line, a line of it for each line of msg,
    * and logs it.
    */
   public void showError(String msg) {
      this.lastError = msg;
      logError(msg);
      for (String line : msg.split("\n")) {
         this.hud.messages.addMessage(line);
      }
   }

   public boolean isNetworkGame() {
      return false;
   }

   /**
    * Empties the unit lists, the remains and the shots in flight.
    */
   void clearWorld() {
      Entity.entities.clear();
      BaseUnit2.allUnits.clear();
      BaseUnit2.updatingUnits.clear();
      this.deadUnits.clear();
      Wreckage.wrecks.clear();
      Projectile.activeProjectiles.clear();
   }

   /**
    * Sets up a new game: the map, the teams, the unit types and each side's starting units.
    */
   public static Game start(Context context) {
      Game game = new Game(context);
      game.map = createMap();
      game.terrain = new Terrain(game.map.width, game.map.height);
      game.occupancy = new Occupancy(game.map);
      Team.teams = new Team[Team.MAX_TEAMS];
      game.playerTeam = new Team(0);
      Team computer = new GameWorld(1);
      game.playerTeam.credits = 4000;
      computer.credits = 4000;
      game.clearWorld();
      game.selection = new CommandPanel();
      game.hud = new HudOverlay();
      game.selection.hudLayer = game.hud;
      game.selection.buildManager = new BuildController(game.selection);
      BaseUnit2.initAll();
      CustomUnit.loadedUnits.clear();
      try {
         CustomUnit.loadUnits();
      } catch (RuntimeException e) {
         // A unit file that fails has been shown; the units loaded before it are kept.
         CustomUnit.activateLoadedUnits();
      }
      game.unitGrid.initGrid(game.map);
      BaseUnit2.rebuildPrototypes();
      placeStartUnits(game.playerTeam, 210.0F, 510.0F, 1.0F);
      placeStartUnits(computer, game.map.getPixelWidth() - 210.0F, 510.0F, -1.0F);
      game.centerOn(210.0F, 510.0F);
      return game;
   }

   /**
    * Saves the whole game: the custom unit list, the tick, the teams and their credits, every
    * unit's type and id and then each unit's state, the command panel and the computer players'
    * groups.
    */
   public void save(OutputStream out) throws IOException {
      DataWriter writer = new DataWriter(out);
      CustomUnit.saveCustomUnits(writer);
      writer.writeInt(this.tick);
      writer.writeInt(BaseUnit2.nextId);
      writer.writeTeam(this.playerTeam);
      for (Team team : Team.teams) {
         writer.writeByte(team == null ? 0 : team instanceof GameWorld ? 2 : 1);
         writer.writeInt(team == null ? 0 : team.credits);
      }
      BaseUnit2[] units = BaseUnit2.allUnits.toArray();
      writer.writeInt(units.length);
      for (BaseUnit2 unit : units) {
         writer.writeUTF(unit.getUnitType().getName());
         writer.writeInt(unit.id);
      }
      for (BaseUnit2 unit : units) {
         unit.writeState(writer);
      }
      this.selection.save(writer);
      for (Team team : Team.teams) {
         if (team instanceof GameWorld) {
            ((GameWorld)team).writeState(writer);
         }
      }
      writer.stream.flush();
   }

   /**
    * Replaces this game's world with a saved one. Every unit is made with its saved id before any
    * state is read, so references between units resolve by id. A save naming a custom unit that
    * is not installed fails before the world is touched.
    */
   public void load(InputStream in) throws IOException, UnitSyncException {
      DataReader reader = new DataReader(in);
      CustomUnit.loadCustomUnits(reader);
      this.tick = reader.stream.readInt();
      Collections.fill(this.hud.messages.ticks, this.tick);
      int nextId = reader.stream.readInt();
      int player = reader.stream.readInt();
      Team.teams = new Team[Team.MAX_TEAMS];
      for (int i = 0; i < Team.MAX_TEAMS; i++) {
         byte kind = reader.stream.readByte();
         int credits = reader.stream.readInt();
         if (kind != 0) {
            (kind == 2 ? new GameWorld(i) : new Team(i)).credits = credits;
         }
      }
      this.playerTeam = Team.teams[player];
      this.clearWorld();
      this.occupancy = new Occupancy(this.map);
      this.unitGrid.initGrid(this.map);
      BaseUnit2[] units = new BaseUnit2[reader.stream.readInt()];
      for (int i = 0; i < units.length; i++) {
         units[i] = UnitId.findByName(reader.stream.readUTF()).createInstance();
         units[i].id = reader.stream.readInt();
      }
      for (BaseUnit2 unit : units) {
         unit.readState(reader);
         this.unitGrid.updateUnit(unit);
         this.occupancy.refresh(unit);
      }
      BaseUnit2.nextId = nextId;
      this.selection.load(reader);
      for (Team team : Team.teams) {
         if (team instanceof GameWorld) {
            ((GameWorld)team).readState(reader);
         }
      }
   }

   /**
    * 80 x 50 tiles of land with a water channel down the middle (deep in its centre) and a land
    * bridge across it, and resource pools near each base and by the channel.
    */
   static GameMap createMap() {
      GameMap map = new GameMap(80, 50, 20, 20);
      for (int x = 34; x < 46; x++) {
         for (int y = 0; y < map.height; y++) {
            if (y >= 22 && y < 28) {
               continue;
            }
            Tile tile = map.tiles[x][y];
            tile.water = true;
            tile.deepWater = x >= 37 && x < 43;
         }
      }
      int[][] pools = {{6, 10}, {6, 39}, {18, 25}, {30, 8}, {30, 41}, {73, 10}, {73, 39}, {61, 25}, {49, 8}, {49, 41}};
      for (int[] pool : pools) {
         // Two tiles tall: an extractor stands on the lower one and covers the one above.
         map.tiles[pool[0]][pool[1]].hasResource = true;
         map.tiles[pool[0]][pool[1] - 1].hasResource = true;
      }
      return map;
   }

   /**
    * A command centre, a land factory and a builder, on tile centres; dir is 1 when the enemy is
    * to the right.
    */
   static void placeStartUnits(Team team, float x, float y, float dir) {
      placeUnit(UnitId.commandCenter, team, x, y);
      placeUnit(UnitId.landFactory, team, x + 140.0F * dir, y - 100.0F);
      placeUnit(UnitId.builder, team, x + 100.0F * dir, y + 80.0F);
   }

   public static BaseUnit2 placeUnit(UnitType type, Team team, float x, float y) {
      BaseUnit2 unit = type.createInstance();
      unit.setTeam(team);
      unit.posX = x;
      unit.posY = y;
      Game game = Game.getInstance();
      game.unitGrid.updateUnit(unit);
      game.occupancy.refresh(unit);
      return unit;
   }

   /**
    * One tick: queued commands, every updating unit, projectiles, particles, and the removal of
    * wrecks whose time is over.
    */
   public void update(float delta) {
      this.tick++;
      this.commands.executeAll();
      BaseUnit2[] units = BaseUnit2.updatingUnits.toArray();
      for (BaseUnit2 unit : units) {
         if (!unit.dead) {
            unit.update(delta);
         }
         this.unitGrid.updateUnit(unit);
      }
      for (Team team : Team.teams) {
         if (team instanceof GameWorld) {
            ((GameWorld)team).update(delta);
         }
      }
      Projectile.updateAll(delta);
      this.effects.update(delta);
      Wreckage.updateAll();
      BaseUnit2[] dead = this.deadUnits.toArray(new BaseUnit2[0]);
      for (BaseUnit2 unit : dead) {
         // Leaves the grid: queries visit the living only.
         this.unitGrid.updateUnit(unit);
         if (!BaseUnit2.allUnits.contains(unit)) {
            // Removed at death (no wreck kept).
            this.deadUnits.remove(unit);
            continue;
         }
         unit.update(delta);
         if (this.tick - unit.deathTime > this.wreckTime) {
            this.deadUnits.remove(unit);
            unit.onRemove();
         }
      }
   }

   public void updateViewRect() {
      float width = (this.screenWidth - this.sidebarWidth) / this.zoom;
      float height = this.screenHeight / this.zoom;
      this.viewRect.set((int)this.viewX, (int)this.viewY, (int)(this.viewX + width), (int)(this.viewY + height));
      this.screenRect.set(0.0F, 0.0F, width, height);
   }

   /**
    * Draws one frame onto graphics.canvas: map, remains, units, projectiles and particles, then
    * the command panel, which handles the frame's input, draws the HUD and ends the frame, and
    * the screen-space markers.
    */
   public void draw(float delta) {
      this.viewHeight = this.screenHeight;
      this.updateViewRect();
      if (this.selection.held) {
         this.selection.holdSeconds += delta;
      }
      this.graphics.canvas.drawColor(Color.BLACK);
      this.graphics.save();
      this.applyZoom();
      this.drawMap();
      Wreckage.drawAll();
      BaseUnit2[] units = BaseUnit2.allUnits.toArray();
      Arrays.sort(units, new Comparator<BaseUnit2>() {
         @Override
         public int compare(BaseUnit2 a, BaseUnit2 b) {
            return Float.compare(a.posZ, b.posZ);
         }
      });
      boolean icons = this.zoom < ICON_ZOOM;
      for (BaseUnit2 unit : units) {
         if (unit.isVisibleTo(this)) {
            unit.drawBelow(delta);
         }
      }
      this.effects.draw(delta, false);
      for (BaseUnit2 unit : units) {
         if (unit.isVisibleTo(this) && !(icons && unit.drawIcon())) {
            unit.draw(delta);
         }
      }
      for (BaseUnit2 unit : units) {
         if (unit instanceof BuilderUnit && unit.isVisibleTo(this) && !(icons && unit.getIcon() != null)) {
            ((BuilderUnit)unit).drawOverlay(delta);
         }
      }
      Projectile.drawAll(delta);
      this.effects.draw(delta, true);
      for (BaseUnit2 unit : units) {
         if (unit.isVisibleTo(this)) {
            unit.drawSelectionRing(delta);
            unit.drawStatus(delta);
         }
      }
      this.graphics.restore();
      this.selection.update(delta);
      this.effects.drawScreen(delta);
   }

   private void drawMap() {
      int left = Math.max(0, (int)(this.viewX / this.map.tileWidth));
      int top = Math.max(0, (int)(this.viewY / this.map.tileHeight));
      int right = Math.min(this.map.width - 1, this.viewRect.right / this.map.tileWidth);
      int bottom = Math.min(this.map.height - 1, this.viewRect.bottom / this.map.tileHeight);
      for (int x = left; x <= right; x++) {
         for (int y = top; y <= bottom; y++) {
            this.mapPaint.setColor(this.map.tiles[x][y].getColor());
            float tileX = x * this.map.tileWidth - this.viewX;
            float tileY = y * this.map.tileHeight - this.viewY;
            this.graphics.drawRect(tileX, tileY, tileX + this.map.tileWidth, tileY + this.map.tileHeight, this.mapPaint);
         }
      }
   }

   /**
    * Scales the canvas by zoom, so view-relative world units land on screen.
    */
   public void applyZoom() {
      this.graphics.scale(this.zoom, this.zoom);
   }

   /**
    * Undoes applyZoom (after a save) for drawing in screen pixels.
    */
   public void clearZoom() {
      this.graphics.scale(1.0F / this.zoom, 1.0F / this.zoom);
   }

   public void moveCamera(float x, float y) {
      this.viewX = x;
      this.viewY = y;
   }

   /**
    * Keeps the view inside the map.
    */
   public void clampCamera() {
      float maxX = this.map.getPixelWidth() - (this.screenWidth - this.sidebarWidth) / this.zoom;
      float maxY = this.map.getPixelHeight() - this.screenHeight / this.zoom;
      this.viewX = Math.max(0.0F, Math.min(this.viewX, maxX));
      this.viewY = Math.max(0.0F, Math.min(this.viewY, maxY));
   }

   public void centerOn(float worldX, float worldY) {
      this.moveCamera(worldX - (this.screenWidth - this.sidebarWidth) / this.zoom / 2.0F, worldY - this.screenHeight / this.zoom / 2.0F);
      this.clampCamera();
   }

   public boolean isTouchInput() {
      return this.touchInput;
   }

   public int getPointerCount() {
      return this.pointerCount;
   }

   public float getPointerX(int pointer) {
      return this.pointerX[pointer];
   }

   public float getPointerY(int pointer) {
      return this.pointerY[pointer];
   }

   /**
    * True while either key (Android key codes) is held.
    */
   public boolean isKeyDown(int code, int code2) {
      return this.keysDown[code] || this.keysDown[code2];
   }

   /**
    * True in the frame the button (1 primary, 2 secondary) was clicked.
    */
   public boolean isMouseButtonClicked(int button) {
      return this.mouseClicked[button];
   }

   /**
    * Touch and mouse events from the view: pointer positions, and the panel's press/hold state.
    * A press is reported on release, so a long hold can still select an area; a drag scrolls
    * the view and presses nothing.
    */
   public void onTouch(MotionEvent event) {
      this.pointerCount = Math.min(event.getPointerCount(), this.pointerX.length);
      for (int i = 0; i < this.pointerCount; i++) {
         this.pointerX[i] = event.getX(i);
         this.pointerY[i] = event.getY(i);
      }
      CommandPanel panel = this.selection;
      float x = event.getX();
      float y = event.getY();
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            panel.held = true;
            panel.dragSelecting = false;
            panel.touchActive = CommandPanel.isWithinGameArea(x);
            this.downX = x;
            this.downY = y;
            break;
         case MotionEvent.ACTION_MOVE:
            // A finger moved more than 15 pixels drags the view instead of pressing.
            if (!panel.dragSelecting && Math.hypot(x - this.downX, y - this.downY) > 15.0) {
               panel.dragSelecting = true;
            }
            if (panel.dragSelecting && panel.touchActive && !panel.overPanel) {
               this.moveCamera(this.viewX - (x - panel.mouseX) / this.zoom, this.viewY - (y - panel.mouseY) / this.zoom);
               this.clampCamera();
            }
            break;
         case MotionEvent.ACTION_UP:
            panel.held = false;
            panel.pressed = !panel.dragSelecting;
            this.pointerCount = 0;
            break;
         case MotionEvent.ACTION_CANCEL:
            panel.held = false;
            this.pointerCount = 0;
            break;
         default:
            break;
      }
      panel.mouseX = x;
      panel.mouseY = y;
      panel.buildScreenX = x;
      panel.buildScreenY = y;
   }

   /**
    * The last call of a frame: clears the one-frame input events.
    */
   public void endFrame() {
      this.selection.pressed = false;
      if (!this.selection.held) {
         this.selection.overPanel = false;
      }
      Arrays.fill(this.mouseClicked, false);
   }
}
