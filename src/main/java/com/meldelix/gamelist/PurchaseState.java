package com.meldelix.gamelist;

/**
 * State of a Google Play (billing v2) purchase as reported to a {@link BillingObserverBase}.
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    /** The state of the billing service's numeric code (0, 1, 2); CANCELED for unknown codes. */
    public static PurchaseState valueOf(int index) {
        PurchaseState[] values = values();
        if (index < 0 || index >= values.length) {
            return CANCELED;
        }
        return values[index];
    }
}
