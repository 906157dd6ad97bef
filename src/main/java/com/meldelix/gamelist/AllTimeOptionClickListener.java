/*
 * Handles a tap on the third calendar popup row: it logs an analytics event and asks the
 * leaderboard fragment to load Period.forValue(2), the period whose display string labels that
 * row. It then dismisses the popup if the activity still holds one.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.View.OnClickListener;

import com.meldelix.rwf.ui.leaderboard.LeaderboardActivity;

class AllTimeOptionClickListener implements OnClickListener
{
    final CalendarPopupClickListener owner;

    AllTimeOptionClickListener(CalendarPopupClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        Analytics.getTracker().trackEvent("flows", "leaderboard", "click", "calendar_option", "alltime", null, "1", null, false);
        owner.activity.getLeaderboardFragment().loadTimeFrame(Period.forValue(2), false);
        if (LeaderboardActivity.getPopupWindow(owner.activity) != null)
        {
            LeaderboardActivity.getPopupWindow(owner.activity).dismiss();
        }
    }
}
