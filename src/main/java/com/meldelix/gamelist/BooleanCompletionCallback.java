package com.meldelix.gamelist;

import android.content.Context;

/**
 * Hands a yes/no answer of the server on; no answer counts as no.
 */
class BooleanCompletionCallback extends BaseResponseHandler<Boolean, Void> {
  final AccountManager owner;

  BooleanCompletionCallback(final AccountManager owner, final Context context, final ResultCallback<Boolean> callback) {
    super(context, callback);
    this.owner = owner;
  }

  @Override
  public void onCallbackResult(final int requestId, final Boolean result) {
    super.onCallbackResult(requestId, result != null && result);
  }
}
