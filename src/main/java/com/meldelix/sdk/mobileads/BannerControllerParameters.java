package com.meldelix.sdk.mobileads;

/**
 * The parameters of a BannerController.
 */
class BannerControllerParameters extends BaseAdSlotControllerParameters {
  public AdContainer mAdContainer;
}
