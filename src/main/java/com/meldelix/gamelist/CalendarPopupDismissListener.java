/*
 * Logs a calendar "cancel" analytics event whenever the period popup is dismissed, including the
 * dismiss() calls the option listeners make after a period is chosen.
 */
package com.meldelix.gamelist;

import android.widget.PopupWindow;

class CalendarPopupDismissListener implements PopupWindow.OnDismissListener
{
    final CalendarPopupClickListener owner;

    CalendarPopupDismissListener(CalendarPopupClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDismiss()
    {
        Analytics.getTracker().trackEvent("flows", "leaderboard", "click", "calendar_option", "cancel", null, "1", null, false);
    }

}
