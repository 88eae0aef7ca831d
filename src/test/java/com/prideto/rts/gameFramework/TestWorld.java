package com.prideto.rts.gameFramework;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the game as the start makes it, plus placing a unit and running ticks.
 */
public final class TestWorld {
   private TestWorld() {
   }

   /**
    * The game's random numbers start from one seed, so that each test plays the same game.
    */
   public static Game start() {
      MathUtil.random.setSeed(1L);
      return Game.start(RuntimeEnvironment.getApplication());
   }

   public static BaseUnit2 place(UnitType type, Team team, float x, float y) {
      return Game.placeUnit(type, team, x, y);
   }

   public static void run(int ticks) {
      Game game = Game.getInstance();
      for (int i = 0; i < ticks; i++) {
         game.update(1.0F);
      }
   }

   public static Team enemy() {
      return Team.getTeam(1);
   }
}
