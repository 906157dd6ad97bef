package com.meldelix.rwf.runningx;

import android.view.View;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.app.RWFApplication;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Confirms the tutorial skip. If a current user exists, the tutorial is reported as complete to
 * install tracking.
 */
class RunningInGameActivity$16$2
  implements View.OnClickListener
{
  final RunningInGameActivity$16 parent;

  RunningInGameActivity$16$2(RunningInGameActivity$16 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(View view)
  {
    WFUser user = ServiceLocator.getUserManager().getCurrentUser();
    if (user != null)
    {
      String socialId;
      SocialUtil.SNID snid;
      // A Facebook id of 0 means there is none, so the account's own user id is reported instead.
      if (user.getFacebookId() != 0L)
      {
        socialId = Long.toString(user.getFacebookId());
        snid = SocialUtil.SNID.Facebook;
      }
      else
      {
        socialId = Long.toString(user.getUserId());
        snid = SocialUtil.SNID.GamesWithFriends;
      }
      String appId = Integer.toString(RWFApplication.getInstance().getAppId());
      InstallTracker.getInstance(this.parent.activity).ftueComplete(appId, snid.toString(), socialId);
    }
    this.parent.activity.hideYouSure();
    RunningInGameJNI.setFtueSkipAck(true);
    this.parent.activity.resumeGameEngine();
    this.parent.activity.mYouSureExposed = false;
  }
}
