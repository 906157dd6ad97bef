package com.meldelix.gamelist;

/**
 * Completes a callback that has nothing to wait for (e.g. a logout without Facebook, a session
 * clearing that found no current user).
 */
class ImmediateCompleteRunnable implements Runnable {
  final AccountManager owner;
  final ResultCallback<Void> callback;

  ImmediateCompleteRunnable(final AccountManager owner, final ResultCallback<Void> callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (callback != null) {
      callback.onComplete(null);
    }
  }
}
