package com.prideto.rts.gameFramework.io;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.BaseUnit2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes saved state. The stream starts with the format version, which DataReader.version gives
 * back. Units and teams are written as their ids, -1 for null.
 */
public class DataWriter {
   public static final int VERSION = 38;
   public DataOutputStream stream;

   public DataWriter(OutputStream out) throws IOException {
      this.stream = new DataOutputStream(out);
      this.stream.writeInt(VERSION);
   }

   public void writeBoolean(boolean value) throws IOException {
      this.stream.writeBoolean(value);
   }

   public void writeFloat(float value) throws IOException {
      this.stream.writeFloat(value);
   }

   public void writeInt(int value) throws IOException {
      this.stream.writeInt(value);
   }

   public void writeLong(long value) throws IOException {
      this.stream.writeLong(value);
   }

   public void writeByte(int value) throws IOException {
      this.stream.writeByte(value);
   }

   public void writeUTF(String value) throws IOException {
      this.stream.writeUTF(value);
   }

   public void writeUnit(BaseUnit2 unit) throws IOException {
      this.stream.writeInt(unit == null ? -1 : unit.id);
   }

   public void writeTeam(Team team) throws IOException {
      this.stream.writeInt(team == null ? -1 : team.id);
   }

   /**
    * Marks the start of a named block; DataReader.beginSection checks the name. The flag has no
    * meaning here (callers pass false).
    */
   public void beginSection(String name, boolean flag) throws IOException {
      this.stream.writeUTF(name);
   }

   public void endSection(String name) throws IOException {
      this.stream.writeUTF("/" + name);
   }

   public void close() throws IOException {
      this.stream.close();
   }
}
