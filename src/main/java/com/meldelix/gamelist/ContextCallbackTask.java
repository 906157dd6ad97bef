/*
 * Response handler that ignores progress and, on success, completes its result callback with null,
 * so callers learn only that the work finished, with no value.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class ContextCallbackTask extends BaseResponseHandler<Void, Void> {

    final GameListFragment fragment;

    public ContextCallbackTask(GameListFragment frag, Context context, ResultCallback callback) {
        super(context, callback);
        this.fragment = frag;
    }

    @Override
    public void onProgress(int progress, Void ignored) {
    }

    @Override
    public void onSuccess(int ignored, Void ignored2) {
        // The callback may be null; success then passes silently.
        if (this.callback != null) {
            this.callback.onComplete(null);
        }
    }

}
