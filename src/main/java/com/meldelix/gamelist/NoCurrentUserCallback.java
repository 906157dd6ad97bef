/*
 * Runnable that reports UnknownServerFailure with a fixed message when no current user exists. A
 * null callback makes it do nothing.
 */
package com.meldelix.gamelist;

class NoCurrentUserCallback implements Runnable {

  final AuthenticatedRequestBase owner;
  final ResultCallback callback;

  NoCurrentUserCallback(AuthenticatedRequestBase owner, ResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (callback != null) callback.onError(ServiceErrorCode.UnknownServerFailure, "A current user is required");
  }

}
