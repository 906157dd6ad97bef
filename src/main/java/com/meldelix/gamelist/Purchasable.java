package com.meldelix.gamelist;

/**
 * A product that can be bought through the platform store ({@link BillingManager#purchase}).
 */
public interface Purchasable {

    /** Price in the store's currency, shown in confirmations and tracked after purchase. */
    double getPrice();

    /** SKU passed to the billing service. */
    String getItemId();

    /** Product identifier reported back through the billing callbacks. */
    String getIdentifier();

    /** Display name. */
    String getName();
}
