package com.prideto.rts.game.units;

import java.util.ArrayList;

/**
 * The actions one unit type offers at one tech level.
 */
public class BuildList {
   public ArrayList items = new ArrayList();
}
