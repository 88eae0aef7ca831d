package com.prideto.rts.game.transport;

import android.graphics.PointF;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.map.GameMap;
import com.prideto.rts.game.units.Attackable;
import com.prideto.rts.game.units.BaseUnit;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.buildings.BuildingBase;
import com.prideto.rts.game.units.buildings.CommandCenter;
import com.prideto.rts.game.units.buildings.TurretColors;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A team played by the computer. It keeps a rally point toward the enemy, forms attack waves, a
 * transport group and ferry requests, and has its factories build what its filters choose. Its
 * groups and rallies are the map entities; layers is the list that is saved.
 */
public class GameWorld extends Team {
   public int entityCounter;
   public ArrayList<MapEntity> layers = new ArrayList<MapEntity>();
   public ArrayList<MapEntity> mapEntities = new ArrayList<MapEntity>();
   /** The live transporter groups, the ones that can take on a group's ferry order. */
   public ArrayList<TransporterGroup> groupQueue = new ArrayList<TransporterGroup>();
   final ArrayList<FilterEntry> entries = new ArrayList<FilterEntry>();
   final UnitFilter[] filters;
   final PointF basePosition = new PointF();
   /** Connected regions per movement type: a label per tile, 0 where that type cannot stand. */
   final HashMap<MoveType, int[]> regions = new HashMap<MoveType, int[]>();
   float thinkTimer;
   int waves;

   public GameWorld(int id) {
      super(id);
      this.filters = new UnitFilter[] {new LandNonWaterFilter(this, this, "landNonWater"),
            new GroundUnitFilter(this, this, "groundUnits"), new AirOrHoverFilter(this, this, "airOrHover"),
            new AirborneFilter(this, this, "airborne"), new AirReadyFilter(this, this, "airReady")};
   }

   public void update(float delta) {
      // Over a copy: a group may destroy itself or create entities while it updates.
      for (MapEntity e : new ArrayList<MapEntity>(this.mapEntities)) {
         if (!e.removed && e instanceof UnitGroup) {
            ((UnitGroup) e).update(delta);
            if (e.removed) {
               this.groupQueue.remove(e);
            }
         }
      }
      this.thinkTimer = MathUtil.countdown(this.thinkTimer, delta);
      if (this.thinkTimer == 0) {
         this.thinkTimer = 200;
         this.keepRally();
         this.makeGroups();
         this.requestFerry();
         this.buildUnits();
      }
   }

   /**
    * One rally 250 out from the base toward the enemy. It is Active while its centre is passable
    * land, and occupied while an attack group gathers there.
    */
   private void keepRally() {
      Rally rally = null;
      boolean occupied = false;
      for (MapEntity e : this.mapEntities) {
         if (e instanceof Rally) {
            rally = (Rally) e;
         } else if (e instanceof AttackGroup && !((AttackGroup) e).attacking && ((AttackGroup) e).rallyPoint != null) {
            occupied = true;
         }
      }
      PointF base = this.getBasePosition();
      if (rally == null) {
         rally = new Rally(this, base.x, base.y, 150);
      }
      if (rally.state != GroupState.Active) {
         BaseUnit2 enemy = this.findCommander();
         // Toward the enemy first; a spot that proved blocked is retried in a random direction.
         float angle = enemy == null || rally.state == GroupState.Prepare ? MathUtil.randomRange(0, 360)
               : MathUtil.angle(base.x, base.y, enemy.posX, enemy.posY);
         rally.posX = base.x + MathUtil.cos(angle) * 250;
         rally.posY = base.y + MathUtil.sin(angle) * 250;
         rally.state = GameUtils.isBlocked(rally.posX, rally.posY, MoveType.LAND) ? GroupState.Prepare : GroupState.Active;
      }
      rally.occupied = occupied;
   }

   /**
    * Keeps one recruiting land wave (growing with each wave), one naval wave while free naval units
    * exist, and one transport group while the team has transports.
    */
   private void makeGroups() {
      boolean land = false;
      boolean naval = false;
      boolean ferry = false;
      for (MapEntity e : this.mapEntities) {
         if (e instanceof AttackGroup && !((AttackGroup) e).attacking) {
            if (((AttackGroup) e).naval) {
               naval = true;
            } else {
               land = true;
            }
         }
         ferry |= e instanceof TransporterGroup;
      }
      if (!land) {
         AttackGroup group = new AttackGroup(this);
         group.minSize = 4 + Math.min(this.waves++, 8);
         group.findTarget();
      }
      boolean freeNaval = false;
      boolean transports = false;
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (u.team != this || u.dead || !(u instanceof BuilderUnit)) continue;
         transports |= isTransportUnit(u);
         freeNaval |= ((BuilderUnit) u).group == null && u.getMovementType() == MoveType.WATER && canRecruit((BuilderUnit) u);
      }
      if (!naval && freeNaval) {
         AttackGroup group = new AttackGroup(this);
         group.naval = true;
         group.minSize = 3;
         group.findTarget();
      }
      if (!ferry && transports) {
         TransporterGroup group = new TransporterGroup(this);
         this.groupQueue.add(group);
         group.unitThreshold = 3;
         group.retarget();
      }
   }

   /**
    * Free fighting land units that cannot reach the base by themselves wait there for a ferry.
    */
   private void requestFerry() {
      PointF base = this.getBasePosition();
      GatheringGroup gathering = null;
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (u.dead || u.team != this || !(u instanceof BuilderUnit) || u.carrier != null) continue;
         BuilderUnit b = (BuilderUnit) u;
         if (b.group != null || !canRecruit(b) || u.getMovementType() != MoveType.LAND || this.isNear(b, base.x, base.y)) continue;
         if (gathering == null) {
            gathering = new GatheringGroup(this);
            gathering.posX = base.x;
            gathering.posY = base.y;
         }
         gathering.addToReserve(b);
      }
   }

   /**
    * Each idle factory queues one unit its filters accept, but no builder (nothing here gives one
    * work), picked by entry priority. A picked entry drops to half its priority, and all entries
    * regain one per pick up to 10, so roles alternate.
    */
   private void buildUnits() {
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (u.dead || u.team != this || !(u instanceof TurretColors) || !u.isBuilt()) continue;
         TurretColors factory = (TurretColors) u;
         if (factory.getQueuedCount("-1", true) != 0) continue;
         ArrayList<UiAction> actions = new ArrayList<UiAction>();
         ArrayList<FilterEntry> choices = new ArrayList<FilterEntry>();
         float total = 0;
         for (Object o : factory.getActions()) {
            UiAction action = (UiAction) o;
            UnitType type = action.getUnitType();
            if (type == null || type.isUseAsBuilder() || !action.isAvailable(factory, false) || !action.canBuild(factory)) continue;
            for (UnitFilter filter : this.filters) {
               if (!filter.accepts(type)) continue;
               FilterEntry entry = this.entryFor(filter, type);
               actions.add(action);
               choices.add(entry);
               total += entry.priority;
            }
         }
         float pick = MathUtil.randomRange(0.0F, total);
         for (int i = 0; i < choices.size(); i++) {
            pick -= choices.get(i).priority;
            if (pick > 0 && i < choices.size() - 1) continue;
            factory.onAction(actions.get(i));
            for (FilterEntry entry : this.entries) {
               entry.priority = Math.min(10, entry.priority + 1);
            }
            choices.get(i).priority /= 2;
            break;
         }
      }
   }

   private FilterEntry entryFor(UnitFilter filter, UnitType type) {
      for (FilterEntry entry : this.entries) {
         if (entry.filter == filter && entry.unit == type) return entry;
      }
      FilterEntry entry = new FilterEntry(filter, type);
      this.entries.add(entry);
      return entry;
   }

   /**
    * The own command centre, else the last place one stood.
    */
   public PointF getBasePosition() {
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (!u.dead && u.team == this && u instanceof CommandCenter) {
            this.basePosition.set(u.posX, u.posY);
            break;
         }
      }
      return this.basePosition;
   }

   /**
    * Where idle transports wait when there is no rally: the base.
    */
   public PointF getDefaultPoint() {
      return this.getBasePosition();
   }

   /**
    * The enemy building nearest to the base, else the nearest enemy unit; null when none is left.
    */
   public BaseUnit2 findCommander() {
      PointF base = this.getBasePosition();
      BaseUnit2 best = null;
      boolean bestBuilding = false;
      float bestDistance = 0;
      for (BaseUnit2 u : BaseUnit2.allUnits) {
         if (u.dead || !this.isEnemy(u.team) || u.carrier != null) continue;
         boolean building = u instanceof BuildingBase;
         float distance = MathUtil.distanceSq(base.x, base.y, u.posX, u.posY);
         if (best == null || building && !bestBuilding || building == bestBuilding && distance < bestDistance) {
            best = u;
            bestBuilding = building;
            bestDistance = distance;
         }
      }
      return best;
   }

   /**
    * True when the movement type can travel between the points: both lie in one connected region
    * of the map's tiles.
    */
   public boolean hasPath(float x1, float y1, float x2, float y2, MoveType type) {
      if (type == MoveType.AIR) return true;
      GameMap map = Game.getInstance().map;
      int[] region = this.regions.get(type);
      if (region == null) {
         region = new int[map.width * map.height];
         int[] reached = new int[region.length];
         int label = 0;
         for (int start = 0; start < region.length; start++) {
            if (region[start] != 0 || !isPassableTile(map, start, type)) continue;
            search(start, reached, type, null);
            label++;
            for (int t = 0; t < region.length; t++) {
               if (reached[t] != 0 && region[t] == 0) region[t] = label;
            }
         }
         this.regions.put(type, region);
      }
      int from = regionAt(map, region, x1, y1);
      return from != 0 && from == regionAt(map, region, x2, y2);
   }

   /**
    * Breadth first from the start tile over the tiles the type can enter (for a unit, the tiles
    * it may route through): each tile reached that was not yet reached (from[t] == 0) gets in from
    * one more than the tile it was reached from, a step toward the start; the start gets its own.
    */
   public static void search(int start, int[] from, MoveType type, BaseUnit unit) {
      GameMap map = Game.getInstance().map;
      int[] queue = new int[from.length];
      int head = 0;
      int tail = 0;
      from[start] = start + 1;
      queue[tail++] = start;
      while (head < tail) {
         int t = queue[head++];
         int tx = t / map.height;
         int ty = t % map.height;
         for (int d = 0; d < 4; d++) {
            int nx = tx + (d == 0 ? 1 : d == 1 ? -1 : 0);
            int ny = ty + (d == 2 ? 1 : d == 3 ? -1 : 0);
            int n = nx * map.height + ny;
            if (!map.isInBounds(nx, ny) || from[n] != 0 || !(unit == null ? isPassableTile(map, n, type)
                  : unit.canRouteThrough(nx * map.tileWidth + map.tileOffsetX, ny * map.tileHeight + map.tileOffsetY))) continue;
            from[n] = t + 1;
            queue[tail++] = n;
         }
      }
   }

   private static boolean isPassableTile(GameMap map, int t, MoveType type) {
      return !GameUtils.isBlocked((t / map.height) * map.tileWidth + map.tileOffsetX,
            (t % map.height) * map.tileHeight + map.tileOffsetY, type);
   }

   private static int regionAt(GameMap map, int[] region, float x, float y) {
      map.toTile(x, y);
      return map.isInBounds(map.tileX, map.tileY) ? region[map.tileX * map.height + map.tileY] : 0;
   }

   /**
    * True when the unit can get to the point by itself, so it needs no ferry.
    */
   public boolean isNear(BuilderUnit unit, float x, float y) {
      return this.hasPath(unit.posX, unit.posY, x, y, unit.getMovementType());
   }

   public MapEntity findEntity(int id) {
      for (MapEntity e : this.mapEntities) {
         if (e.entityId == id) return e;
      }
      return null;
   }

   /**
    * Fit for an attack wave: a mobile, armed unit that is neither a transport nor a builder.
    */
   public static boolean canRecruit(BuilderUnit unit) {
      return unit.canMove() && unit.canAttack() && !unit.isUseAsBuilder() && !isTransportUnit(unit);
   }

   public static boolean isTransportUnit(BaseUnit2 unit) {
      return unit instanceof Attackable && unit.isCarrier();
   }

   public static int idOf(UnitGroup group) {
      return group == null ? -1 : group.entityId;
   }

   /**
    * Each entity's class tag and id first, then their states, so that every entity exists with its
    * id before any of them reads a reference to another.
    */
   public void writeState(DataWriter out) throws IOException {
      out.writeInt(this.entityCounter);
      out.writeInt(this.layers.size());
      for (MapEntity e : this.layers) {
         out.writeByte(e instanceof Rally ? 0 : e instanceof AttackGroup ? 1 : e instanceof TransporterGroup ? 2
               : e instanceof GatheringGroup ? 3 : 4);
         out.writeInt(e.entityId);
      }
      for (MapEntity e : this.layers) {
         e.save(out);
      }
   }

   public void readState(DataReader in) throws IOException {
      for (MapEntity e : new ArrayList<MapEntity>(this.mapEntities)) {
         e.destroy();
      }
      this.groupQueue.clear();
      int counter = in.stream.readInt();
      int count = in.stream.readInt();
      for (int i = 0; i < count; i++) {
         byte tag = in.stream.readByte();
         MapEntity e = tag == 0 ? new Rally(this, 0, 0, 0) : tag == 1 ? new AttackGroup(this)
               : tag == 2 ? new TransporterGroup(this) : tag == 3 ? new GatheringGroup(this) : new BasicGroup(this);
         e.entityId = in.stream.readInt();
         if (e instanceof TransporterGroup) {
            this.groupQueue.add((TransporterGroup) e);
         }
      }
      this.entityCounter = counter;
      for (MapEntity e : new ArrayList<MapEntity>(this.layers)) {
         e.load(in);
      }
   }
}
