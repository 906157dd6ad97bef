package com.meldelix.gamelist;

import android.content.Intent;

/**
 * Carries the launch intent of a deferred invite to the game list; with refreshRequested the list
 * is reloaded as well.
 */
public class DeferredInviteEvent {

    public final Intent intent;

    public final boolean refreshRequested;

    public DeferredInviteEvent(Intent intent, boolean refreshRequested) {
        this.intent = intent;
        this.refreshRequested = refreshRequested;
    }
}
