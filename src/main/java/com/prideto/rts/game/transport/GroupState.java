/*
 * Rally states; index returns the ordinal: Pre is 0, Prepare 1, Active 2.
 */
package com.prideto.rts.game.transport;

enum GroupState {
   Pre,
   Prepare,
   Active;

   final int index() {
      return this.ordinal();
   }
}
