package com.prideto.rts.gameFramework.effects;

import com.prideto.rts.gameFramework.particles.Particle;

/**
 * Set-ups for the smoke of damaged units; the caller then sets position and speed.
 */
public final class ParticleEffects {
   private ParticleEffects() {
   }

   /**
    * A small light-grey puff that trails behind a moving unit.
    */
   public static void configureTrail(Particle p) {
      p.color = 0xFFA0A0A0;
      p.alpha = 0.6F;
      p.life = 40.0F;
      p.maxLife = p.life;
      p.startScale = 0.6F;
      p.endScale = 1.6F;
      p.xSpeed = 0.0F;
      p.ySpeed = -0.05F;
   }

   /**
    * A larger dark puff that rises slowly.
    */
   public static void configurePuff(Particle p) {
      p.color = 0xFF404040;
      p.alpha = 0.5F;
      p.life = 90.0F;
      p.maxLife = p.life;
      p.startScale = 1.0F;
      p.endScale = 3.0F;
      p.xSpeed = 0.0F;
      p.ySpeed = -0.15F;
   }
}
