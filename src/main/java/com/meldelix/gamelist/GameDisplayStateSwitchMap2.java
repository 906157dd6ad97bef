/*
 * Holds a lookup array indexed by WFGameDisplayState ordinal that turns a state into a small case
 * number. MOVE_USER maps to 1, MOVE_OPPONENT to 2, and every other state to 0.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;

class GameDisplayStateSwitchMap2 {

  static final int[] $SwitchMap$com$meldelix$wfframework$datamodel$WFGame$WFGameDisplayState;

  static {
    $SwitchMap$com$meldelix$wfframework$datamodel$WFGame$WFGameDisplayState = new int[WFGame.WFGameDisplayState.values().length];

    // If a constant is absent from the loaded enum, the NoSuchFieldError is swallowed. Its slot
    // stays 0 and class setup still completes.
    try {
      $SwitchMap$com$meldelix$wfframework$datamodel$WFGame$WFGameDisplayState[WFGame.WFGameDisplayState.MOVE_USER.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
      ;
    }

    try {
      $SwitchMap$com$meldelix$wfframework$datamodel$WFGame$WFGameDisplayState[WFGame.WFGameDisplayState.MOVE_OPPONENT.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
      ;
    }

  }

}
