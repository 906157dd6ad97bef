/* Stand-in for Amazon In-App Purchasing v1: the answer to PurchasingManager.initiateGetUserIdRequest. */
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse {

    public enum GetUserIdRequestStatus {
        SUCCESSFUL, FAILED
    }

    private final GetUserIdRequestStatus status;
    private final String userId;

    GetUserIdResponse(final GetUserIdRequestStatus status, final String userId) {
        this.status = status;
        this.userId = userId;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }
}
