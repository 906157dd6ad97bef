/*
 * Gives the Facebook click box of a game list row pressed feedback and turns a completed tap into
 * the fragment's Facebook action. The listener holds the adapter to reach the fragment and the row
 * holder to reach the box.
 */
package com.meldelix.gamelist;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import com.meldelix.rwf.GameListAdapter;

public class GameRowTouchListener implements View.OnTouchListener {
    final GameListAdapter adapter;
    final FacebookSmsHolder holder;

    public GameRowTouchListener(GameListAdapter adapter, FacebookSmsHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // highlight while pressed, clear on release or move
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning true for DOWN keeps the later events of the gesture coming to this
            // listener, so the matching UP or MOVE can reset the color.
            holder.facebookClickbox.setBackgroundColor(-437918235);
        } else {
            // Only UP fires the Facebook click.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                holder.facebookClickbox.setBackgroundColor(Color.TRANSPARENT);
                adapter.fragment.onFacebookClicked();
                return false;
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                holder.facebookClickbox.setBackgroundColor(Color.TRANSPARENT);
                return false;
            }
        }
        return true;
    }
}
