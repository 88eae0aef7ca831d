package com.prideto.rts.game.units;

import android.graphics.PointF;

/**
 * A unit that draws build beams: the beam ends as offsets from the build target's centre, and
 * the offsets they move toward.
 */
public interface Drawable {
   PointF[] getPathPoints();

   PointF[] getTargetPoints();
}
