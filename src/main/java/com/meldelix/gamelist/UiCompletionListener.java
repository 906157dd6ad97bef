package com.meldelix.gamelist;

/**
 * Ends a logout once Facebook has logged out: the callback hears of it on the UI thread, whether
 * Facebook succeeded or not (the local session is gone either way).
 */
class UiCompletionListener implements CompletionListener {
  final AccountManager owner;
  final ResultCallback<Void> callback;

  UiCompletionListener(final AccountManager owner, final ResultCallback<Void> callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onSuccess() {
    ThreadManager.runOnUiThread(new ImmediateCompleteRunnable(owner, callback));
  }

  @Override
  public void onFailure() {
    ThreadManager.runOnUiThread(new ImmediateCompleteRunnable(owner, callback));
  }
}
