package com.prideto.rts.gameFramework.particles;

/**
 * The lowest effects setting at which a particle is still made: verylow particles show at every
 * setting, high ones only at high. critical particles are always made.
 */
public enum ParticleDetail {
   verylow,
   low,
   high,
   critical
}
