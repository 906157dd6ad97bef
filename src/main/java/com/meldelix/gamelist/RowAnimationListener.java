/*
 * Hides a game list row view when its animation ends, then runs an optional follow-up action;
 * start and repeat events are ignored.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.animation.Animation;
import com.meldelix.rwf.GameListAdapter;

public class RowAnimationListener implements Animation.AnimationListener {
    final GameListAdapter adapter;
    final View view;
    final Runnable endAction;

    public RowAnimationListener(GameListAdapter adapter, View view, Runnable endAction) {
        this.adapter = adapter;
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also removes the view from layout, and it is set before endAction runs, so the
        // action sees the row already hidden.
        view.setVisibility(View.GONE);
        if (endAction != null) {
            endAction.run();
        }
    }
}
