package com.meldelix.gamelist;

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
        if (event.getAction() == 0) {
            holder.facebookClickbox.setBackgroundColor(-437918235);
        } else {
            // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Only UP fires the
            // Facebook click.
            if (1 == event.getAction()) {
                holder.facebookClickbox.setBackgroundColor(0);
                adapter.fragment.onFacebookClicked();
                // UP and MOVE return false, so they are not consumed. DOWN and all other actions
                // return true.
                return false;
            } else if (2 == event.getAction()) {
                holder.facebookClickbox.setBackgroundColor(0);
                return false;
            }
        }
        return true;
    }
}
