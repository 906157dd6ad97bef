package com.meldelix.gamelist;

/**
 * Completes a session clearing that found no current user to remove.
 */
class DeferredCompleteRunnable implements Runnable {
  final AccountManager owner;
  final ResultCallback<Void> callback;

  DeferredCompleteRunnable(final AccountManager owner, final ResultCallback<Void> callback) {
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
