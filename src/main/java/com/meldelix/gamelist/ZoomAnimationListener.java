package com.meldelix.gamelist;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.rwf.GameListAdapter;

/**
 * The first half of a row's tap animation: when the row has zoomed up, it starts shrinking it
 * away (the next animation, whose own listener finishes the tap).
 */
public class ZoomAnimationListener implements Animation.AnimationListener {
    final GameListAdapter adapter;
    final View view;
    final Animation next;

    public ZoomAnimationListener(GameListAdapter adapter, View view, Animation next) {
        this.adapter = adapter;
        this.view = view;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.startAnimation(next);
    }
}
