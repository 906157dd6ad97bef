package com.meldelix.sdk.mobileads;

/**
 * The parameters of an XPromo chiclets, news tab or ticker controller.
 */
class XPromoControllerParameters extends BaseXPromoControllerParameters {
}
