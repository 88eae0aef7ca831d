package com.prideto.rts.gameFramework;

import com.prideto.rts.game.Team;

import java.util.ArrayList;

/**
 * Commands wait here until the next tick, so callers can fill them in after createCommand.
 */
public class CommandQueue {
   public ArrayList<UnitCommand> pending = new ArrayList<UnitCommand>();

   public UnitCommand createCommand(Team team) {
      UnitCommand command = new UnitCommand(team);
      this.pending.add(command);
      return command;
   }

   public void executeAll() {
      ArrayList<UnitCommand> commands = new ArrayList<UnitCommand>(this.pending);
      this.pending.clear();
      for (UnitCommand command : commands) {
         command.execute();
      }
   }
}
