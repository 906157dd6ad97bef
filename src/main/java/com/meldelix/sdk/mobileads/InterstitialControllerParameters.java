package com.meldelix.sdk.mobileads;

/**
 * The parameters of an InterstitialController.
 */
class InterstitialControllerParameters extends BaseInterstitialControllerParameters {
}
