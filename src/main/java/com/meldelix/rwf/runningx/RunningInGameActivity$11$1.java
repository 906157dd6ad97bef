package com.meldelix.rwf.runningx;

import android.view.View;

import com.meldelix.gamelist.Analytics;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

/**
 * Continue button on the extra-life prompt. Coin balance and cost are captured when the prompt
 * opens, not when the button is clicked.
 */
class RunningInGameActivity$11$1
  implements View.OnClickListener
{
  final RunningInGameActivity$11 parent;
  final long currentCoinAmount;
  final int costOfCurrentMulligan;

  RunningInGameActivity$11$1(RunningInGameActivity$11 parent, long currentCoinAmount, int costOfCurrentMulligan)
  {
    this.parent = parent;
    this.currentCoinAmount = currentCoinAmount;
    this.costOfCurrentMulligan = costOfCurrentMulligan;
  }

  @Override
  public void onClick(View view)
  {
    if (this.parent.activity.showPinchMe)
    {
      // Short on coins: the upsell asks for the shortfall, e.g. cost 50 with 30 coins asks for 20.
      if (this.currentCoinAmount < this.costOfCurrentMulligan)
      {
        // The dialog is only shown while the activity is active; the flow event is logged either
        // way.
        if (this.parent.activity.mActive)
        {
          RWFGemUpsellDialogFragment upsellDialog = new RWFGemUpsellDialogFragment();
          upsellDialog.setLocation("continue");
          this.parent.activity.mInPinchMePurchaseDialog = true;
          upsellDialog.setCurrentCoins(this.costOfCurrentMulligan - this.currentCoinAmount);
          upsellDialog.setCurrencyName(this.parent.activity.getResources().getString(R.string.GameCreateAddressBookAlertOKButton));
          upsellDialog.show(this.parent.activity.getSupportFragmentManager(), "exposePinchMe_tag");
        }
        Analytics.getTracker().logFlowEvent("flows", "out_of_resource_page", "coins", "view", "extra_life", "continue", "1", "", false);
      }
      else
      {
        // Logs the spend as a negative amount with the balance left after it. The count is read
        // before handleMulligan, so the first continue is labelled continue_1.
        Analytics.getTracker().logEconomyEvent("coins", null, Integer.toString(-this.costOfCurrentMulligan), Long.toString(this.currentCoinAmount - this.costOfCurrentMulligan), "expenditure", "true_spend", "continue", null, "continue_" + Integer.toString(1 + RunningInGameJNI.getNumMulligansUsed()), null, null, null, false);
        this.parent.activity.hidePinchMe();
        this.parent.activity.resumeGameEngine();
        RunningInGameJNI.handleMulligan();
        this.parent.activity.showPinchMe = false;
        this.parent.activity.saveGameStateOnPause();
      }
      // Clears the native pause on both paths, including the short-on-coins one.
      RunningInGameJNI.setPaused(false);
    }
  }
}
