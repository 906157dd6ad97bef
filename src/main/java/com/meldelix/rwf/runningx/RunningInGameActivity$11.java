package com.meldelix.rwf.runningx;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.RunningGameManager;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFUser;

import java.text.NumberFormat;

/**
 * Shows the extra-life prompt: pauses, fills in the cost and coin balance, and wires its two
 * buttons.
 */
class RunningInGameActivity$11
  implements Runnable
{
  final RunningInGameActivity activity;

  RunningInGameActivity$11(RunningInGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Nothing in this task re-enables the pause button.
    this.activity.mPauseButton.setEnabled(false);
    RunningInGameJNI.setPaused(true);
    this.activity.animateViewFadeIn(this.activity.mPinchMe);
    int numMulligansUsed = RunningInGameJNI.getNumMulligansUsed();
    this.activity.mPinchMeActive = true;
    this.activity.showPinchMe = true;
    // Cost depends on how many continues this run has already used.
    int mulliganCost = RunningGameManager.getMulliganCost(numMulligansUsed);
    long coinAmount = ServiceLocator.getInstance().getCoins();
    // Listeners keep this balance and cost; a later change to the balance is not seen by them.
    this.activity.mPinchMeRun.setOnClickListener(new RunningInGameActivity$11$1(this, coinAmount, mulliganCost));
    this.activity.mPinchMeFinishBtn.setOnClickListener(new RunningInGameActivity$11$2(this));
    // Greys one icon per continue used and shows only the next cost label (8 is GONE, 0 is
    // VISIBLE). With zero used the layout is left as is.
    if (numMulligansUsed == 1)
    {
      this.activity.mPinchmeOne.setImageResource(R.drawable.extra_life_off);
      this.activity.mPinchmeOneCost.setVisibility(8);
      this.activity.mPinchmeTwoCost.setVisibility(0);
      this.activity.mPinchmeThreeCost.setVisibility(8);
    }
    else if (numMulligansUsed >= 2)
    {
      this.activity.mPinchmeTwo.setImageResource(R.drawable.extra_life_off);
      this.activity.mPinchmeOneCost.setVisibility(8);
      this.activity.mPinchmeTwoCost.setVisibility(8);
      this.activity.mPinchmeThreeCost.setVisibility(0);
      this.activity.mPinchmeThreeCost.setText(String.valueOf(mulliganCost));
    }
    this.activity.mCoinTV.setText(NumberFormat.getInstance().format(coinAmount));
    // Null when no friend score lies ahead, and the leader line is then hidden.
    WFLeaderboardEntry nextFriendEntry = RunningInGameLeaderboard.singleton().getDistToPassNextFriendsDistance();
    if (nextFriendEntry != null)
    {
      WFUser friend = ServiceLocator.getUserManager().getUser(nextFriendEntry.getGWFId());
      // Gap to the friend's score. Rank is shown one-based, so social rank 0 shows as 1.
      int distanceToPass = nextFriendEntry.getScore() - RunningInGameJNI.getPlayerDistance();
      this.activity.mPinchMeLeaderText.setVisibility(0);
      this.activity.mPinchMeLeaderText.setText(this.activity.getString(R.string.PinchMePassFriendPinch, new Object[] { Integer.valueOf(distanceToPass), Integer.valueOf(1 + nextFriendEntry.getSocialRank()), friend.getName() }));
    }
    else
    {
      this.activity.mPinchMeLeaderText.setVisibility(8);
    }
    this.activity.pauseMusic();
  }
}
