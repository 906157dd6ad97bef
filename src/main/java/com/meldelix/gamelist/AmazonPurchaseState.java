/*
 * Mutable Amazon purchase data shared by BillingManager, its observer and the result handler.
 */
package com.meldelix.gamelist;

import com.amazon.inapp.purchasing.BasePurchasingObserver;

class AmazonPurchaseState
{

    String purchaseToken;
    String requestId;
    BasePurchasingObserver observer;
    String userId;
    String sku;
}
