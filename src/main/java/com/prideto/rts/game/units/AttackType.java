package com.prideto.rts.game.units;

/**
 * How a unit moves while attacking: normal stops in range, strafing and bomber pass over the
 * target.
 */
public enum AttackType {
   normal,
   strafing,
   bomber
}
