package com.prideto.rts.gameFramework.particles;

/**
 * custom: the caller sets the particle up; blood: a red splat.
 */
public enum ParticleType {
   custom,
   blood
}
