/*
 * Forwards a click on the game list's settings control to the adapter's fragment.
 */
package com.meldelix.gamelist;

import android.view.View;
import com.meldelix.rwf.GameListAdapter;

public class SettingsClickListener implements View.OnClickListener {
    final GameListAdapter adapter;

    public SettingsClickListener(GameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A null fragment makes the click a no-op.
        if (adapter.fragment != null) {
            adapter.fragment.onSettingsClicked();
        }
    }
}
