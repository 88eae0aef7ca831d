package com.prideto.rts.gameFramework;

import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;

/**
 * A saved piece of game state that is not a unit: the command panel, AI map entities and queue
 * entries.
 */
public abstract class Layer {
   public void save(DataWriter writer) throws IOException {
   }

   public void load(DataReader reader) throws IOException {
   }
}
