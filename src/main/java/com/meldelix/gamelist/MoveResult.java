/*
 * Outcome of recording a move: new, replacing earlier moves, or a duplicate.
 */
package com.meldelix.gamelist;

public enum MoveResult {
  NewMove,
  ReplacesExistingMoves,
  DuplicateMove;
}
