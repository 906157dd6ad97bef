/*
 * Hides the fragment's full background view once an animation ends; the repeat and start callbacks
 * do nothing.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.rwf.ui.game.RWFGameScoreFragment;

public class AnimationHideListener implements Animation.AnimationListener {
  final RWFGameScoreFragment fragment;

  public AnimationHideListener(RWFGameScoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAnimationEnd(Animation arg0) {
    // The view is looked up again and null-checked first, so no view is touched when the fragment
    // has none.
    if (RWFGameScoreFragment.getFullBgView(fragment) != null)
      RWFGameScoreFragment.getFullBgView(fragment).setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation arg0) {}

  @Override
  public void onAnimationStart(Animation arg0) {}
}
