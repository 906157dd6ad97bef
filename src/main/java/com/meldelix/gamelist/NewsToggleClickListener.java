/*
 * Toggles the news dropdown. When news is hidden, a tap logs a manual view and shows it; when it
 * is shown, a tap hides it.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.news.NewsView;

public class NewsToggleClickListener
  implements View.OnClickListener {
  final NewsView view;

  public NewsToggleClickListener(NewsView view) {
    this.view = view;
  }

  public void onClick(View v) {
    if (NewsView.isShown(view) == false) {
      Analytics
        .getTracker()
        .trackEvent(
          "in_game_comm_channels",
          "news",
          "dropdown",
          "viewed",
          "manual",
          "1",
          null);
      // Opens the news with false, the same argument used for every manual open.
      view.showNews(false);
    }

    // If news is shown, then tapping should close.
    else {
      view.hide();
    }
  }
}
