package com.prideto.rts.game.units.buildings;

import android.graphics.PointF;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.FactoryAction;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.MathUtil;

import java.util.ArrayList;

/**
 * Production queue of a building or unit. Each entry holds an action id and a count; the price is
 * paid when an entry is added and given back when it is taken back. The head entry advances by the
 * action's build speed; when it completes, the action is activated and the owner's applyOrder
 * receives the entry.
 */
public strictfp class TurretController {
   public BaseUnit2 owner;
   public PointF rallyPoint;
   public float buildProgress;
   public ArrayList entries = new ArrayList();
   /**
    * Direction from the owner to the rally point, or the owner's facing when there is none.
    */
   public float targetAngle;

   public TurretController(BaseUnit2 owner) {
      this.owner = owner;
   }

   /**
    * Counts queued entries with the id; "-1" or any=true counts every entry. pending=false leaves
    * paused entries out.
    */
   public int findSlot(String id, boolean pending, boolean any) {
      int count = 0;
      for (int i = 0; i < entries.size(); i++) {
         ShotEvent entry = (ShotEvent) entries.get(i);
         if ((any || id.equals("-1") || id.equals(entry.unitType)) && (pending || !entry.paused)) {
            count += entry.count;
         }
      }
      return count;
   }

   public int costOf(UnitType type) {
      int count = 0;
      for (int i = 0; i < entries.size(); i++) {
         ShotEvent entry = (ShotEvent) entries.get(i);
         UiAction action = owner.findActionById(entry.unitType);
         if (action != null && action.getUnitType() == type) {
            count += entry.count;
         }
      }
      return count;
   }

   /**
    * True while nothing is queued.
    */
   public boolean isBusy() {
      return entries.isEmpty();
   }

   public String labelFor(UnitType type) {
      int count = costOf(type);
      return count > 0 ? String.valueOf(count) : "-1";
   }

   public void enqueue(UiAction action) {
      insert(action, false);
   }

   /**
    * Pays the price and adds one to the last entry of that action, or to a new entry (at the head
    * when atStart).
    */
   public void insert(UiAction action, boolean atStart) {
      if (!owner.team.canAfford(action.getCost())) {
         return;
      }
      owner.team.addCredits(-action.getCost());
      ShotEvent entry = entries.isEmpty() ? null : (ShotEvent) entries.get(atStart ? 0 : entries.size() - 1);
      if (entry == null || !action.getId().equals(entry.unitType)) {
         entry = new ShotEvent();
         entry.unitType = action.getId();
         entry.unitIndex = action.getId();
         if (atStart) {
            entries.add(0, entry);
            buildProgress = 0;
         } else {
            entries.add(entry);
         }
      }
      entry.count++;
      entry.cost += action.getCost();
   }

   /**
    * Takes back one of the last entry of that action; undo gives its price back.
    */
   public void remove(UiAction action, boolean undo) {
      for (int i = entries.size() - 1; i >= 0; i--) {
         ShotEvent entry = (ShotEvent) entries.get(i);
         if (action.getId().equals(entry.unitType)) {
            int refund = takeOne(i);
            if (undo) {
               owner.team.addCredits(refund);
            }
            return;
         }
      }
   }

   /**
    * Takes one off entry i, dropping the entry when none is left; returns that one's share of the
    * price.
    */
   int takeOne(int i) {
      ShotEvent entry = (ShotEvent) entries.get(i);
      int share = entry.cost / entry.count;
      entry.cost -= share;
      entry.count--;
      if (entry.count <= 0) {
         entries.remove(i);
         if (i == 0) {
            buildProgress = 0;
         }
      }
      return share;
   }

   public void clearQueue() {
      entries.clear();
      buildProgress = 0;
   }

   public void updateQueue(float delta) {
      targetAngle = rallyPoint != null ? MathUtil.angle(owner.posX, owner.posY, rallyPoint.x, rallyPoint.y) : owner.angle;
      if (entries.isEmpty()) {
         return;
      }
      ShotEvent entry = (ShotEvent) entries.get(0);
      UiAction action = owner.findActionById(entry.unitType);
      if (action == null) {
         entries.remove(0);
         buildProgress = 0;
         return;
      }
      entry.active = !entry.paused;
      if (entry.paused) {
         return;
      }
      buildProgress += ((FactoryAction) action).getBuildSpeed() * delta;
      entry.progress = buildProgress;
      if (buildProgress < 1) {
         return;
      }
      if (action.isMultiQueue() && owner.team.getUnitCount() >= owner.team.getUnitLimit()) {
         // Holds the finished unit while the team is at its limit.
         buildProgress = 1;
         return;
      }
      buildProgress = 0;
      entry.progress = 0;
      takeOne(0);
      if (action.canBuild(owner)) {
         action.onActivate(owner);
         ((BuildingListener) owner).applyOrder(entry);
      }
   }

   /**
    * Creates the entry's unit at the owner, spawnOffset to the right (left when altSide), and sends
    * it to the rally point. Returns null for entries that make no unit.
    */
   public BaseUnit2 applyEntry(ShotEvent entry, float spawnOffset, boolean altSide) {
      UiAction action = owner.findActionById(entry.unitType);
      UnitType type = action == null ? null : action.getUnitType();
      if (type == null) {
         return null;
      }
      BaseUnit2 unit = type.createInstance();
      unit.setTeam(owner.team);
      unit.posX = owner.posX + (altSide ? -spawnOffset : spawnOffset);
      unit.posY = owner.posY;
      if (rallyPoint != null && unit instanceof BuilderUnit) {
         ((BuilderUnit) unit).moveTo(rallyPoint.x, rallyPoint.y);
      }
      return unit;
   }
}
