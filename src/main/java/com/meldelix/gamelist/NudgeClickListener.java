/*
 * Logs a nudge click on a moves list row and plays the adapter's tap animation on the clicked
 * view, passing a NudgeRunnable that acts on the game captured for that row.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.rwf.GameListAdapter;

public class NudgeClickListener implements View.OnClickListener {
    final GameListAdapter adapter;
    final WFGame game;

    public NudgeClickListener(GameListAdapter adapter, WFGame game) {
        this.adapter = adapter;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Analytics.getTracker().logEvent("flows", "moves_list", "nudge", "clicked", null, "1", null);
        adapter.playTapAnimation(v, new NudgeRunnable(this));
    }
}
