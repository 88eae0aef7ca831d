package com.prideto.rts.game.transport;

import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;

/**
 * A gathering area of the computer team. Groups pick their points inside its radius; only Active
 * rallies are used. occupied is set while an attack group gathers there.
 */
public final class Rally extends MapEntity {
   GroupState state = GroupState.Pre;
   boolean occupied;

   public Rally(GameWorld world, float x, float y, float radius) {
      super(world, x, y);
      this.radius = radius;
   }

   @Override
   public void save(DataWriter out) throws IOException {
      out.writeByte(this.state.index());
      out.writeBoolean(this.occupied);
      super.save(out);
   }

   @Override
   public void load(DataReader in) throws IOException {
      this.state = GroupState.values()[in.stream.readByte()];
      this.occupied = in.stream.readBoolean();
      super.load(in);
   }
}
