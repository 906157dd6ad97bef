package com.meldelix.gamelist;

import android.view.View;

/**
 * Click on the custom action bar's title: when the popup indicator shows, the title opens the
 * activity's menu as a popup.
 */
public class TitleClickListener implements View.OnClickListener {
    final BaseActionBarActivity activity;

    public TitleClickListener(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final View indicator = activity.popupIndicator;
        if (indicator != null && indicator.getVisibility() == View.VISIBLE) {
            activity.openOptionsMenu();
        }
    }
}
