package com.meldelix.rwf.runningx;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Announces a passed friend. Does nothing when there is no passed entry or its user is not found.
 */
class RunningInGameActivity$24
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$24(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    WFLeaderboardEntry passedEntry = RunningInGameLeaderboard.singleton().getPassedEntry();
    if (passedEntry != null)
    {
      WFUser user = ServiceLocator.getUserManager().getUser(passedEntry.getGWFId());
      if (user != null)
      {
        this.activity.animateHudExpose();
        this.activity.mHudToasterDistanceLayout.setVisibility(8);
        String name = user.getName();
        int spaceIndex = name.indexOf(' ');
        String shortName;
        // First name if it is short, otherwise at most 8 characters with an ellipsis
        if ((spaceIndex != -1) && (spaceIndex <= 8))
        {
          // E.g. "Ann Lee" gives "Ann". A name with no space, or a space after index 8, takes the
          // cut below.
          shortName = name.substring(0, spaceIndex);
        }
        else
        {
          // E.g. "Christopher" gives "Christop..."; names of 8 characters or fewer are kept whole.
          shortName = name.substring(0, Math.min(name.length(), 8));
          if (name.length() > 8)
            shortName = shortName + "...";
        }
        // Rank is shown one-based, so social rank 0 shows as 1.
        String message = this.activity.getString(R.string.PassedFriendMsg, new Object[] { Integer.valueOf(1 + passedEntry.getSocialRank()), shortName });
        this.activity.mHudMessageView.setVisibility(0);
        this.activity.mHudMessageView.setText(message);
      }
    }
  }
}
