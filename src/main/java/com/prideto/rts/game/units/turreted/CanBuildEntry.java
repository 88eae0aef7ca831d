package com.prideto.rts.game.units.turreted;

/**
 * One canBuild_N entry of a custom unit: the unit type name, list position, tech level and
 * whether it must be built by nano beam.
 */
public final class CanBuildEntry {
   public String name;
   public int position;
   public int tech;
   public boolean forceNano;
}
