/*
 * Maps screen-off and unlock broadcasts to hidden and visible calls on its banner view, only while
 * that view is shown.
 */
package com.meldelix.sdk.mobileads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BannerView$ScreenReceiver extends BroadcastReceiver {
  final BannerView bannerView;

  protected BannerView$ScreenReceiver(BannerView bannerView){
      this.bannerView = bannerView;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (Intent.ACTION_SCREEN_OFF.equals(action) && bannerView.isShown()) {
      bannerView.onViewHidden();
    } else if (Intent.ACTION_USER_PRESENT.equals(action) && bannerView.isShown()) {
      // Unlock goes straight to the controller, not through onViewShown.
      bannerView.mAdContainerDelegate.onAdContainerVisible(bannerView.mProxy);
    }
  }
}
