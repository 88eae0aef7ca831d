/*
 * Loads unit types from ini config files under the "units" asset folder and turns each one into a
 * CustomUnit holding stats, images, movement, projectiles and turrets. It then registers these
 * units next to the built-in UnitId types. loadUnits scans the folders and parses the files into
 * loadedUnits, then activateLoadedUnits copies them into activeUnits. In a synced game,
 * loadCustomUnits instead sets activeUnits to the server's list, matching each unit by name and
 * checksum. Both paths end in rebuildUnitList, which rewrites UnitId.allUnits, rebuilds prototypes
 * and regenerates every type's build lists from the builtFrom and canBuild entries. Every parse or
 * link failure goes through reportLoadError, which shows the error and rethrows.
 */
package com.prideto.rts.game.units.turreted;

import com.prideto.rts.game.ColorMode;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.AttackType;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuildList;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.actions.SetRallyAction;
import com.prideto.rts.game.units.actions.UnitAction;
import com.prideto.rts.game.units.actions.UnitBuildRequirement;
import com.prideto.rts.game.units.air.UnitRegistry;
import com.prideto.rts.game.units.buildings.BuildingBase;
import com.prideto.rts.game.units.vehicles.CombatRegistry;
import com.prideto.rts.game.units.vehicles.VehicleDefaults;
import com.prideto.rts.game.units.naval.HoverRegistry;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.audio.EffectLibrary;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.localization.Localizer;
import com.prideto.rts.gameFramework.utility.IniReader;
import com.prideto.rts.gameFramework.utility.NamedInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class CustomUnit implements UnitType {

    /**
     * Every config that parsed completely, in load order. loadUnitConfig appends to it, and
     * activateLoadedUnits and loadCustomUnits choose from it.
     */
    public static ArrayList loadedUnits = new ArrayList();
    /**
     * The custom units currently in play. activateLoadedUnits and loadCustomUnits replace the
     * whole list rather than editing it. findByName, saving, rebuildUnitList and build-list
     * generation all read it.
     */
    public static ArrayList activeUnits = new ArrayList();
    /**
     * Set to the unit whose core name is exactly "missing". If several files use that name, it
     * keeps the one parsed last.
     */
    public static CustomUnit placeholderUnit;
    public boolean canRepairUnits;
    /**
     * A world distance that is multiplied by globalScale at load. The value -1 is left unscaled.
     */
    public int nanoRange;
    public float nanoRepairSpeed;
    public float nanoBuildSpeed;
    public float nanoFactorySpeed;
    public float selfRegenRate;
    public float selfBuildRate;
    public boolean dieOnConstruct;
    public boolean dieOnAttack;
    public int mass;
    public boolean availableInDemo;
    public int price;
    public int techLevel;
    /**
     * Read from core generation_credits. salvoInterval comes from generation_delay and defaults to
     * 40.
     */
    public int salvoAmount;
    public int salvoInterval;
    public boolean stayNeutral;
    public float resourceRate;
    public float shadowOffsetX;
    public float shadowOffsetY;
    public int maxHp;
    public int maxShield;
    public float shieldRegen;
    public float energyMax;
    public float energyRegen;
    public boolean energyNeedsToRechargeToFull;
    public boolean shieldDisplayOnlyDeflection;
    public float shieldDeflectionDisplayRate;
    /**
     * Both radii are multiplied by globalScale and truncated to int at load.
     */
    public int radius;
    public int displayRadius;
    public float exitX;
    public float exitY;
    public int moveAnimStart;
    public int animationMovingEnd;
    public float animationMovingSpeed;
    public int idleAnimStart;
    public int animationIdleEnd;
    public float animationIdleSpeed;
    public int fireAnimStart;
    public int fireAnimEnd;
    public float animationAttackSpeed;
    public boolean rotateWithDirection;
    public boolean lockBodyRotationWithMainTurret;
    public float animationDirectionUnits;
    public int animationDirectionStrideX;
    public int animationDirectionStrideY;
    public float animationDirectionStarting;
    public float maxRange;
    public float shootDelay;
    public float moveSpeed;
    public float moveAccelerationSpeed;
    public float moveDecelerationSpeed;
    public boolean landOnGround;
    public boolean landOnGroundOnlyIdle;
    public float targetHeight;
    public float targetHeightDrift;
    public float maxTurnSpeed;
    public boolean moveSlidingMode;
    public boolean moveIgnoringBody;
    public int moveSlidingDir;
    public float turretSize;
    public float turretTurnSpeed;
    /**
     * Parsed from attack attackMovement. Any value other than strafing or bomber leaves it at
     * normal.
     */
    public AttackType attackMovement;
    public float attackMovementSpeed;
    public float attackMovementSpread;
    public boolean joinsGroupFormations;
    /**
     * Index into turrets of the last shooting turret that keeps its own long delay, or -1. It is
     * set only when shootDelay is above 190 and canAttack is true.
     */
    public int longRangeTurretIndex;
    public float turnAcceleration;
    public boolean canAttack;
    /**
     * The flying, land and underwater filters come from attack keys read without a default.
     * notTouchingWater defaults to TRUE.
     */
    public LogicBoolean flyingAttackFilter;
    public LogicBoolean landAttackFilter;
    public LogicBoolean underwaterAttackFilter;
    public LogicBoolean notTouchingWaterAttackFilter;
    public boolean isFixedFiring;
    public float aimOffsetSpread;
    public int softCollisionOnAll;
    public boolean isBio;
    public boolean isMelee;
    /**
     * Read from maxTransportingUnits. Any non-zero value puts the unload actions at the start of
     * every build list.
     */
    public int transportSlots;
    public MoveType movementType;
    public boolean canReclaimResources;
    public boolean useAsBuilder;
    public boolean hasSpecialAttack;
    public boolean disableUse;
    public int maxGlobal;
    public int maxEachBase;
    public float buildPriority;
    public float nonInBaseExtraPriority;
    public float nonGlobalExtraPriority;
    /**
     * Holds at least one entry once loading succeeds. Positions and sizes are already multiplied
     * by globalScale.
     */
    public TurretSpec[] turrets;
    /**
     * Ten slots. Slot 0 holds the built-in default projectile, slots 1 to 8 come from projectile_N
     * sections, and slot 9 stays null.
     */
    public ProjectileSpec[] projectiles;
    /**
     * BuiltFromEntry items from the builtFrom_N keys. addBuildOptions compares their names with
     * other types to put this unit into those types' build lists.
     */
    ArrayList builtFrom;
    /**
     * CanBuildEntry items from the canBuild_N keys. addBuildOptions turns them into this unit's
     * own build actions.
     */
    ArrayList canBuild;
    /**
     * The Localizer.version at the time cachedName and cachedDescription were fetched. The value
     * -1 means nothing has been cached yet.
     */
    int nameCacheKey;
    String cachedName;
    String cachedDescription;
    /**
     * Three lists, one per tech level, stored at index level minus one. The array is null until
     * initBuildLists runs.
     */
    BuildList[] buildLists;
    public boolean imageSmoothing;
    /**
     * Number of frames laid side by side in mainImage. It must be at least 1, because frameWidth
     * is the image width divided by it.
     */
    public int totalFrames;
    /**
     * A value of -1 means the size is taken from the image. A positive value overrides it.
     */
    public int configFrameWidth;
    public int configFrameHeight;
    public GameImage mainImage;
    public int frameWidth;
    public int frameHeight;
    public int imageOffsetX;
    public int imageOffsetY;
    public GameImage imageBack;
    public GameImage imageWreck;
    public GameImage imageTurret;
    public GameImage imageShadow;
    /**
     * Team-tinted copies of mainImage made by Team.createTeamImages. At load they replace the
     * constructor's eight empty slots.
     */
    public GameImage teamColorImages[];
    /**
     * Icon set picked by the kind of unit: a building comes first, then air, then water, and every
     * other unit gets the land icons.
     */
    public GameImage images[];
    public GameImage turretTeamColorImages[];
    public GameImage defaultImage;
    /**
     * Multiplier applied at load to radii, nanoRange, move speeds, turret positions and sizes,
     * range, and projectile speeds and draw sizes.
     */
    public float globalScale;
    /**
     * Draw scale factors. They stay 1 unless scaleImagesTo or scaleTurretImagesTo give a target
     * width in pixels.
     */
    public float scaleImages;
    public float scaleTurretImages;
    public float buildSpeed;
    public String name;
    /**
     * Taken from IniReader.getChecksum. loadCustomUnits compares it with the server's value for
     * the same name.
     */
    public int checksum;
    public boolean isBuilding;
    public boolean placeOnlyOnResPool;
    public boolean canRepairBuildings;
    // Settings the live unit reads that no ini key sets: they keep these neutral values.
    public float armor;
    public float costPerShot;
    public float minRange;
    public float sightRange = 85;
    public int pathfindingCost = -1;
    public int priority;
    public boolean carriesBuildings;
    public boolean carriesUnits = true;
    public boolean targetsWeakUnits;
    public boolean hidden;
    public boolean flammable;
    public boolean detectable = true;
    public boolean stealthy;
    public boolean showRange = true;
    public boolean canBeHit = true;
    public LogicBoolean enterZoneCondition = LogicBoolean.TRUE;
    public LogicBoolean exitZoneCondition = LogicBoolean.TRUE;
    public LogicBoolean placeCondition = LogicBoolean.TRUE;
    public LogicBoolean repairCondition = LogicBoolean.TRUE;
    /**
     * The shield bubble, about 87 pixels wide; no image ships, so no bubble is drawn.
     */
    public static GameImage shieldImage;

    /**
     * Presets that loadUnitConfig overwrites. projectiles starts with ten null slots, and
     * nameCacheKey -1 forces the first localized lookup.
     */
    public CustomUnit() {
        totalFrames = 1;
        configFrameWidth = -1;
        configFrameHeight = -1;
        mainImage = null;
        imageBack = null;
        imageWreck = null;
        imageTurret = null;
        imageShadow = null;
        teamColorImages = new GameImage[8];
        turretTeamColorImages = null;
        defaultImage = null;
        globalScale = 1.0F;
        scaleImages = 1.0F;
        scaleTurretImages = 1.0F;
        buildSpeed = 0.001F;
        longRangeTurretIndex = -1;
        transportSlots = 0;
        turrets = null;
        projectiles = new ProjectileSpec[10];
        builtFrom = new ArrayList();
        canBuild = new ArrayList();
        nameCacheKey = -1;
    }

    /**
     * Builds a live TurretedUnit bound to this type. preview is true only when called through
     * createPreviewInstance.
     */
    public static strictfp TurretedUnit createUnit(boolean preview, CustomUnit customunit) {
        return new TurretedUnit(preview, customunit);
    }

    /**
     * Searches activeUnits, not loadedUnits, with a case-sensitive equals. The first match wins,
     * and null is returned when nothing matches.
     */
    public static strictfp CustomUnit findByName(String s) {
        for (Iterator iterator = activeUnits.iterator(); iterator.hasNext(); ) {
            CustomUnit customunit = (CustomUnit) iterator.next();
            if (s.equals(customunit.name)) {
                return customunit;
            }
        }

        return null;
    }

    /**
     * Builds the asset path by joining MathUtil.getAssetPath of the config path s, a slash and the
     * key value s1. The value "NONE" in any case returns null, which turns optional images off. A
     * file that cannot be opened becomes a RuntimeException, which loadUnitConfig hands to
     * reportLoadError. flag sets the image's smoothing.
     */
    private static strictfp GameImage loadImage(String s, String s1, boolean flag) {
        if (s1.equalsIgnoreCase("NONE")) {
            return null;
        }
        Game game = Game.getInstance();
        InputStream inputstream;
        try {
            inputstream = openAsset((new StringBuilder()).append(MathUtil.getAssetPath(s)).append("/").toString(), s1);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        GameImage gameimage = game.imageLoader.loadImage(inputstream, true);
        gameimage.smoothing = flag;
        return gameimage;
    }

    /**
     * Opens s followed by s1 through the Android AssetManager and wraps the stream in a
     * NamedInputStream labelled "assets/" plus the path. An open failure is swallowed and replaced
     * by a new IOException that names the joined path.
     */
    private static strictfp InputStream openAsset(String s, String s1) throws IOException {
        android.content.res.AssetManager assetmanager = Game.getInstance().context.getAssets();
        Object obj = null;
        try {
            obj = new NamedInputStream(assetmanager.open((new StringBuilder()).append(s).append(s1).toString()), (new StringBuilder()).append("assets/").append(s).append(s1).toString());
        } catch (IOException ioexception) {
        }
        if (obj == null) {
            throw new IOException((new StringBuilder()).append("File could not be found:").append(s).append(s1).toString());
        } else {
            return ((InputStream) (obj));
        }
    }

    /**
     * Rebuilds the three build lists of one type from scratch. First every active custom unit that
     * names this type in builtFrom is added. Then, for custom types only, the type's own canBuild
     * entries are added. Finally hasSpecialAttack is recomputed. Errors are passed to
     * reportLoadError.
     */
    private static strictfp void addBuildOptions(UnitType unittype) {
        try {
            // Drives the special-attack scan at the end, which starts at tech level 1.
            int level = 1;
            // Replaces the old lists with empty ones. Without this, every refresh would append the
            // same entries again.
            unittype.initBuildLists();
            for (Iterator iterator = activeUnits.iterator(); iterator.hasNext(); ) {
                CustomUnit customunit1 = (CustomUnit) iterator.next();
                for (Iterator iterator2 = customunit1.builtFrom.iterator(); iterator2.hasNext(); ) {
                    BuiltFromEntry builtfromentry = (BuiltFromEntry) iterator2.next();
                    // Case-insensitive name match. The unit is offered at its own techLevel and
                    // every higher level, so techLevel 2 adds it to lists 2 and 3. A techLevel
                    // below 1 would make getBuildList(0) index buildLists at -1 and throw.
                    if (builtfromentry.name.equalsIgnoreCase(unittype.getName())) {
                        for (int i = customunit1.techLevel; i <= 3; i++) {
                            ArrayList arraylist = unittype.getBuildList(i);
                            // A building is offered as a UnitBuildRequirement. Any other unit is
                            // offered as a direct UnitAction.
                            if (customunit1.isBuilding) {
                                arraylist.add(new UnitBuildRequirement(customunit1));
                            } else {
                                arraylist.add(new UnitAction(customunit1));
                            }
                            // Sorting after each add keeps every list ordered by the actions' own
                            // comparison.
                            Collections.sort(arraylist);
                        }

                    }
                }

            }

            // Only custom units carry canBuild entries. Built-in types receive only what builtFrom
            // entries add to them.
            if (unittype instanceof CustomUnit) {
                for (Iterator iterator = ((CustomUnit) unittype).canBuild.iterator(); iterator.hasNext(); ) {
                    CanBuildEntry canbuildentry = (CanBuildEntry) iterator.next();
                    // "setRally" is a reserved name, not a unit type. It adds the rally action at
                    // all three levels and skips the type lookup.
                    if (canbuildentry.name.equalsIgnoreCase("setRally")) {
                        for (int i = 1; i <= 3; i++) {
                            ArrayList arraylist = unittype.getBuildList(i);
                            arraylist.add(new SetRallyAction());
                            Collections.sort(arraylist);
                        }
                        continue;
                    }
                    // Looks the name up among all types through UnitId.findByName. A name that is
                    // not found stops the refresh through reportLoadError.
                    UnitType targettype = UnitId.findByName(canbuildentry.name);
                    if (targettype == null) {
                        throw new UnitConfigException((new StringBuilder()).append("Could not find canBuild target:").append(canbuildentry.name).toString());
                    }
                    for (int i = 1; i <= 3; i++) {
                        ArrayList arraylist = unittype.getBuildList(i);
                        // A non-building target becomes a direct production action. A building
                        // target, or any entry with forceNano, becomes a build requirement
                        // carrying the entry's tech value (default 1). Each entry is added at all
                        // three levels whatever its tech value.
                        if (!targettype.isBuildingType() && !canbuildentry.forceNano) {
                            arraylist.add(new UnitAction(targettype));
                        } else {
                            arraylist.add(new UnitBuildRequirement(targettype, canbuildentry.tech));
                        }
                        Collections.sort(arraylist);
                    }
                }
            }

            if (unittype instanceof CustomUnit) {
                CustomUnit customunit = (CustomUnit) unittype;
                // Cleared first, then set to true if any action in any of the three lists reports
                // a special attack.
                customunit.hasSpecialAttack = false;
                for (; level <= 3; level++) {
                    for (Iterator iterator = unittype.getBuildList(level).iterator(); iterator.hasNext(); ) {
                        UiAction action = (UiAction) iterator.next();
                        if (action.getSpecialAttack() != null) {
                            customunit.hasSpecialAttack = true;
                        }
                    }
                }
            }

        } catch (RuntimeException runtimeexception) {
            // Both catch paths rethrow through reportLoadError, so one bad link ends the whole
            // refresh.
            reportLoadError(unittype.getName(), runtimeexception);
        } catch (UnitConfigException uniconfigexception) {
            reportLoadError(unittype.getName(), uniconfigexception);
        }
    }

    /**
     * Writes the active set in this order: an int 0, the count, then for each unit its name,
     * checksum and a true flag. The loop's update clause writes the true after each body.
     * loadCustomUnits reads this exact layout, so the two must change together.
     */
    public static strictfp void saveCustomUnits(DataWriter datawriter) throws IOException {
        datawriter.beginSection("customUnits", false);
        datawriter.writeInt(0);
        datawriter.writeInt(activeUnits.size());
        CustomUnit customunit;
        for (Iterator iterator = activeUnits.iterator(); iterator.hasNext(); datawriter.writeBoolean(true)) {
            customunit = (CustomUnit) iterator.next();
            datawriter.writeUTF(customunit.name);
            datawriter.writeInt(customunit.checksum);
        }

        datawriter.endSection("customUnits");
    }

    /**
     * Reads the layout that saveCustomUnits writes and sets activeUnits to the server's units in
     * the server's order. Each entry needs a loaded unit with the same name and the same checksum;
     * otherwise a UnitSyncException says whether the unit is absent or different. activeUnits is
     * assigned only after every entry resolves, so a failure leaves it as it was.
     */
    public static strictfp void loadCustomUnits(DataReader datareader) throws UnitSyncException, IOException {
        datareader.beginSection("customUnits", false);
        ArrayList arraylist = new ArrayList();
        // Reads and discards the leading int and, in the loop, the per-unit flag, so the stream
        // stays aligned with what saveCustomUnits wrote.
        datareader.stream.readInt();
        int i = datareader.stream.readInt();
        for (int j = 0; j < i; j++) {
            String s = datareader.stream.readUTF();
            int k = datareader.stream.readInt();
            datareader.stream.readBoolean();
            // -1 means no unit with this name was seen. Otherwise it holds the local checksum for
            // the mismatch message: server 1234 and local 5678 give "checksum c:5678 s:1234".
            int note = -1;
            
            CustomUnit customunit = null;
            // Checks every loaded unit with this name, so a matching checksum is still found when
            // a differing copy with the same name also exists.
            for (Iterator iterator = loadedUnits.iterator(); iterator.hasNext(); ) {
                CustomUnit customunit1 = (CustomUnit) iterator.next();
                if (s.equals(customunit1.name)) {
                    if (k == customunit1.checksum) {
                        customunit = customunit1;
                    } else {
                        note = customunit1.checksum;
                    }
                }
            }

            if (customunit == null) {
                if (note == -1) {
                    throw new UnitSyncException((new StringBuilder()).append("The server requires the unit:").append(s).append(" that was not found").toString(),"");
                } else {
                    throw new UnitSyncException((new StringBuilder()).append("Found unit:").append(s).append(" but it does not match the server's copy").toString(),(new StringBuilder()).append("checksum c:").append(note).append(" s:").append(k).toString());
                }
            }
            arraylist.add(customunit);
        }

        activeUnits = arraylist;
        // Refreshes allUnits, the prototypes and the build lists for the new active set.
        rebuildUnitList();
        datareader.endSection("customUnits");
    }

    // Recurses one folder deep; only .ini files found at depth 2 are loaded
    private static strictfp void loadUnitDirectory(String s, int i) {
        for (String s1 : Game.listFiles(s, false)) {
            // loadUnits starts at depth 1, so every entry directly under "units" is treated as a
            // folder and is recursed into. At depth 2, files ending in ".ini" in any case are
            // parsed and all other files are skipped.
            if (i < 2) {
                loadUnitDirectory((new StringBuilder()).append(s).append("/").append(s1).toString(), i + 1);
            } else if (s1.toLowerCase().endsWith(".ini")) {
                String s2 = (new StringBuilder()).append(s).append("/").append(s1).toString();
                Game.log((new StringBuilder()).append("Loading custom unit: ").append(s2).toString());
                InputStream inputstream = MathUtil.openStream((new StringBuilder()).append("").append(s2).toString());
                // A null stream means the file could not be opened. The resulting RuntimeException
                // is not caught here and ends the scan.
                if (inputstream == null) {
                    throw new RuntimeException((new StringBuilder()).append("Could not find unit config:").append(s2).toString());
                }
                BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream);
                // When parsing fails, loadUnitConfig rethrows through reportLoadError. That ends
                // the scan, so later files are not loaded and the close calls below are skipped.
                loadUnitConfig(s2, bufferedinputstream);
                try {
                    bufferedinputstream.close();
                    inputstream.close();
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }
        }

    }

    /**
     * Parses one config into a CustomUnit and appends it to loadedUnits only when every step
     * succeeds. Keys come from the sections core, graphics, movement, attack, ai, projectile_N and
     * turret_N. getRequired* reads keys that have no default; the other reads supply defaults. Any
     * RuntimeException or UnitConfigException goes to reportLoadError, which rethrows, and finally
     * closes the stream in every case.
     */
    private static strictfp void loadUnitConfig(String s, InputStream inputstream) {
        Game game = Game.getInstance();
        try {
        	IniReader inireader = null;
            try {
                inireader = new IniReader(inputstream, s);
            } catch (IOException ioexception) {
                throw new RuntimeException(ioexception);
            }

            inireader.getString("core", "class", "CustomUnitMetadata");

            CustomUnit customunit = new CustomUnit();
            customunit.name = inireader.getString("core", "name");
            customunit.checksum = inireader.getChecksum();
            // Team tinting starts as pure green. graphics teamColorsUseHue switches it to hue-add
            // for both the body and the turret images.
            ColorMode color_mode = ColorMode.pureGreen;
            customunit.globalScale = inireader.getFloat("core", "globalScale", Float.valueOf(1.0F));

            // Assigned before the remaining keys are checked, so placeholderUnit holds this object
            // even when a later key fails.
            if (customunit.name.equals("missing")) {
                Game.log("Setting missingPlaceHolder");
                placeholderUnit = customunit;
            }
            
            customunit.totalFrames = inireader.getInt("graphics", "total_frames", Integer.valueOf(1));
            // Rejected because total_frames divides the image width below. A value of zero would
            // break frameWidth.
            if (customunit.totalFrames <= 0) {
                throw new UnitConfigException((new StringBuilder()).append("TOTAL_FRAMES cannot be: ").append(customunit.totalFrames).append(" (must be 1 or more)").toString());
            }
            customunit.configFrameWidth = inireader.getInt("graphics", "frame_width", Integer.valueOf(-1));
            customunit.configFrameHeight = inireader.getInt("graphics", "frame_height", Integer.valueOf(-1));
            customunit.imageOffsetX = inireader.getInt("graphics", "image_offsetX", Integer.valueOf(0));
            customunit.imageOffsetY = inireader.getInt("graphics", "image_offsetY", Integer.valueOf(0));
            if (inireader.getBoolean("graphics", "teamColorsUseHue", Boolean.valueOf(false))) {
                color_mode = ColorMode.hueAdd;
            }
            customunit.imageSmoothing = inireader.getBoolean("graphics", "imageSmoothing", Boolean.valueOf(false));
            customunit.mainImage = loadImage(s, inireader.getString("graphics", "image"), customunit.imageSmoothing);
            if (customunit.mainImage == null) {
                throw new UnitConfigException("Main unit image must be set on custom unit");
            }
            
            // Example: a 320×64 sheet with total_frames 4 gives 80×64 frames. A positive
            // frame_width or frame_height replaces the derived value.
            customunit.frameWidth = customunit.mainImage.width / customunit.totalFrames;
            customunit.frameHeight = customunit.mainImage.height;
            if (customunit.configFrameHeight > 0) {
                customunit.frameHeight = customunit.configFrameHeight;
            }
            if (customunit.configFrameWidth > 0) {
                customunit.frameWidth = customunit.configFrameWidth;
            }
            customunit.imageBack = loadImage(s, inireader.getString("graphics", "image_back", "NONE"), customunit.imageSmoothing);
            customunit.imageWreck = loadImage(s, inireader.getString("graphics", "image_wreak"), customunit.imageSmoothing);
            customunit.imageTurret = loadImage(s, inireader.getString("graphics", "image_turret", "NONE"), customunit.imageSmoothing);
            // Temporary value, replaced once movementType has been read.
            customunit.images = CombatRegistry.landIcons;
            String s1 = inireader.getString("graphics", "image_shadow");
            // "AUTO" copies a shadow from mainImage at frame size. Any other value is loaded as a
            // file name, and "NONE" disables the shadow.
            if (s1.equalsIgnoreCase("AUTO")) {
                customunit.imageShadow = BaseUnit2.copyImage(customunit.mainImage, customunit.frameWidth, customunit.frameHeight);
            } else {
                customunit.imageShadow = loadImage(s, s1, customunit.imageSmoothing);
            }
            customunit.teamColorImages = Team.createTeamImages(customunit.mainImage, color_mode);
            // The turret is tinted only when teamColorsOnTurret is true and image_turret loaded.
            // Otherwise turretTeamColorImages stays null.
            if (inireader.getBoolean("graphics", "teamColorsOnTurret", Boolean.valueOf(false)) && customunit.imageTurret != null) {
                customunit.turretTeamColorImages = Team.createTeamImages(customunit.imageTurret, color_mode);
            }

            // Turns a target width in pixels into a scale factor. scaleImagesTo 40 with
            // globalScale 1.5 and frameWidth 80 gives 60 / 80 = 0.75. The default of -1, or any
            // non-positive value, keeps the factor at 1.
            float f = inireader.getFloat("graphics", "scaleImagesTo", Float.valueOf(-1F));
            if (f > 0.0F) {
                customunit.scaleImages = (f * customunit.globalScale) / (float) customunit.frameWidth;
            }
            // Same conversion, but it divides by the full turret image width. image_turret must be
            // loaded, and this is checked after the key is read.
            float f1 = inireader.getFloat("graphics", "scaleTurretImagesTo", Float.valueOf(-1F));
            if (f1 > 0.0F) {
                float f2 = f1 * customunit.globalScale;
                if (customunit.imageTurret == null) {
                    throw new RuntimeException("scaleTurretImagesTo needs image_turret set");
                }
                customunit.scaleTurretImages = f2 / (float) customunit.imageTurret.width;
            }

            customunit.defaultImage = VehicleDefaults.placeholderImage;
            customunit.mass = inireader.getRequiredInt("core", "mass");
            customunit.availableInDemo = inireader.getBoolean("core", "availableInDemo", Boolean.valueOf(true));
            customunit.price = inireader.getRequiredInt("core", "price");
            customunit.buildSpeed = inireader.getRequiredFloat("core", "buildSpeed");
            customunit.techLevel = inireader.getRequiredInt("core", "techLevel");
            // Only the upper bound is checked here. A value below 1 fails later, in
            // addBuildOptions.
            if (customunit.techLevel > 3) {
                throw new RuntimeException("techLevel cannot be greater than max tech level of:3");
            }

            customunit.salvoAmount = inireader.getInt("core", "generation_credits", Integer.valueOf(0));
            customunit.salvoInterval = inireader.getInt("core", "generation_delay", Integer.valueOf(40));
            customunit.stayNeutral = inireader.getBoolean("core", "stayNeutral", Boolean.valueOf(false));
            customunit.resourceRate = inireader.getFloat("core", "resourceRate", Float.valueOf(0.0F));
            customunit.shadowOffsetX = inireader.getFloat("graphics", "shadowOffsetX", Float.valueOf(0.0F));
            customunit.shadowOffsetY = inireader.getFloat("graphics", "shadowOffsetY", Float.valueOf(0.0F));
            customunit.rotateWithDirection = inireader.getBoolean("graphics", "rotate_with_direction", Boolean.valueOf(true));
            customunit.lockBodyRotationWithMainTurret = inireader.getBoolean("graphics", "lock_body_rotation_with_main_turret", Boolean.valueOf(false));
            // The int key is stored in a float field. The default of -1 is kept as -1.0.
            customunit.animationDirectionUnits = inireader.getInt("graphics", "animation_direction_units", Integer.valueOf(-1)).intValue();
            customunit.animationDirectionStrideX = inireader.getInt("graphics", "animation_direction_strideX", Integer.valueOf(-1));
            customunit.animationDirectionStrideY = inireader.getInt("graphics", "animation_direction_strideY", Integer.valueOf(-1));
            customunit.animationDirectionStarting = inireader.getInt("graphics", "animation_direction_starting", Integer.valueOf(0)).intValue();
            customunit.moveAnimStart = inireader.getInt("graphics", "animation_moving_start", Integer.valueOf(0));
            customunit.animationMovingEnd = inireader.getInt("graphics", "animation_moving_end", Integer.valueOf(-1));
            customunit.animationMovingSpeed = inireader.getFloat("graphics", "animation_moving_speed", Float.valueOf(40F));
            customunit.idleAnimStart = inireader.getInt("graphics", "animation_idle_start", Integer.valueOf(0));
            customunit.animationIdleEnd = inireader.getInt("graphics", "animation_idle_end", Integer.valueOf(-1));
            customunit.animationIdleSpeed = inireader.getFloat("graphics", "animation_idle_speed", Float.valueOf(40F));
            customunit.fireAnimStart = inireader.getInt("graphics", "animation_attack_start", Integer.valueOf(0));
            customunit.fireAnimEnd = inireader.getInt("graphics", "animation_attack_end", Integer.valueOf(-1));
            customunit.animationAttackSpeed = inireader.getFloat("graphics", "animation_attack_speed", Float.valueOf(40F));
            customunit.maxHp = inireader.getRequiredInt("core", "maxHp");
            customunit.maxShield = inireader.getInt("core", "maxShield", Integer.valueOf(0));
            customunit.shieldRegen = inireader.getFloat("core", "shieldRegen", Float.valueOf(0.25F));
            customunit.shieldDisplayOnlyDeflection = inireader.getBoolean("core", "shieldDisplayOnlyDeflection", Boolean.valueOf(false));
            customunit.shieldDeflectionDisplayRate = inireader.getFloat("core", "shieldDeflectionDisplayRate", Float.valueOf(4F));
            customunit.energyMax = inireader.getFloat("core", "energyMax", Float.valueOf(0.0F));
            customunit.energyRegen = inireader.getFloat("core", "energyRegen", Float.valueOf(0.0F));
            customunit.energyNeedsToRechargeToFull = inireader.getBoolean("core", "energyNeedsToRechargeToFull", Boolean.valueOf(false));
            customunit.radius = inireader.getRequiredInt("core", "radius");
            // displayRadius defaults to the radius as read, before scaling, so each radius is
            // scaled exactly once. Example: radius 15 with globalScale 1.5 gives 22 (22.5
            // truncated), and an unset displayRadius also becomes 22.
            customunit.displayRadius = inireader.getInt("core", "displayRadius", Integer.valueOf(customunit.radius));
            customunit.radius = (int) ((float) customunit.radius * customunit.globalScale);
            customunit.displayRadius = (int) ((float) customunit.displayRadius * customunit.globalScale);
            customunit.exitX = inireader.getFloat("core", "exit_x", Float.valueOf(0.0F));
            customunit.exitY = inireader.getFloat("core", "exit_y", Float.valueOf(5F));
            customunit.softCollisionOnAll = inireader.getInt("core", "softCollisionOnAll", Integer.valueOf(0));
            customunit.isBio = inireader.getRequiredBoolean("core", "isBio");
            customunit.isBuilding = inireader.getBoolean("core", "isBuilding", Boolean.valueOf(false));
            customunit.placeOnlyOnResPool = inireader.getBoolean("core", "placeOnlyOnResPool", Boolean.valueOf(false));
            customunit.canRepairBuildings = inireader.getBoolean("core", "canRepairBuildings", Boolean.valueOf(false));
            customunit.canRepairUnits = inireader.getBoolean("core", "canRepairUnits", Boolean.valueOf(false));
            customunit.nanoRange = inireader.getInt("core", "nanoRange", Integer.valueOf(-1));
            // -1 is skipped so it keeps its meaning at any scale. Otherwise globalScale 2 would
            // turn it into -2.
            if (customunit.nanoRange != -1) {
                customunit.nanoRange = (int) ((float) customunit.nanoRange * customunit.globalScale);
            }
            customunit.nanoRepairSpeed = inireader.getFloat("core", "nanoRepairSpeed", Float.valueOf(0.2F));
            customunit.nanoBuildSpeed = inireader.getFloat("core", "nanoBuildSpeed", Float.valueOf(1.0F));
            customunit.nanoFactorySpeed = inireader.getFloat("core", "nanoFactorySpeed", Float.valueOf(1.0F));
            customunit.selfRegenRate = inireader.getFloat("core", "selfRegenRate", Float.valueOf(0.0F));
            customunit.selfBuildRate = inireader.getFloat("core", "selfBuildRate", Float.valueOf(0.0F));
            customunit.dieOnConstruct = inireader.getBoolean("core", "dieOnConstruct", Boolean.valueOf(false));
            customunit.canReclaimResources = inireader.getBoolean("core", "canReclaimResources", Boolean.valueOf(false));
            customunit.transportSlots = inireader.getInt("core", "maxTransportingUnits", Integer.valueOf(0));
            // Negative counts are rejected. Zero means the unit carries nothing and gets no unload
            // actions.
            if (customunit.transportSlots < 0) {
                throw new RuntimeException("maxTransportingUnits cannot be < 0");
            }

            // Reads builtFrom_0 to builtFrom_8. Each index is read on its own, so gaps in the
            // numbering are allowed. pos defaults to 999.
            for (int i = 0; i < 9; i++) {
                String s3 = inireader.getString("core", (new StringBuilder()).append("builtFrom_").append(i).append("_name").toString(), (String) null);
                if (s3 != null) {
                    BuiltFromEntry builtfromentry = new BuiltFromEntry();
                    builtfromentry.name = s3;
                    builtfromentry.position = inireader.getInt("core", (new StringBuilder()).append("builtFrom_").append(i).append("_pos").toString(), Integer.valueOf(999));
                    customunit.builtFrom.add(builtfromentry);
                }
            }

            // Reads canBuild_0 to canBuild_18, with gaps allowed. tech defaults to 1 and forceNano
            // to false.
            for (int j = 0; j < 19; j++) {
                String s4 = inireader.getString("core", (new StringBuilder()).append("canBuild_").append(j).append("_name").toString(), (String) null);
                if (s4 != null) {
                    CanBuildEntry canbuildentry = new CanBuildEntry();
                    canbuildentry.name = s4;
                    canbuildentry.position = inireader.getInt("core", (new StringBuilder()).append("canBuild_").append(j).append("_pos").toString(), Integer.valueOf(999));
                    canbuildentry.tech = inireader.getInt("core", (new StringBuilder()).append("canBuild_").append(j).append("_tech").toString(), Integer.valueOf(1));
                    canbuildentry.forceNano = inireader.getBoolean("core", (new StringBuilder()).append("canBuild_").append(j).append("_forceNano").toString(), Boolean.valueOf(false));
                    customunit.canBuild.add(canbuildentry);
                }
            }

            // valueOf needs the exact case-sensitive constant name. Any other text throws
            // IllegalArgumentException, which goes to reportLoadError.
            customunit.movementType = MoveType.valueOf(inireader.getString("movement", "movementType"));
            if (customunit.isBuilding) {
                customunit.images = BuildingBase.buildingIcons;
            } else if (customunit.movementType == MoveType.AIR) {
                customunit.images = UnitRegistry.airImages;
            } else if (customunit.movementType == MoveType.WATER) {
                customunit.images = HoverRegistry.waterImages;
            } else {
                customunit.images = CombatRegistry.landIcons;
            }
            // All three speeds are required and are multiplied by globalScale. Turn speeds below
            // are not scaled.
            customunit.moveSpeed = inireader.getRequiredFloat("movement", "moveSpeed") * customunit.globalScale;
            customunit.moveAccelerationSpeed = inireader.getRequiredFloat("movement", "moveAccelerationSpeed") * customunit.globalScale;
            customunit.moveDecelerationSpeed = inireader.getRequiredFloat("movement", "moveDecelerationSpeed") * customunit.globalScale;
            
            // Accepts three values in any case. "onlyIdle" sets both landing flags, and any other
            // value is rejected.
            String s2 = inireader.getString("movement", "landOnGround", "false");
            if (s2.equalsIgnoreCase("false")) {
                customunit.landOnGround = false;
            } else if (s2.equalsIgnoreCase("onlyIdle")) {
                customunit.landOnGround = true;
                customunit.landOnGroundOnlyIdle = true;
            } else if (s2.equalsIgnoreCase("true")) {
                customunit.landOnGround = true;
            } else {
                throw new RuntimeException((new StringBuilder()).append("landOnGround expected:true, false, onlyIdle, not:").append(s2).toString());
            }

            // Air units default to a hover height of 35 with drift 1.5. Every other movement type
            // defaults both to 0.
            float f3 = 0.0F;
            float f4 = 0.0F;
            if (customunit.movementType == MoveType.AIR) {
                f3 = 35F;
                f4 = 1.5F;
            }
            customunit.targetHeight = inireader.getFloat("movement", "targetHeight", Float.valueOf(f3));
            customunit.targetHeightDrift = inireader.getFloat("movement", "targetHeightDrift", Float.valueOf(f4));
            customunit.maxTurnSpeed = inireader.getRequiredFloat("movement", "maxTurnSpeed");
            customunit.turnAcceleration = inireader.getRequiredFloat("movement", "turnAcceleration");
            customunit.moveSlidingMode = inireader.getBoolean("movement", "moveSlidingMode", Boolean.valueOf(false));
            customunit.moveIgnoringBody = inireader.getBoolean("movement", "moveIgnoringBody", Boolean.valueOf(false));
            customunit.moveSlidingDir = inireader.getInt("movement", "moveSlidingDir", Integer.valueOf(-1));
            customunit.joinsGroupFormations = inireader.getBoolean("movement", "joinsGroupFormations", Boolean.valueOf(true));
            customunit.turretSize = inireader.getRequiredFloat("attack", "turretSize") * customunit.globalScale;
            customunit.turretTurnSpeed = inireader.getRequiredFloat("attack", "turretTurnSpeed");
            // Unknown values fall back to normal without an error.
            String s5 = inireader.getString("attack", "attackMovement", "normal");
            customunit.attackMovement = AttackType.normal;
            if (s5.equalsIgnoreCase("normal")) {
                customunit.attackMovement = AttackType.normal;
            }
            if (s5.equalsIgnoreCase("strafing")) {
                customunit.attackMovement = AttackType.strafing;
            }
            if (s5.equalsIgnoreCase("bomber")) {
                customunit.attackMovement = AttackType.bomber;
            }
            
            customunit.attackMovementSpeed = inireader.getFloat("attack", "attackMovementSpeed", Float.valueOf(1.0F));
            customunit.attackMovementSpread = inireader.getFloat("attack", "attackMovementSpread", Float.valueOf(1.0F));
            // Reads sections projectile_1 to projectile_8. A spec is created only when the section
            // has directDamage or areaDamage; otherwise the slot is set to null, and a turret that
            // links to it fails below. Unset keys keep the ProjectileSpec defaults, and life is
            // required.
            for (int k = 1; k < 9; k++) {
                ProjectileSpec projectilespec = null;
                String s6 = (new StringBuilder()).append("projectile_").append(k).toString();
                Integer integer = inireader.getInt(s6, "directDamage", null);
                Integer integer1 = inireader.getInt(s6, "areaDamage", null);
                if (integer != null || integer1 != null) {
                    projectilespec = new ProjectileSpec();
                    projectilespec.directDamage = inireader.getInt(s6, "directDamage", Integer.valueOf(projectilespec.directDamage));
                    projectilespec.areaDamage = inireader.getInt(s6, "areaDamage", Integer.valueOf(projectilespec.areaDamage));
                    projectilespec.areaRadius = inireader.getInt(s6, "areaRadius", Integer.valueOf(projectilespec.areaRadius));
                    projectilespec.deflectionPower = inireader.getFloat(s6, "deflectionPower", Float.valueOf(projectilespec.deflectionPower));
                    projectilespec.targetGround = inireader.getBoolean(s6, "targetGround", Boolean.valueOf(projectilespec.targetGround));
                    projectilespec.life = inireader.getRequiredInt(s6, "life");
                    projectilespec.speed = inireader.getFloat(s6, "speed", Float.valueOf(projectilespec.speed));
                    projectilespec.frame = inireader.getShort(s6, "frame", Short.valueOf(projectilespec.frame));
                    projectilespec.instant = inireader.getBoolean(s6, "instant", Boolean.valueOf(projectilespec.instant));
                    projectilespec.ballistic = inireader.getBoolean(s6, "ballistic", Boolean.valueOf(projectilespec.ballistic));
                    projectilespec.trailEffect = inireader.getBoolean(s6, "trailEffect", Boolean.valueOf(projectilespec.trailEffect));
                    projectilespec.largeHitEffect = inireader.getBoolean(s6, "largeHitEffect", Boolean.valueOf(projectilespec.largeHitEffect));
                    projectilespec.ballisticDelayMoveHeight = inireader.getFloat(s6, "ballistic_delaymove_height", Float.valueOf(projectilespec.ballisticDelayMoveHeight));
                    projectilespec.ballisticHeight = inireader.getFloat(s6, "ballistic_height", Float.valueOf(projectilespec.ballisticHeight));
                    projectilespec.targetSpeed = inireader.getFloat(s6, "targetSpeed", Float.valueOf(projectilespec.targetSpeed));
                    projectilespec.autoTargetingOnDeadTarget = inireader.getBoolean(s6, "autoTargetingOnDeadTarget", Boolean.valueOf(projectilespec.autoTargetingOnDeadTarget));
                    projectilespec.color = inireader.getColor(s6, "color", Integer.valueOf(projectilespec.color));
                    projectilespec.drawSize = inireader.getFloat(s6, "drawSize", Float.valueOf(projectilespec.drawSize));
                }
                customunit.projectiles[k] = projectilespec;
            }

            // Scaling runs after every section is read and touches only filled slots. speed,
            // targetSpeed and drawSize are multiplied by globalScale.
            for (int l = 1; l < 9; l++) {
                ProjectileSpec projectilespec1 = customunit.projectiles[l];
                if (projectilespec1 != null) {
                    projectilespec1.speed *= customunit.globalScale;
                    projectilespec1.targetSpeed *= customunit.globalScale;
                    projectilespec1.drawSize *= customunit.globalScale;
                }
            }

            // No section writes slot 0, so this always puts a default spec with directDamage 10
            // there.
            if (customunit.projectiles[0] == null) {
                ProjectileSpec projectilespec2 = new ProjectileSpec();
                projectilespec2.directDamage = 10;
                customunit.projectiles[0] = projectilespec2;
            }

            ArrayList arraylist = new ArrayList();
            arraylist.clear();

            // Reads turret_1 to turret_8 in order and stops at the first section missing x or y. A
            // turret_3 without a turret_2 is never read.
            for (int i1 = 1; i1 < 9; i1++) {
                String s7 = (new StringBuilder()).append("turret_").append(i1).toString();
                Float float1 = inireader.getFloat(s7, "x", (Float) null);
                Float float3 = inireader.getFloat(s7, "y", (Float) null);
                if (float1 == null || float3 == null) {
                    break;
                }
                TurretSpec turretspec = new TurretSpec();
                // copyFrom N is 1-based and copies turret N, which must already be parsed.
                // turret_2 with copyFrom 1 works. turret_2 with copyFrom 2 finds one parsed
                // turret, sees 1 >= 1 and throws, so self and forward references are rejected.
                int j1 = inireader.getInt(s7, "copyFrom", Integer.valueOf(0));
                if (j1 != 0) {
                    if (j1 - 1 >= arraylist.size()) {
                        throw new RuntimeException("Turret copy target not loaded");
                    }
                    TurretSpec turretspec1 = (TurretSpec) arraylist.get(j1 - 1);
                    turretspec.posX = turretspec1.posX;
                    turretspec.posY = turretspec1.posY;
                    turretspec.idleDir = turretspec1.idleDir;
                    turretspec.delay = turretspec1.delay;
                    turretspec.warmup = turretspec1.warmup;
                    turretspec.energyCost = turretspec1.energyCost;
                    turretspec.attachedTo = turretspec1.attachedTo;
                    turretspec.slaveOf = turretspec1.slaveOf;
                    turretspec.canShoot = turretspec1.canShoot;
                    turretspec.visibility = turretspec1.visibility;
                    turretspec.shootSound = turretspec1.shootSound;
                    turretspec.shootSoundVolume = turretspec1.shootSoundVolume;
                    turretspec.shootFlame = turretspec1.shootFlame;
                    turretspec.shootLight = turretspec1.shootLight;
                    turretspec.attackFlying = turretspec1.attackFlying;
                    turretspec.attackLand = turretspec1.attackLand;
                    turretspec.attackUnderwater = turretspec1.attackUnderwater;
                    turretspec.attackNotTouchingWater = turretspec1.attackNotTouchingWater;
                    turretspec.fireCondition = turretspec1.fireCondition;
                    turretspec.projectile = turretspec1.projectile;
                    turretspec.turnSpeed = turretspec1.turnSpeed;
                    turretspec.size = turretspec1.size;
                    turretspec.linkDelayWithTurret = turretspec1.linkDelayWithTurret;
                }
                // x and y are always taken from this section, even over copied values.
                turretspec.posX = float1;
                turretspec.posY = float3;
                Float float5 = inireader.getFloat(s7, "idleDir", (Float) null);
                if (float5 != null) {
                    turretspec.idleDir = float5;
                }
                // Linking the delay to another turret sets a 9000 placeholder delay. An explicit
                // delay key is read next and wins over it.
                turretspec.linkDelayWithTurret = inireader.getInt(s7, "linkDelayWithTurret", turretspec.linkDelayWithTurret);
                if (turretspec.linkDelayWithTurret != null) {
                    turretspec.delay = 9000F;
                }
                Float float6 = inireader.getFloat(s7, "delay", (Float) null);
                if (float6 != null) {
                    turretspec.delay = float6;
                }
                Float float7 = inireader.getFloat(s7, "warmup", (Float) null);
                if (float7 != null) {
                    turretspec.warmup = float7;
                }
                Float float8 = inireader.getFloat(s7, "energyUsage", (Float) null);
                if (float8 != null) {
                    turretspec.energyCost = float8;
                }
                // Stored 0-based from the 1-based value in the file. A turret pointing at itself,
                // or the value 0, is rejected.
                Integer integer2 = inireader.getInt(s7, "attachedTo", null);
                if (integer2 != null) {
                    if (integer2.intValue() == i1) {
                        throw new RuntimeException("Turret cannot be attachedTo self");
                    }
                    if (integer2.intValue() == 0) {
                        throw new RuntimeException("Turret attachedTo must be: 1-9");
                    }
                    turretspec.attachedTo = integer2.intValue() - 1;
                }
                Boolean boolean1 = inireader.getBoolean(s7, "canShoot", (Boolean) null);
                if (boolean1 != null) {
                    turretspec.canShoot = boolean1;
                }
                String s8 = inireader.getString(s7, "shoot_sound", (String) null);
                if (s8 != null && !s8.equalsIgnoreCase("NONE")) {
                    EffectLibrary effectlibrary = game.effectLibrary;
                    turretspec.shootSound = EffectLibrary.getSound(s8);
                }
                turretspec.shootSoundVolume = inireader.getFloat(s7, "shoot_sound_vol", Float.valueOf(turretspec.shootSoundVolume));
                turretspec.shootFlame = inireader.getFloat(s7, "shoot_flame", turretspec.shootFlame);
                turretspec.shootLight = inireader.getFloat(s7, "shoot_light", turretspec.shootLight);
                // slave reuses attachedTo, which may have been inherited through copyFrom. It
                // requires attachedTo to be set, not -1.
                if (inireader.getBoolean(s7, "slave", Boolean.valueOf(false))) {
                    if (turretspec.attachedTo == -1) {
                        throw new RuntimeException("Turret cannot be a slave without being 'attachedTo' to another turret");
                    }
                    turretspec.slaveOf = turretspec.attachedTo;
                }
                // invisible sets visibility to -1. Without the key, an inherited -1 is reset to 0,
                // so copyFrom does not carry invisibility over.
                if (inireader.getBoolean(s7, "invisible", Boolean.valueOf(false))) {
                    turretspec.visibility = -1;
                } else if (turretspec.visibility == -1) {
                    turretspec.visibility = 0;
                }
                // Each filter passes the turret's current value, possibly copied, as the fallback
                // when the key is absent.
                turretspec.attackFlying = LogicBoolean.parse(inireader.getString(s7, "canAttackFlyingUnits", (String) null), turretspec.attackFlying);
                turretspec.attackLand = LogicBoolean.parse(inireader.getString(s7, "canAttackLandUnits", (String) null), turretspec.attackLand);
                turretspec.attackUnderwater = LogicBoolean.parse(inireader.getString(s7, "canAttackUnderwaterUnits", (String) null), turretspec.attackUnderwater);
                turretspec.attackNotTouchingWater = LogicBoolean.parse(inireader.getString(s7, "canAttackNotTouchingWaterUnits", (String) null), turretspec.attackNotTouchingWater);
                turretspec.fireCondition = LogicBoolean.parse(inireader.getString(s7, "canAttackCondition", (String) null), turretspec.fireCondition);
                turretspec.projectile = inireader.getInt(s7, "projectile", Integer.valueOf(turretspec.projectile));
                turretspec.turnSpeed = inireader.getFloat(s7, "turnSpeed", turretspec.turnSpeed);
                turretspec.size = inireader.getFloat(s7, "size", turretspec.size);
                // The linked slot must be filled. Slot 0 always is, slots 1 to 8 only when their
                // section defines damage, and slot 9 never is.
                if (customunit.projectiles[turretspec.projectile] == null) {
                    throw new RuntimeException((new StringBuilder()).append("Turret ").append(i1).append(": cannot find linked projectile:").append(turretspec.projectile).toString());
                }
                arraylist.add(turretspec);
            }

            // With no turret sections, the unit gets one default turret at the origin.
            if (arraylist.size() == 0) {
                TurretSpec turretspec2 = new TurretSpec();
                turretspec2.posX = 0.0F;
                turretspec2.posY = 0.0F;
                arraylist.add(turretspec2);
            }
            customunit.turrets = (TurretSpec[]) arraylist.toArray(new TurretSpec[0]);
            // Scaling runs after all turrets are parsed, so copyFrom copies unscaled values and
            // each turret is scaled exactly once. The array holds the same objects, so the changes
            // show in turrets.
            for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
                TurretSpec turretspec3 = (TurretSpec) iterator.next();
                if (turretspec3.size != null) {
                    turretspec3.size = turretspec3.size * customunit.globalScale;
                }
                turretspec3.posX = turretspec3.posX * customunit.globalScale;
                turretspec3.posY = turretspec3.posY * customunit.globalScale;
            }

            // maxAttackRange is multiplied by globalScale. shootDelay is not scaled.
            customunit.maxRange = inireader.getRequiredFloat("attack", "maxAttackRange") * customunit.globalScale;
            customunit.shootDelay = inireader.getRequiredFloat("attack", "shootDelay");
            customunit.isMelee = inireader.getBoolean("attack", "isMelee", Boolean.valueOf(false));
            customunit.dieOnAttack = inireader.getBoolean("attack", "dieOnAttack", Boolean.valueOf(false));
            customunit.canAttack = inireader.getRequiredBoolean("attack", "canAttack");
            customunit.flyingAttackFilter = LogicBoolean.parse(inireader.getString("attack", "canAttackFlyingUnits"));
            customunit.landAttackFilter = LogicBoolean.parse(inireader.getString("attack", "canAttackLandUnits"));
            customunit.underwaterAttackFilter = LogicBoolean.parse(inireader.getString("attack", "canAttackUnderwaterUnits"));
            // This filter is optional and defaults to TRUE, unlike the three filters read above
            // without a default.
            customunit.notTouchingWaterAttackFilter = LogicBoolean.parse(inireader.getString("attack", "canAttackNotTouchingWaterUnits", (String) null), LogicBoolean.TRUE);
            customunit.isFixedFiring = inireader.getBoolean("attack", "isFixedFiring", Boolean.valueOf(false));
            customunit.aimOffsetSpread = inireader.getFloat("attack", "aimOffsetSpread", Float.valueOf(0.0F));
            customunit.useAsBuilder = inireader.getBoolean("ai", "useAsBuilder", Boolean.valueOf(false));
            customunit.disableUse = inireader.getBoolean("ai", "disableUse", Boolean.valueOf(false));
            // maxGlobal defaults to -1, maxEachBase to 2, and buildPriority to 0.05.
            customunit.maxGlobal = inireader.getInt("ai", "maxGlobal", Integer.valueOf(-1));
            customunit.maxEachBase = inireader.getInt("ai", "maxEachBase", Integer.valueOf(2));
            customunit.buildPriority = inireader.getFloat("ai", "buildPriority", Float.valueOf(0.05F));
            customunit.nonInBaseExtraPriority = inireader.getFloat("ai", "nonInBaseExtraPriority", Float.valueOf(0.04F));
            customunit.nonGlobalExtraPriority = inireader.getFloat("ai", "nonGlobalExtraPriority", Float.valueOf(0.0F));
            // Remember the last shooting turret that fires on its own long delay
            if (customunit.shootDelay > 190F && customunit.canAttack) {
                for (int j2 = 0; j2 < customunit.turrets.length; j2++) {
                    TurretSpec turretspec4 = customunit.turrets[j2];
                    // Example: shootDelay 200 with turrets 0 and 2 able to shoot, both unlinked
                    // with delay -1, gives index 2, because later matches overwrite earlier ones.
                    if (turretspec4.canShoot && turretspec4.linkDelayWithTurret == null && (turretspec4.delay == -1F || turretspec4.delay > 140F)) {
                        customunit.longRangeTurretIndex = j2;
                    }
                }

            }
            // The unit is added only after every key and link has been validated.
            inireader.close();
            loadedUnits.add(customunit);
        } catch (RuntimeException e1) {
            // reportLoadError rethrows, so the exception leaves this method after finally closes
            // the stream.
            reportLoadError(s, e1);
        } catch (UnitConfigException e2) {
            reportLoadError(s, e2);
        } finally {
            try {
                inputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
    }

    /**
     * Logs the failure, shows the error with the exception message, and pauses 2 ms, ignoring any
     * interrupt. It always ends by throwing a RuntimeException that wraps the cause, so it never
     * returns normally.
     */
    private static strictfp void reportLoadError(String s, Exception exception) {
        Game game = Game.getInstance();
        Game.logError((new StringBuilder()).append("Error while loading unit:").append(s).toString());
        game.showError((new StringBuilder()).append("Error loading unit:").append(s).append("\n").append(exception.getMessage()).toString());
        try {
            Thread.sleep(2L);
        } catch (InterruptedException interruptedexception) {
        }
        throw new RuntimeException(exception);
    }

    /**
     * Copies into a new list, so later appends to loadedUnits do not change the active set. The
     * unit objects themselves are shared between the two lists.
     */
    public static strictfp void activateLoadedUnits() {
        ArrayList arraylist = new ArrayList();
        for (Iterator iterator = loadedUnits.iterator(); iterator.hasNext(); ) {
            CustomUnit customunit = (CustomUnit) iterator.next();
            arraylist.add(customunit);
        }

        activeUnits = arraylist;
        rebuildUnitList();
    }

    /**
     * loadedUnits is not cleared here, so each call appends to whatever earlier calls parsed.
     */
    public static strictfp void loadUnits() {
        loadUnitDirectory("units", 1);
        activateLoadedUnits();
    }

    /**
     * allUnits lists the built-in types first, in enum order, followed by the active custom units
     * in activeUnits order. It is then used to rebuild prototypes and, last, the build lists.
     */
    private static strictfp void rebuildUnitList() {
        ArrayList arraylist = new ArrayList();
        UnitId aunittype[] = UnitId.values();
        for (int i = 0; i < aunittype.length; i++) {
            UnitType unittype = aunittype[i];
            arraylist.add(unittype);
        }

        for (Iterator iterator = activeUnits.iterator(); iterator.hasNext(); ) {
            CustomUnit customunit = (CustomUnit) iterator.next();
            arraylist.add(customunit);
        }

        UnitId.allUnits = arraylist;
        BaseUnit2.rebuildPrototypes();
        refreshBuildLists();
    }

    /**
     * Refreshes every built-in type, then every active custom unit. Each call resets that type's
     * lists, so a custom unit whose builtFrom names a built-in type ends up in that built-in
     * type's lists.
     */
    private static strictfp void refreshBuildLists() {
        for (int i = 0; i < UnitId.values().length; i++) {
            UnitType unittype = UnitId.values()[i];
            addBuildOptions(unittype);
        }

        for (Iterator iterator = activeUnits.iterator(); iterator.hasNext(); ) {
            CustomUnit customunit = (CustomUnit) iterator.next();
            addBuildOptions(customunit);
        }

    }

    @Override
    public strictfp BaseUnit2 createInstance() {
        return CustomUnit.createUnit(false, this);
    }

    /**
     * Levels 1 to 3 map to indexes 0 to 2. initBuildLists must have run first.
     */
    @Override
    public strictfp ArrayList getBuildList(int i) {
        return buildLists[i - 1].items;
    }

    /**
     * Both additions are zero, so every level returns the base price: a price of 500 at level 3
     * gives 500.
     */
    @Override
    public strictfp int getPriceForLevel(int unitLevel) {
        int i = price;
        if (unitLevel >= 2) {
            i += 0;
        }
        if (unitLevel >= 3) {
            i += 0;
        }
        return i;
    }

    @Override
    public strictfp int getCost() {
        return price;
    }

    /**
     * Name and description share one cache key. When the localizer version changes, the cached
     * description is cleared too, so it is not served stale after this method updates the key. The
     * text is looked up as "units.<name>.name", with the raw name as fallback.
     */
    @Override
    public strictfp String getDisplayName() {
        if (nameCacheKey != Localizer.version || cachedName == null) {
            if (nameCacheKey != Localizer.version) {
                cachedDescription = null;
            }
            nameCacheKey = Localizer.version;
            cachedName = Localizer.getText((new StringBuilder()).append("units.").append(name).append(".name").toString(), name);
        }
        return cachedName;
    }

    /**
     * Mirrors getDisplayName: a version change clears cachedName, and the lookup uses
     * "units.<name>.description" with the raw name as fallback.
     */
    @Override
    public strictfp String getDescription() {
        if (nameCacheKey != Localizer.version || cachedDescription == null) {
            if (nameCacheKey != Localizer.version) {
                cachedName = null;
            }
            nameCacheKey = Localizer.version;
            cachedDescription = Localizer.getText((new StringBuilder()).append("units.").append(name).append(".description").toString(), name);
        }
        return cachedDescription;
    }

    @Override
    public strictfp int getTechLevel() {
        return techLevel;
    }

    /**
     * Creates three fresh lists. A unit that can carry others starts each list with the shared
     * unload and stop-unload actions from Hovercraft.
     */
    @Override
    public strictfp void initBuildLists() {
        buildLists = new BuildList[3];
        for (int i = 1; i <= 3; i++) {
            BuildList buildlist = new BuildList();
            ArrayList arraylist = buildlist.items;
            if (transportSlots != 0) {
                arraylist.add(com.prideto.rts.game.units.vehicles.Hovercraft.unloadAction);
                arraylist.add(com.prideto.rts.game.units.vehicles.Hovercraft.stopUnloadAction);
            }
            buildLists[i - 1] = buildlist;
        }

    }

    @Override
    public strictfp String getName() {
        return name;
    }

    @Override
    public strictfp boolean isBuildingType() {
        return isBuilding;
    }

    @Override
    public strictfp boolean isUseAsBuilder() {
        return useAsBuilder;
    }

    @Override
    public strictfp MoveType getMovementType() {
        return movementType;
    }

    @Override
    public strictfp boolean isPlaceOnlyOnResPool() {
        return placeOnlyOnResPool;
    }

    /**
     * The type id is the config name, the same value that saving and loading match on.
     */
    @Override
    public strictfp String getTypeId() {
        return name;
    }

    @Override
    public strictfp boolean isAvailableInDemo() {
        return availableInDemo;
    }

    @Override
    public strictfp float getBuildSpeed() {
        return buildSpeed;
    }

    /**
     * Same as createInstance, but the unit is built with the preview flag set.
     */
    public strictfp BaseUnit2 createPreviewInstance() {
        return CustomUnit.createUnit(true, this);
    }

}
