package com.meldelix.sdk.mobileads.model;

/**
 * One cross promotion chiclet: the promoted game, its launch and redirect URLs. Made by the SDK
 * from the chiclet slot's line items.
 */
public class XPromoChicletModel extends BaseXPromoModel {

    protected XPromoChicletModel() {
    }
}
