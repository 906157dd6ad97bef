package com.meldelix.gamelist;

/**
 * A purchase request sent to the billing service: the product (SKU) and the developer payload.
 */
public class RequestPurchaseRequest {
    public final String itemId;
    public final String developerPayload;

    public RequestPurchaseRequest(String itemId, String developerPayload) {
        this.itemId = itemId;
        this.developerPayload = developerPayload;
    }
}
