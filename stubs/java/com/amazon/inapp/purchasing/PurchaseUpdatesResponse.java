/* Stand-in for Amazon In-App Purchasing v1: the answer to PurchasingManager.initiatePurchaseUpdatesRequest. */
package com.amazon.inapp.purchasing;

import java.util.Set;

/**
 * Lacks the library's getRevokedSkus, so no revoked items can be reported.
 */
public final class PurchaseUpdatesResponse {

    public enum PurchaseUpdatesRequestStatus {
        SUCCESSFUL, FAILED
    }

    private final String userId;
    private final Set<Receipt> receipts;
    private final Offset offset;
    private final boolean more;
    private final PurchaseUpdatesRequestStatus status;

    PurchaseUpdatesResponse(final String userId, final Set<Receipt> receipts,
            final Offset offset, final boolean more, final PurchaseUpdatesRequestStatus status) {
        this.userId = userId;
        this.receipts = receipts;
        this.offset = offset;
        this.more = more;
        this.status = status;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public Set<Receipt> getReceipts() {
        return receipts;
    }

    public Offset getOffset() {
        return offset;
    }

    public boolean isMore() {
        return more;
    }
}
