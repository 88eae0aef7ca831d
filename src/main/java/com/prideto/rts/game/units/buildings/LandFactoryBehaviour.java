/*
 * Queue controller returned by LandFactory.createQueue; it only passes the unit on to
 * TurretController.
 */
package com.prideto.rts.game.units.buildings;

import com.prideto.rts.game.units.BuilderUnit;

public final strictfp class LandFactoryBehaviour extends TurretController {
   public LandFactoryBehaviour(BuilderUnit u) {
      super(u);
   }
}
