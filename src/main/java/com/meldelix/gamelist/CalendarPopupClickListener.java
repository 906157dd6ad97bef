/*
 * Opens the leaderboard's period picker: a click logs an analytics event and shows a drop-down
 * popup of three period options under the action bar title. The popup is built on the first click
 * and stored on the activity through LeaderboardActivity's static accessors, so later clicks only
 * show it again. Each row's listener holds this object to reach the activity.
 */
package com.meldelix.gamelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.leaderboard.LeaderboardActivity;
import com.meldelix.wfframework.ui.widget.TextView;

public class CalendarPopupClickListener implements OnClickListener
{
    final LeaderboardActivity activity;

    public CalendarPopupClickListener(LeaderboardActivity activity)
    {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view)
    {
        Analytics.getTracker().trackEvent("flows", "leaderboard", "click", "calendar", null, null, "1", null, false);

        // Reuses the stored popup; when shown again it anchors under getTitleView, while the first
        // showing below anchors under getTitleLabel.
        if (LeaderboardActivity.getPopupWindow(activity) != null)
        {
            LeaderboardActivity.getPopupWindow(activity).showAsDropDown(LeaderboardActivity.getTitleView(activity));
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup popupView = (ViewGroup) inflater.inflate(R.layout.action_bar_leaderboard_popup, null);

            TextView firstInstance = (TextView) popupView.findViewById(R.id.leaderboard_popup_text_one);
            TextView secondInstance = (TextView) popupView.findViewById(R.id.leaderboard_popup_text_two);
            TextView thirdInstance = (TextView) popupView.findViewById(R.id.leaderboard_popup_text_three);

            // Rows are filled with the display strings of Period values 0, 1 and 2, in the same
            // order as the listeners attached just below, so each row loads the period it shows.
            firstInstance.setText(Period.forValue(0).mDisplayString);
            secondInstance.setText(Period.forValue(1).mDisplayString);
            thirdInstance.setText(Period.forValue(2).mDisplayString);

            firstInstance.setOnClickListener(new ThisWeekOptionClickListener(this));
            secondInstance.setOnClickListener(new LastWeekOptionClickListener(this));
            thirdInstance.setOnClickListener(new AllTimeOptionClickListener(this));

            LeaderboardActivity.setPopupWindow(activity, new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // With outside touch and focus enabled, a tap outside the popup or the back key
            // dismisses it; PopupWindow needs a background drawable for the outside-tap dismissal
            // to work.
            LeaderboardActivity.getPopupWindow(activity).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.panel_bg_square_off));

            LeaderboardActivity.getPopupWindow(activity).setAnimationStyle(android.R.style.Animation_Dialog);
            LeaderboardActivity.getPopupWindow(activity).setOutsideTouchable(true);
            LeaderboardActivity.getPopupWindow(activity).setTouchable(true);
            LeaderboardActivity.getPopupWindow(activity).setFocusable(true);
            LeaderboardActivity.getPopupWindow(activity).setOnDismissListener(new CalendarPopupDismissListener(this));
            LeaderboardActivity.getPopupWindow(activity).showAsDropDown(LeaderboardActivity.getTitleLabel(activity));
        }
    }
}
