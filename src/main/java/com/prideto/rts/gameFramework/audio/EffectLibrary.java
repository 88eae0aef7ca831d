package com.prideto.rts.gameFramework.audio;

/**
 * Stand-in for the sound device: the game ships no sound assets, so the world sounds here are
 * names only and playing one does nothing.
 */
public class EffectLibrary {
   public static final String explosion = "explosion";
   public static final String cannonFire = "cannonFire";
   public static final String tankFire = "tankFire";
   public static final String shellFire = "shellFire";
   public static final String tankShot = "tankShot";
   public static final String heavyShot = "heavyShot";
   public static final String lightShot = "lightShot";
   public static final String hoverTankFire = "hoverTankFire";
   public static final String flakSound = "flakSound";
   public static final String shootSound = "shootSound";
   public static final String hitEffect = "hitEffect";
   public static final String nukeEffect = "nukeEffect";
   public static final String SMOKE = "SMOKE";
   public static final String SPARKS = "SPARKS";
   public static final String SHOT = "SHOT";
   public static final String MUZZLE_FLASH = "MUZZLE_FLASH";
   public static final String LASER_FIRE = "LASER_FIRE";
   public static final String MAMMOTH_FIRE = "MAMMOTH_FIRE";
   public static final String MEGA_FIRE = "MEGA_FIRE";
   public static final String MEGA_SPARK = "MEGA_SPARK";
   public static final String TANK2_FIRE = "TANK2_FIRE";

   /**
    * The sound of that name (from a unit file); the name is the handle.
    */
   public static Object getSound(String name) {
      return name;
   }

   /**
    * Plays the sound at a world point.
    */
   public static void play(Object sound, float volume, float x, float y) {
   }

   /**
    * Plays the sound at a world point with a pitch factor (1 = normal).
    */
   public static void play(Object sound, float volume, float pitch, float x, float y) {
   }
}
