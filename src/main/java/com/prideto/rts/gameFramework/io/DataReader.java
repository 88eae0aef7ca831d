package com.prideto.rts.gameFramework.io;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.gameFramework.Game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads what DataWriter wrote. Unit ids are resolved among BaseUnit2.allUnits, so the units of a
 * save must exist (with their saved ids) before states that refer to them are read.
 */
public class DataReader {
   public DataInputStream stream;
   /**
    * Format version of the data, from the stream header.
    */
   public int version;
   /**
    * id to unit, filled from BaseUnit2.allUnits when an id is not found.
    */
   public HashMap<Integer, BaseUnit2> units = new HashMap<Integer, BaseUnit2>();

   public DataReader(InputStream in) throws IOException {
      this.stream = new DataInputStream(in);
      this.version = this.stream.readInt();
   }

   public BaseUnit2 readUnit(ReadMode mode) throws IOException {
      int id = this.stream.readInt();
      if (id == -1) {
         return null;
      }
      BaseUnit2 unit = this.units.get(id);
      if (unit == null) {
         this.units.clear();
         BaseUnit2[] all = BaseUnit2.allUnits.getArray();
         for (int i = 0; i < BaseUnit2.allUnits.size; ++i) {
            this.units.put(all[i].id, all[i]);
         }
         unit = this.units.get(id);
      }
      if (unit == null) {
         if (mode == ReadMode.error) {
            throw new IOException("No unit with id " + id);
         }
         Game.log("DataReader", "No unit with id " + id);
      }
      return unit;
   }

   /**
    * A unit reference as the type the caller expects; a missing unit is logged and read as null.
    */
   @SuppressWarnings("unchecked")
   public <T extends BaseUnit2> T readUnit() throws IOException {
      return (T) this.readUnit(ReadMode.warn);
   }

   public Team readTeam() throws IOException {
      int id = this.stream.readInt();
      return id == -1 ? null : Team.getTeam(id);
   }

   public void beginSection(String name, boolean flag) throws IOException {
      this.expect(name);
   }

   public void endSection(String name) throws IOException {
      this.expect("/" + name);
   }

   private void expect(String marker) throws IOException {
      String found = this.stream.readUTF();
      if (!found.equals(marker)) {
         throw new IOException("Expected section marker " + marker + ", found " + found);
      }
   }
}
