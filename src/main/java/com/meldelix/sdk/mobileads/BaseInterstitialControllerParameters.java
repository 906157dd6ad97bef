package com.meldelix.sdk.mobileads;

/**
 * The parameters of the full-screen controllers.
 */
abstract class BaseInterstitialControllerParameters extends BaseAdSlotControllerParameters {
  public IncentivizedCreditQueue mIncentivizedCreditQueue;
}
