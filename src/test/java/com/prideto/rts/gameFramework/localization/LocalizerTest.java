/*
 * Checks Localizer lookups: a known key gives its text, and an unknown key gives back the key
 * itself or the fallback passed in. Then each UnitId is placed and its actions' names and
 * descriptions are scanned for text that still looks like a key.
 */
package com.prideto.rts.gameFramework.localization;

import static org.junit.Assert.*;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitId;
import com.prideto.rts.game.units.actions.UiAction;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizerTest {
   /** Every button of every unit shows a text from the table, not its key. */
   @Test
   public void actionsShowTextsAndUnknownKeysFallBack() {
      Game game = TestWorld.start();
      assertEquals("Cancel", Localizer.getText("gui.actions.cancel"));
      assertEquals("no.such.key", Localizer.getText("no.such.key"));
      assertEquals("Fallback", Localizer.getText("no.such.key", "Fallback"));
      for (UnitId id : UnitId.values()) {
         BaseUnit2 unit = TestWorld.place(id, game.playerTeam, 500.0F, 150.0F);
         for (Object action : unit.getActions()) {
            String text = ((UiAction)action).getName() + " " + ((UiAction)action).getDescription();
            // The pattern matches text containing gui. or units. followed by a word character, the
            // shape of an untranslated key; the failure message names the unit and the text.
            assertFalse(id + ": " + text, text.matches(".*(gui|units)\\.\\w.*"));
         }
         unit.onRemove();
      }
   }
}
