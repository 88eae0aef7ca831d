package com.prideto.rts.gameFramework;

import android.graphics.PointF;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.BuilderUnit;
import com.prideto.rts.game.units.OrderType;
import com.prideto.rts.game.units.UnitOrder;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.game.units.buildings.BuildingListener;

import java.util.ArrayList;

/**
 * An order given by one team to a set of its units. It is filled in after createCommand returns and
 * carried out at the start of the next tick.
 */
public class UnitCommand {
   public Team team;
   public ArrayList<BuilderUnit> units = new ArrayList<BuilderUnit>();
   /** Appended behind the current orders instead of replacing them. */
   public boolean queued;
   /** A repeat-build run. */
   public boolean repeat;
   /** Removes queue entries of actionId instead of adding them. */
   public boolean decrease;
   public String actionId;
   public PointF rallyPoint;
   public PointF targetPoint;
   public BaseUnit2 targetUnit;
   /** An explicit order handed to every unit. */
   public UnitOrder order;
   public boolean move;
   public boolean repair;
   public boolean load;
   public UnitType buildType;
   public int buildVariant;

   public UnitCommand(Team team) {
      this.team = team;
   }

   public void addUnit(BuilderUnit unit) {
      if (!this.units.contains(unit)) {
         this.units.add(unit);
      }
   }

   public void moveTo(float x, float y) {
      this.move = true;
      this.targetPoint = new PointF(x, y);
   }

   public void attack(BaseUnit2 target) {
      this.targetUnit = target;
   }

   public void repair(BaseUnit2 target) {
      this.repair = true;
      this.targetUnit = target;
   }

   public void loadInto(BaseUnit2 transport) {
      this.load = true;
      this.targetUnit = transport;
   }

   public void build(float x, float y, UnitType type, int variant) {
      this.buildType = type;
      this.buildVariant = variant;
      this.targetPoint = new PointF(x, y);
   }

   /**
    * Hands the command to each listed unit that is alive and still of the team: an action by id,
    * a rally point for buildings, else an order, appended when queued or part of a repeat run.
    */
   public void execute() {
      for (BuilderUnit unit : this.units) {
         if (unit.dead || unit.team != this.team || unit == this.targetUnit) {
            continue;
         }
         if (this.actionId != null) {
            UiAction action = unit.findActionById(this.actionId);
            if (action == null) {
               continue;
            }
            if (this.decrease) {
               unit.onDeactivate(action, true);
            } else if (this.targetPoint != null) {
               unit.onActionAt(action, true, this.targetPoint, this.targetUnit);
            } else {
               unit.onActionToggle(action, false);
            }
         } else if (this.rallyPoint != null) {
            if (unit instanceof BuildingListener) {
               ((BuildingListener)unit).setPosition(this.rallyPoint);
            }
         } else {
            UnitOrder order = new UnitOrder();
            if (this.order != null) {
               order.type = this.order.type;
               order.target = this.order.target;
               order.x = this.order.getTargetX();
               order.y = this.order.getTargetY();
            } else if (this.buildType != null) {
               order.type = OrderType.build;
               order.buildType = this.buildType;
               order.variant = this.buildVariant;
            } else if (this.move) {
               order.type = OrderType.move;
            } else if (this.targetUnit == null) {
               continue;
            } else {
               order.type = this.repair ? OrderType.repair : (this.load ? OrderType.load : OrderType.attack);
               order.target = this.targetUnit;
            }
            if (order.target == null && this.targetPoint != null) {
               order.x = this.targetPoint.x;
               order.y = this.targetPoint.y;
            }
            unit.addOrder(order, this.queued || this.repeat);
         }
      }
   }
}
