/*
 * Receives the result of applying an incentivized credit and reports that credit as completed to
 * its AdCreditDelegate.
 */
package com.meldelix.gamelist;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

class IncentiveApplyListener implements GenericRequestListener {
  
  final AdCreditDelegate owner;
  final IncentivizedCredit credit;

  IncentiveApplyListener(AdCreditDelegate owner, IncentivizedCredit credit) {
    this.owner = owner;
    this.credit = credit;
  }

  @Override
  public void onError(EconomyErrorCode errorCode, String message) {
    // Only ApplyIncentiveError is treated like success. Any other error code leaves the credit
    // untracked.
    if (errorCode == EconomyErrorCode.ApplyIncentiveError) {
      owner.trackCompleted(credit);
    }
  }

  @Override
  public void onSuccess() {
    owner.trackCompleted(credit);
  }

}
