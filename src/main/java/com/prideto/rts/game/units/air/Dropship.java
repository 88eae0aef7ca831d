/*
 * Runs an unarmed transport that holds up to four units in loadedUnits. tryLoadUnit adds a unit
 * when canCarry allows it and makes the dropship its carrier; the hovercraft's unload button sets
 * isUnloading, and update then drops one unit every 30 units of time, only while not over water,
 * until the list is empty. Removing the dropship detaches every carried unit, and writeState and
 * readState save the timer, flag and cargo in a fixed order.
 */
package com.prideto.rts.game.units.air;

import com.prideto.rts.R;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.Attackable;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.vehicles.Hovercraft;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;
import com.prideto.rts.gameFramework.io.ReadMode;
import com.prideto.rts.gameFramework.utility.GameUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unarmed air transport, the hovercraft's counterpart: it carries up to four land units and
 * unloads them on land by the hovercraft's buttons. Placeholder art.
 */
public final class Dropship extends UnitRegistry implements Attackable {
   static GameImage image = null;
   static GameImage deadImage = null;
   static GameImage shadowImage = null;
   static GameImage[] teamImages = new GameImage[8];
   /**
    * One list shared by all dropships and returned by getActions, holding the hovercraft's unload
    * and stop-unload actions.
    */
   static ArrayList actions = new ArrayList(Arrays.asList(Hovercraft.unloadAction, Hovercraft.stopUnloadAction));
   ArrayList<BaseUnit2> loadedUnits = new ArrayList<BaseUnit2>();
   boolean isUnloading;
   float unloadTimer;

   public Dropship(boolean isPrototype) {
      super(isPrototype);
      this.initImage(image);
      this.radius = 20.0F;
      this.selectionRadius = this.radius + 1.0F;
      this.maxHealth = 600.0F;
      this.health = this.maxHealth;
   }

   public static void loadImages() {
      image = Game.getInstance().imageLoader.loadImage(R.drawable.dropship);
      teamImages = Team.createTeamImages(image);
      shadowImage = copyImage(image);
      deadImage = Game.getInstance().imageLoader.loadImage(R.drawable.hovercraft_dead);
   }

   @Override
   public GameImage getCurrentImage() {
      return this.dead ? deadImage : teamImages[this.team.getColorIndex()];
   }

   @Override
   public GameImage getShadowImage() {
      return shadowImage;
   }

   @Override
   public float getMaxSpeed() {
      return 1.4F;
   }

   @Override
   public boolean canAttack() {
      return false;
   }

   @Override
   public UnitType getUnitType() {
      return UnitId.dropship;
   }

   @Override
   public void update(float delta) {
      super.update(delta);
      // Unloading pauses while over water and resumes on land without resetting the timer.
      if (!this.dead && this.isUnloading && !this.isOverWater()) {
         this.unloadTimer = MathUtil.countdown(this.unloadTimer, delta);
         if (this.unloadTimer == 0.0F) {
            this.unloadTimer = 30.0F;
            if (!this.loadedUnits.isEmpty()) {
               // Side follows the count before removal: with four aboard the units leave left,
               // right, left, right.
               boolean leftSide = this.loadedUnits.size() % 2 == 0;
               BaseUnit2 unit = this.loadedUnits.remove(this.loadedUnits.size() - 1);
               // A unit that cannot be placed goes back to the end of the list and is tried again
               // after another 30.
               if (!Hovercraft.unloadInto(this, unit, leftSide)) {
                  this.loadedUnits.add(unit);
               }
            }
            // Clears the flag once the cargo is empty, which lets canCarry accept loads again.
            this.isUnloading = !this.loadedUnits.isEmpty();
         }
      }
   }

   @Override
   public void onActionToggle(UiAction action, boolean fromQueue) {
      // Any action other than unload, such as stop, clears the flag; resetting the timer makes the
      // first drop wait a full 30.
      this.isUnloading = action == Hovercraft.unloadAction;
      this.unloadTimer = 30.0F;
   }

   @Override
   public ArrayList getActions() {
      return actions;
   }

   @Override
   public boolean isCarrier() {
      return true;
   }

   @Override
   public boolean canCarry(BaseUnit2 unit) {
      // Loading is refused while unloading, at four units aboard, or when GameUtils rejects the
      // unit.
      return !this.isUnloading && this.loadedUnits.size() < 4 && GameUtils.canBeTransported(unit);
   }

   @Override
   public boolean tryLoadUnit(BaseUnit2 unit) {
      if (!this.canCarry(unit)) {
         return false;
      }
      unit.carrier = this;
      this.loadedUnits.add(unit);
      Game.getInstance().unitGrid.updateUnit(unit);
      return true;
   }

   @Override
   public boolean isUnloading() {
      return this.isUnloading;
   }

   @Override
   public int getLoadedCount() {
      return this.loadedUnits.size();
   }

   @Override
   public int getCarriedCount() {
      return this.loadedUnits.size();
   }

   @Override
   public boolean tryRemove() {
      for (BaseUnit2 unit : this.loadedUnits) {
         // Each carried unit is moved to the dropship's position and given health -1 before the
         // list is cleared.
         unit.carrier = null;
         unit.posX = this.posX;
         unit.posY = this.posY;
         unit.health = -1.0F;
      }
      this.loadedUnits.clear();
      return super.tryRemove();
   }

   @Override
   public void writeState(DataWriter writer) throws IOException {
      // Field order here must match readState: timer, flag, count, units, then the superclass
      // state.
      writer.writeFloat(this.unloadTimer);
      writer.writeBoolean(this.isUnloading);
      writer.writeInt(this.loadedUnits.size());
      for (BaseUnit2 unit : this.loadedUnits) {
         writer.writeUnit(unit);
      }
      super.writeState(writer);
   }

   @Override
   public void readState(DataReader reader) throws IOException {
      this.unloadTimer = reader.stream.readFloat();
      this.isUnloading = reader.stream.readBoolean();
      this.loadedUnits.clear();
      for (int count = reader.stream.readInt(); count > 0; --count) {
         // Units that read back as null are skipped, so fewer units than the saved count may be
         // restored.
         BaseUnit2 unit = reader.readUnit(ReadMode.warn);
         if (unit != null) {
            this.loadedUnits.add(unit);
         }
      }
      super.readState(reader);
   }
}
