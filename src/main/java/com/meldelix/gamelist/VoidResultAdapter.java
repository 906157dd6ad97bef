package com.meldelix.gamelist;

/**
 * Lets a caller that only waits for the end of an operation (a ResultCallback of Void) take the
 * answer of one that has a result.
 */
class VoidResultAdapter<T> implements ResultCallback<T> {
  final ResultCallback<Void> callback;

  VoidResultAdapter(final ResultCallback<Void> callback) {
    this.callback = callback;
  }

  @Override
  public void onComplete(final T result) {
    if (callback != null) {
      callback.onComplete(null);
    }
  }

  @Override
  public void onError(final ServiceErrorCode error, final String message) {
    if (callback != null) {
      callback.onError(error, message);
    }
  }
}
