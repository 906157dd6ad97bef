/*
 * Broadcast receiver that turns each broadcast it receives into a call to its activity's
 * onDeauthorized, without reading the intent.
 */
package com.meldelix.gamelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeauthReceiver extends BroadcastReceiver {
        final BaseGameActivity owner;

        DeauthReceiver(BaseGameActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(final Context c, final Intent i) {
            owner.onDeauthorized();
        }
    }
