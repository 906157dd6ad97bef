package com.meldelix.sdk.mobileads;

/**
 * Visibility and rotation phase of a banner. HIDDEN stops attempt reporting.
 */
public enum BannerController$Banner$DisplayState {
  READY_TO_ROTATE,
  ROTATION_FAILED,
  DISPLAYED_AD,
  HIDDEN,
}
