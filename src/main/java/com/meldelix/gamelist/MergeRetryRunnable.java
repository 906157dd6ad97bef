package com.meldelix.gamelist;

import android.os.Handler;

import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Waits for an account merge: reloads the current user until the server no longer answers
 * AccountMergeInProgress, trying again every few seconds. When the merge still runs after the
 * given delay, the caller gets MergingAccountsTimedOut.
 */
class MergeRetryRunnable implements Runnable, ResultCallback<WFUser> {
  static final long RETRY_MS = 3000;

  final AccountManager owner;
  final long start;
  final long delayMs;
  final ResultCallback<WFUser> callback;
  final Handler handler;

  MergeRetryRunnable(final AccountManager owner, final long start, final long delayMs, final ResultCallback<WFUser> callback, final Handler handler) {
    this.owner = owner;
    this.start = start;
    this.delayMs = delayMs;
    this.callback = callback;
    this.handler = handler;
  }

  @Override
  public void run() {
    if (!owner.hasCurrentUser()) {
      onError(ServiceErrorCode.UnknownServerFailure, "A current user is required");
    } else {
      owner.reloadCurrentUser(this);
    }
  }

  @Override
  public void onComplete(final WFUser user) {
    if (callback != null) {
      callback.onComplete(user);
    }
  }

  @Override
  public void onError(final ServiceErrorCode error, final String message) {
    if (error == ServiceErrorCode.AccountMergeInProgress) {
      long elapsed = System.currentTimeMillis() - start;
      if (elapsed < delayMs) {
        handler.postDelayed(this, Math.min(RETRY_MS, delayMs - elapsed));
        return;
      }
      if (callback != null) {
        callback.onError(ServiceErrorCode.MergingAccountsTimedOut, message);
      }
    } else if (callback != null) {
      callback.onError(error, message);
    }
  }
}
