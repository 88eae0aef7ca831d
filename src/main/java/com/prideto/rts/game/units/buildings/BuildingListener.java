/*
 * Declares what a building exposes: queued and cost queries, busy and ready state, applying a shot
 * event, and positioning.
 */
package com.prideto.rts.game.units.buildings;

import android.graphics.PointF;

import com.prideto.rts.game.units.UnitType;

public interface BuildingListener {
   int getQueuedCount(String id, boolean mpSafeCheck);

   int getCostOf(UnitType unitType);

   boolean isBusy();

   boolean isReady();

   void applyOrder(ShotEvent shotEvent);

   void setPosition(PointF pointF);
}
