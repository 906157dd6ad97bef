package com.meldelix.sdk.mobileads;

/**
 * The parameters of the cross-promo controllers.
 */
abstract class BaseXPromoControllerParameters extends BaseAdSlotControllerParameters {
}
