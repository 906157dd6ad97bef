/*
 * Carries an error code and message to a result callback when run; AccountManager.dispatchError
 * posts it to the UI thread, so callers hear of the failure there.
 */
package com.meldelix.gamelist;

class ErrorNotifier implements Runnable {
  final AccountManager owner;

  final String message;
  final ServiceErrorCode errorType;
  final ResultCallback callback;

  @Override
  public void run() {
    callback.onError(errorType, message);
  }

  ErrorNotifier(final AccountManager owner, final ResultCallback callback,
      final ServiceErrorCode errorType, final String message) {
    this.owner = owner;
    this.callback = callback;
    this.errorType = errorType;
    this.message = message;
  }
}
