package com.prideto.rts.gameFramework.audio;

/**
 * Stand-in for the sound device: the game ships no sound assets, so the interface sounds here are
 * names only and playing one does nothing.
 */
public class SoundManager {
   public static final String moveSound = "moveSound";
   public static final String actionSound = "actionSound";
   public static final String clickSound = "clickSound";
   public static final String errorSound = "errorSound";

   /**
    * Plays an interface sound (not placed in the world).
    */
   public static void play(Object sound, float volume) {
   }
}
