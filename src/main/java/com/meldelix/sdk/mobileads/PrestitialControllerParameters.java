package com.meldelix.sdk.mobileads;

/**
 * The parameters of a PrestitialController.
 */
class PrestitialControllerParameters extends InterstitialControllerParameters {
}
