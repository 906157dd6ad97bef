package com.meldelix.gamelist;

/**
 * Removes the current user from the local session off the UI thread, then completes the callback
 * on the UI thread.
 */
class BackgroundAttachThread extends Thread {
  final AccountManager owner;
  final ResultCallback<Void> callback;

  BackgroundAttachThread(final AccountManager owner, final ResultCallback<Void> callback) {
    super("ClearLocalSession");
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    owner.clearCurrentUser();
    ThreadManager.runOnUiThread(new ImmediateCompleteRunnable(owner, callback));
  }
}
