/*
 * Lists the built-in unit types, each with one fixed row of stats, and serves the UnitType
 * contract by returning those fields. Each constant is mapped by a switch to its concrete unit
 * class, both to create instances (createUnit) and to load that class's images (loadResources).
 * Build lists per tech level are held on each constant; they stay null until finishLoading has
 * called initBuildLists, so getBuildList must not run before it. The static allUnits list starts
 * with the enum values and is what findByName searches. drawIcon renders any type through its
 * secondary prototype.
 */
package com.prideto.rts.game.units;

import android.graphics.Rect;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.air.AirShip;
import com.prideto.rts.game.units.air.AmphibiousJet;
import com.prideto.rts.game.units.air.Dropship;
import com.prideto.rts.game.units.air.GunShip;
import com.prideto.rts.game.units.air.Helicopter;
import com.prideto.rts.game.units.buildings.AirFactory;
import com.prideto.rts.game.units.buildings.AntiAirTurret;
import com.prideto.rts.game.units.buildings.AntiNukeLauncher;
import com.prideto.rts.game.units.buildings.CommandCenter;
import com.prideto.rts.game.units.buildings.ExperimentalLandFactory;
import com.prideto.rts.game.units.buildings.Extractor;
import com.prideto.rts.game.units.buildings.Fabricator;
import com.prideto.rts.game.units.buildings.LandFactory;
import com.prideto.rts.game.units.buildings.LaserDefence;
import com.prideto.rts.game.units.buildings.NukeLauncher;
import com.prideto.rts.game.units.buildings.RepairBay;
import com.prideto.rts.game.units.buildings.SeaFactory;
import com.prideto.rts.game.units.buildings.SupplyDepot;
import com.prideto.rts.game.units.buildings.Turret;
import com.prideto.rts.game.units.buildings.WallBuilding;
import com.prideto.rts.game.units.creatures.Ladybug;
import com.prideto.rts.game.units.naval.AttackSubmarine;
import com.prideto.rts.game.units.naval.BattleShip;
import com.prideto.rts.game.units.naval.BuilderShip;
import com.prideto.rts.game.units.naval.GunBoat;
import com.prideto.rts.game.units.naval.MissileShip;
import com.prideto.rts.game.units.vehicles.Artillery;
import com.prideto.rts.game.units.vehicles.Builder;
import com.prideto.rts.game.units.vehicles.ExperimentalHoverTank;
import com.prideto.rts.game.units.vehicles.ExperimentalTank;
import com.prideto.rts.game.units.vehicles.HeavyHoverTank;
import com.prideto.rts.game.units.vehicles.HeavyTank;
import com.prideto.rts.game.units.vehicles.HoverTank;
import com.prideto.rts.game.units.vehicles.Hovercraft;
import com.prideto.rts.game.units.vehicles.LaserTank;
import com.prideto.rts.game.units.vehicles.MammothTank;
import com.prideto.rts.game.units.vehicles.MegaTank;
import com.prideto.rts.game.units.vehicles.Tank2;
import com.prideto.rts.game.units.vehicles.TankDestroyer;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The built-in unit types. Declaration order is the build-button order and the order of the
 * prototype checksum.
 */
public enum UnitId implements UnitType {
   // name, cost, build speed (progress per tick), tech level, movement, building, builder, on resource pool, description
   builder("Builder", 400, 0.004F, 1, MoveType.LAND, false, true, false, "Builds and repairs structures, reclaims wrecks."),
   /**
    * tank creates a Tank2 in createUnit and loads Tank2's images; the enum name, not the class
    * name, is the lookup key returned by getName and getTypeId.
    */
   tank("Tank", 300, 0.005F, 1, MoveType.LAND, false, false, false, "Light tank."),
   hoverTank("Hover Tank", 350, 0.005F, 1, MoveType.HOVER, false, false, false, "Fast tank that hovers over land and water."),
   artillery("Artillery", 500, 0.003F, 1, MoveType.LAND, false, false, false, "Long range shells with area damage."),
   hovercraft("Hovercraft", 500, 0.004F, 2, MoveType.HOVER, false, false, false, "Carries up to 4 units over land and water."),
   heavyTank("Heavy Tank", 650, 0.003F, 2, MoveType.LAND, false, false, false, "Armoured tank; lobs shells at buildings."),
   heavyHoverTank("Heavy Hover Tank", 700, 0.003F, 2, MoveType.HOVER, false, false, false, "Armoured hover tank."),
   laserTank("Laser Tank", 900, 0.0025F, 2, MoveType.LAND, false, false, false, "Charges a powerful laser."),
   tankDestroyer("Tank Destroyer", 600, 0.003F, 2, MoveType.LAND, false, false, false, "Anti-tank vehicle."),
   megaTank("Mega Tank", 2000, 0.0015F, 3, MoveType.LAND, false, false, false, "Heavy assault tank."),
   mammothTank("Mammoth Tank", 3000, 0.001F, 3, MoveType.LAND, false, false, false, "Experimental tank with lightning cannons."),
   experimentalTank("Experimental Tank", 4000, 0.0008F, 3, MoveType.LAND, false, false, false, "Experimental heavy tank."),
   experimentalHoverTank("Experimental Hover Tank", 4000, 0.0008F, 3, MoveType.HOVER, false, false, false, "Experimental hover tank."),
   /**
    * With 0.01 progress per tick this builds two and a half times as fast as the 0.004 builder
    * row, and it costs the least of all rows.
    */
   ladybug("Ladybug", 100, 0.01F, 1, MoveType.LAND, false, false, false, "A bug."),
   builderShip("Builder Ship", 500, 0.004F, 1, MoveType.WATER, false, true, false, "Builds structures from the water."),
   gunBoat("Gun Boat", 300, 0.005F, 1, MoveType.WATER, false, false, false, "Fast light boat."),
   missileShip("Missile Ship", 800, 0.003F, 1, MoveType.WATER, false, false, false, "Fires missiles at land and air."),
   battleShip("Battleship", 1500, 0.002F, 2, MoveType.WATER, false, false, false, "Heavy ship with two turrets."),
   attackSubmarine("Attack Submarine", 900, 0.003F, 2, MoveType.WATER, false, false, false, "Submarine that attacks ships."),
   helicopter("Helicopter", 500, 0.004F, 1, MoveType.AIR, false, false, false, "Light attack helicopter."),
   airShip("Airship", 700, 0.003F, 1, MoveType.AIR, false, false, false, "Slow armoured airship."),
   dropship("Dropship", 600, 0.003F, 2, MoveType.AIR, false, false, false, "Air transport."),
   gunShip("Gunship", 1000, 0.0025F, 2, MoveType.AIR, false, false, false, "Heavy attack aircraft."),
   amphibiousJet("Amphibious Jet", 800, 0.003F, 2, MoveType.AIR, false, false, false, "Jet that can land on water."),
   /**
    * From this row to the end every row has MoveType.NONE and the building flag set; every row
    * above has both unset.
    */
   commandCenter("Command Center", 5000, 0.001F, 1, MoveType.NONE, true, false, false, "Builds builders and earns credits."),
   /**
    * The only row with the resource-pool flag set, which isPlaceOnlyOnResPool reports.
    */
   extractor("Extractor", 400, 0.005F, 1, MoveType.NONE, true, false, true, "Extracts credits from a resource pool."),
   landFactory("Land Factory", 800, 0.003F, 1, MoveType.NONE, true, false, false, "Builds land units."),
   airFactory("Air Factory", 1000, 0.003F, 1, MoveType.NONE, true, false, false, "Builds air units."),
   seaFactory("Sea Factory", 900, 0.003F, 1, MoveType.NONE, true, false, false, "Builds ships."),
   experimentalLandFactory("Experimental Factory", 3000, 0.001F, 2, MoveType.NONE, true, false, false, "Builds experimental units."),
   fabricator("Fabricator", 1500, 0.002F, 1, MoveType.NONE, true, false, false, "Generates credits."),
   supplyDepot("Supply Depot", 300, 0.005F, 1, MoveType.NONE, true, false, false, "Raises the unit limit."),
   turret("Turret", 500, 0.004F, 1, MoveType.NONE, true, false, false, "Defensive gun turret."),
   antiAirTurret("Anti-Air Turret", 600, 0.004F, 1, MoveType.NONE, true, false, false, "Defence against aircraft."),
   laserDefence("Laser Defence", 1200, 0.003F, 2, MoveType.NONE, true, false, false, "Shoots down incoming shells."),
   repairbay("Repair Bay", 700, 0.004F, 1, MoveType.NONE, true, false, false, "Repairs nearby units."),
   /**
    * Highest build speed in the table: 0.02 per tick is five times the builder's 0.004.
    */
   wall_v("Wall", 50, 0.02F, 1, MoveType.NONE, true, false, false, "Blocks the way."),
   /**
    * getName returns the constant name exactly as spelled here, so findByName and any stored type
    * id must use this spelling.
    */
   NukeLaucher("Nuke Launcher", 10000, 0.0005F, 3, MoveType.NONE, true, false, false, "Builds and launches nuclear missiles."),
   /**
    * Last constant, so its ordinal is 38 and getSortOrder gives 48; it is also the type reached by
    * the default branches in createUnit and loadResources.
    */
   AntiNukeLaucher("Anti-Nuke Launcher", 5000, 0.001F, 3, MoveType.NONE, true, false, false, "Intercepts nuclear missiles.");

   /**
    * Every unit type: these values first, then the active custom units (CustomUnit replaces the
    * list when its units change).
    */
   public static ArrayList allUnits = new ArrayList(Arrays.asList(values()));

   /**
    * Shown to the player; getName uses the constant name instead.
    */
   final String displayName;
   /**
    * Returned both by getCost and by getPriceForLevel for every level.
    */
   final int cost;
   /**
    * Progress per tick; a larger value finishes sooner, e.g. 0.005 accrues twice as fast as
    * 0.0025.
    */
   final float buildSpeed;
   /**
    * Ranges from 1 to 3 in the table above.
    */
   final int techLevel;
   final MoveType movementType;
   final boolean building;
   /**
    * Set only on builder and builderShip.
    */
   final boolean useAsBuilder;
   final boolean onResPool;
   final String description;
   /**
    * One list per tech level at index level - 1; null until initBuildLists runs, and replaced on
    * each later call.
    */
   BuildList[] buildLists;

   /**
    * Stores the row as given, with no checks on cost, speed or level.
    */
   UnitId(String displayName, int cost, float buildSpeed, int techLevel, MoveType movementType, boolean building, boolean useAsBuilder, boolean onResPool, String description) {
      this.displayName = displayName;
      this.cost = cost;
      this.buildSpeed = buildSpeed;
      this.techLevel = techLevel;
      this.movementType = movementType;
      this.building = building;
      this.useAsBuilder = useAsBuilder;
      this.onResPool = onResPool;
      this.description = description;
   }

   /**
    * Prototype instances and live ones come from the same switch; only the flag passed to the
    * constructor differs.
    */
   public BaseUnit2 createUnit(boolean isPrototype) {
      switch (this) {
         case builder: return new Builder(isPrototype);
         case tank: return new Tank2(isPrototype);
         case hoverTank: return new HoverTank(isPrototype);
         case artillery: return new Artillery(isPrototype);
         case hovercraft: return new Hovercraft(isPrototype);
         case heavyTank: return new HeavyTank(isPrototype);
         case heavyHoverTank: return new HeavyHoverTank(isPrototype);
         case laserTank: return new LaserTank(isPrototype);
         case tankDestroyer: return new TankDestroyer(isPrototype);
         case megaTank: return new MegaTank(isPrototype);
         case mammothTank: return new MammothTank(isPrototype);
         case experimentalTank: return new ExperimentalTank(isPrototype);
         case experimentalHoverTank: return new ExperimentalHoverTank(isPrototype);
         case ladybug: return new Ladybug(isPrototype);
         case builderShip: return new BuilderShip(isPrototype);
         case gunBoat: return new GunBoat(isPrototype);
         case missileShip: return new MissileShip(isPrototype);
         case battleShip: return new BattleShip(isPrototype);
         case attackSubmarine: return new AttackSubmarine(isPrototype);
         case helicopter: return new Helicopter(isPrototype);
         case airShip: return new AirShip(isPrototype);
         case dropship: return new Dropship(isPrototype);
         case gunShip: return new GunShip(isPrototype);
         case amphibiousJet: return new AmphibiousJet(isPrototype);
         case commandCenter: return new CommandCenter(isPrototype);
         case extractor: return new Extractor(isPrototype);
         case landFactory: return new LandFactory(isPrototype);
         case airFactory: return new AirFactory(isPrototype);
         case seaFactory: return new SeaFactory(isPrototype);
         case experimentalLandFactory: return new ExperimentalLandFactory(isPrototype);
         case fabricator: return new Fabricator(isPrototype);
         case supplyDepot: return new SupplyDepot(isPrototype);
         case turret: return new Turret(isPrototype);
         case antiAirTurret: return new AntiAirTurret(isPrototype);
         case laserDefence: return new LaserDefence(isPrototype);
         case repairbay: return new RepairBay(isPrototype);
         case wall_v: return new WallBuilding(isPrototype);
         case NukeLaucher: return new NukeLauncher(isPrototype);
         // Catches AntiNukeLaucher and any constant with no case above, so a new constant without
         // its own case would create an AntiNukeLauncher.
         default: return new AntiNukeLauncher(isPrototype);
      }
   }

   /**
    * Loads the images of this type's class; the shared icon sets are loaded before (initAll).
    */
   public void loadResources() {
      // Each case calls its class's static loader; the loader name differs by class (loadImages or
      // loadSprites), so a new case must match the class it calls.
      switch (this) {
         case builder: Builder.loadImages(); break;
         case tank: Tank2.loadImages(); break;
         case hoverTank: HoverTank.loadImages(); break;
         case artillery: Artillery.loadImages(); break;
         case hovercraft: Hovercraft.loadImages(); break;
         case heavyTank: HeavyTank.loadImages(); break;
         case heavyHoverTank: HeavyHoverTank.loadImages(); break;
         case laserTank: LaserTank.loadImages(); break;
         // TankDestroyer, like the three ship classes below, exposes loadSprites rather than
         // loadImages.
         case tankDestroyer: TankDestroyer.loadSprites(); break;
         case megaTank: MegaTank.loadImages(); break;
         case mammothTank: MammothTank.loadImages(); break;
         case experimentalTank: ExperimentalTank.loadImages(); break;
         case experimentalHoverTank: ExperimentalHoverTank.loadImages(); break;
         case ladybug: Ladybug.loadImages(); break;
         case builderShip: BuilderShip.loadSprites(); break;
         case gunBoat: GunBoat.loadSprites(); break;
         case missileShip: MissileShip.loadImages(); break;
         case battleShip: BattleShip.loadSprites(); break;
         case attackSubmarine: AttackSubmarine.loadImages(); break;
         case helicopter: Helicopter.loadImages(); break;
         case airShip: AirShip.loadImages(); break;
         case dropship: Dropship.loadImages(); break;
         case gunShip: GunShip.loadImages(); break;
         case amphibiousJet: AmphibiousJet.loadImages(); break;
         case commandCenter: CommandCenter.loadImages(); break;
         case extractor: Extractor.loadImages(); break;
         case landFactory: LandFactory.loadImages(); break;
         case airFactory: AirFactory.loadImages(); break;
         case seaFactory: SeaFactory.loadImages(); break;
         case experimentalLandFactory: ExperimentalLandFactory.loadImages(); break;
         case fabricator: Fabricator.loadImages(); break;
         case supplyDepot: SupplyDepot.loadImages(); break;
         case turret: Turret.loadImages(); break;
         case antiAirTurret: AntiAirTurret.loadImages(); break;
         case laserDefence: LaserDefence.loadImages(); break;
         case repairbay: RepairBay.loadImages(); break;
         case wall_v: WallBuilding.loadImages(); break;
         case NukeLaucher: NukeLauncher.loadImages(); break;
         // Same fall-through as createUnit: a constant without its own case loads the
         // AntiNukeLauncher images.
         default: AntiNukeLauncher.loadImages(); break;
      }
   }

   /**
    * Runs after every loadResources call: builds the per-level build lists.
    */
   public static void finishLoading() {
      // Walks only the enum constants; custom entries in allUnits are not touched here.
      UnitId[] ids = values();
      for (int i = 0; i < ids.length; ++i) {
         ids[i].initBuildLists();
      }
   }

   /**
    * Any type by its internal name, ignoring case, or null.
    */
   public static UnitType findByName(String name) {
      // Linear scan in list order, first match wins; because the built-in values come first in
      // allUnits, a built-in shadows a later entry whose name differs only in case.
      for (int i = 0; i < allUnits.size(); ++i) {
         UnitType type = (UnitType)allUnits.get(i);
         // equalsIgnoreCase returns false for a null argument, so a null name ends in the null
         // return below.
         if (type.getName().equalsIgnoreCase(name)) {
            return type;
         }
      }
      return null;
   }

   /**
    * Draws the type's body in the team's colour, rotated and fitted into a square of the smaller of
    * the two sizes, centred at (centerX, centerY).
    */
   public static void drawIcon(UnitType type, float centerX, float centerY, float rotation, Team team, float size, float maxSize, boolean selected, int variant) {
      // Draws nothing when the prototype is not a BuilderUnit or when no team is given.
      BaseUnit2 preview = BaseUnit2.getSecondaryPrototype(type);
      if (!(preview instanceof BuilderUnit) || team == null) {
         return;
      }
      BuilderUnit unit = (BuilderUnit)preview;
      // The team is assigned before the image is fetched, so getCurrentImage is called with this
      // team set.
      unit.team = team;
      GameImage image = unit.getCurrentImage();
      // A type without a current image draws nothing.
      if (image == null) {
         return;
      }
      // The longer side of the unit's bounds decides the scale, so the whole body fits inside the
      // square.
      Rect source = unit.getBounds(false);
      float side = Math.max(source.width(), source.height());
      // Example: bounds 40 by 20 give side 40; with size 32 and maxSize 24 the scale is 24 / 40 =
      // 0.6. Empty bounds (side 0) fall back to scale 1 instead of dividing by zero.
      float scale = side > 0 ? Math.min(size, maxSize) / side : 1.0F;
      Game.getInstance().graphics.drawFrameRotated(image, source, centerX, centerY, rotation, scale, null);
   }

   @Override
   public String getTypeId() {
      // Same value as getName: the constant's own name.
      return this.name();
   }

   @Override
   public String getName() {
      // The key matched by findByName, ignoring case.
      return this.name();
   }

   @Override
   public String getDisplayName() {
      return this.displayName;
   }

   @Override
   public String getDescription() {
      return this.description;
   }

   @Override
   public int getCost() {
      return this.cost;
   }

   /**
    * Every level costs the base price, as for custom units.
    */
   @Override
   public int getPriceForLevel(int level) {
      // The level argument is ignored; level 1, 2 or 3 all return cost.
      return this.cost;
   }

   @Override
   public float getBuildSpeed() {
      return this.buildSpeed;
   }

   @Override
   public int getTechLevel() {
      return this.techLevel;
   }

   @Override
   public BaseUnit2 createInstance() {
      // Creates a live unit, never a prototype.
      return this.createUnit(false);
   }

   @Override
   public boolean isBuildingType() {
      return this.building;
   }

   @Override
   public boolean isUseAsBuilder() {
      return this.useAsBuilder;
   }

   @Override
   public MoveType getMovementType() {
      return this.movementType;
   }

   @Override
   public boolean isPlaceOnlyOnResPool() {
      return this.onResPool;
   }

   @Override
   public ArrayList getBuildList(int level) {
      // Levels 1 to 3 map to indices 0 to 2; level 0 or 4 throws ArrayIndexOutOfBoundsException,
      // and a call before initBuildLists throws NullPointerException on the null array.
      return this.buildLists[level - 1].items;
   }

   /**
    * Recreates the three lists with the factory entries; custom units are added afterwards by
    * CustomUnit.
    */
   @Override
   public void initBuildLists() {
      // A fresh array each call, so lists from an earlier call, with anything added to them, are
      // dropped.
      this.buildLists = new BuildList[3];
      for (int level = 1; level <= 3; ++level) {
         BuildList list = new BuildList();
         // Only landFactory and airFactory receive the level; the other three factory types get
         // the same options at every level, and all remaining types keep three empty lists.
         switch (this) {
            case commandCenter: CommandCenter.addBuildOptions(list.items); break;
            case landFactory: LandFactory.addBuildOptions(list.items, level); break;
            // AirFactory's static method is addBuildableUnits, unlike the addBuildOptions name
            // used by the other factories.
            case airFactory: AirFactory.addBuildableUnits(list.items, level); break;
            case seaFactory: SeaFactory.addBuildOptions(list.items); break;
            case experimentalLandFactory: ExperimentalLandFactory.addBuildOptions(list.items); break;
            default: break;
         }
         this.buildLists[level - 1] = list;
      }
   }

   @Override
   public boolean isAvailableInDemo() {
      // True for every built-in type.
      return true;
   }

   @Override
   public int getSortOrder() {
      // Sort keys start at 10 for builder and rise by one per constant in declaration order, so
      // reordering constants reorders the result.
      return this.ordinal() + 10;
   }
}
