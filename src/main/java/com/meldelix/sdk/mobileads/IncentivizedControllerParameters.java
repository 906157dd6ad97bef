package com.meldelix.sdk.mobileads;

/**
 * The parameters of an IncentivizedController.
 */
class IncentivizedControllerParameters extends BaseInterstitialControllerParameters {
  public IncentivizedAdCache mIncentivizedAdCache;
}
