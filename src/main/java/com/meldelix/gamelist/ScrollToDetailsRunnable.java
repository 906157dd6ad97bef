/*
 * Scrolls the login scroll view so the layout container's top edge is at the top, keeping x at 0.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class ScrollToDetailsRunnable implements Runnable {
  final UserLoginFragment fragment;

  public ScrollToDetailsRunnable(UserLoginFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    UserLoginFragment.getScrollView(fragment)
      .scrollTo(0, UserLoginFragment.getLayoutContainer(fragment).getTop());
  }
}
