/*
 * Opens the store from the boost selection screen. It logs a store-open analytics event tagged
 * "boost_page" and starts the registered store activity. It then posts a sticky event naming
 * "boost_page" as the source, which stays on the event bus for subscribers that register later.
 */
package com.meldelix.gamelist;

import android.content.Intent;
import android.view.View;

import com.meldelix.rwf.events.RWFGemStoreSourceEvent;
import com.meldelix.rwf.ui.game.RWFBoostSelectionActivity;

public class BoostStoreClickListener implements View.OnClickListener {

    final RWFBoostSelectionActivity activity;

    public BoostStoreClickListener(RWFBoostSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.getTracker().trackEvent("flows", "store", "open", null, null, "boost_page",
                "1", null, false);
        Intent intent = new Intent(activity, ActivityRegistry.getInstance().getStoreActivity());
        activity.startActivity(intent);
        EventBus.getInstance().postSticky(new RWFGemStoreSourceEvent("boost_page"));
    }
}
