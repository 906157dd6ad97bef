/*
 * Screens an MfsLaunchConfig can open; their ordinals are what gets parcelled.
 */
package com.meldelix.gamelist;

public enum LaunchScreen {
  GAME_LIST,
  FTUE;
}
