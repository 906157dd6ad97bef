/* Stand-in for Amazon In-App Purchasing v1: the answer to PurchasingManager.initiatePurchaseRequest. */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {

    public enum PurchaseRequestStatus {
        SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
    }

    private final String requestId;
    private final String userId;
    private final Receipt receipt;
    private final PurchaseRequestStatus status;

    PurchaseResponse(final String requestId, final String userId, final Receipt receipt,
            final PurchaseRequestStatus status) {
        this.requestId = requestId;
        this.userId = userId;
        this.receipt = receipt;
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserId() {
        return userId;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return status;
    }
}
