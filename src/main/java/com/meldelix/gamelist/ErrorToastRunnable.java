/*
 * Shows a game state load error as a short toast, posted from GameStateCallback.onError;
 * owner.owner is the callback's BaseGameFragment, whose activity supplies the context.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
  final GameStateCallback owner;
  final String message;

  ErrorToastRunnable(GameStateCallback owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public void run() {
    Toast.makeText(owner.owner.getActivity(), this.message, Toast.LENGTH_SHORT).show();
  }
}
