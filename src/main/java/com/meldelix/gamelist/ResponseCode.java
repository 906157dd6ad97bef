package com.meldelix.gamelist;

/**
 * Google Play (billing v2) response codes, in the service's order.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /** The enum of the service's numeric code; RESULT_ERROR for unknown codes. */
    public static ResponseCode valueOf(int index) {
        ResponseCode[] values = values();
        if (index < 0 || index >= values.length) {
            return RESULT_ERROR;
        }
        return values[index];
    }
}
