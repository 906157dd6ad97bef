/*
 * Hides the news web view once its fade-out animation ends, and clears the animation so it is not
 * replayed.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.wfframework.ui.news.NewsView;

public class NewsFadeOutListener implements Animation.AnimationListener {
  final NewsView view;

  public NewsFadeOutListener(NewsView view) {
    this.view = view;
  }

  public void onAnimationStart(Animation animation) {
  }

  public void onAnimationEnd(Animation animation) {
    NewsView.getWebView(view).setVisibility(View.GONE);
    view.clearAnimation();
  }

  public void onAnimationRepeat(Animation animation) {
  }
}
