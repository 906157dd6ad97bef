package com.meldelix.gamelist;

import android.content.Intent;

/**
 * Carries a result intent that has no Activity left to receive it.
 */
public class IntentEvent {

    public final Intent intent;

    public IntentEvent(Intent intent) {
        this.intent = intent;
    }
}
