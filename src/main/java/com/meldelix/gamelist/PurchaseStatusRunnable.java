/*
 * Maps a Google Play purchase request response code to a BillingCallback event for the request's
 * item.
 */
package com.meldelix.gamelist;

class PurchaseStatusRunnable implements Runnable {

    final GooglePlayBillingListener listener;
    final ResponseCode result;
    final RequestPurchaseRequest request;

    PurchaseStatusRunnable( GooglePlayBillingListener observer, ResponseCode resultCode, RequestPurchaseRequest req ) {
        listener = observer;
        result = resultCode;
        request = req;
    }

    @Override
    public void run() {
        switch ( result )
        {
            // A user cancellation and an unavailable item are both reported as canceled.
            case RESULT_USER_CANCELED:
            case RESULT_ITEM_UNAVAILABLE:
                listener.owner.callback.onCanceled( request.itemId );
                break;
            // Service, billing, developer and general errors are all reported as failures.
            case RESULT_SERVICE_UNAVAILABLE:
            case RESULT_BILLING_UNAVAILABLE:
            case RESULT_DEVELOPER_ERROR:
            case RESULT_ERROR:
                listener.owner.callback.onFailed( request.itemId );
                break;
            // RESULT_OK and any unknown code send nothing here; a success is reported when the
            // purchase state becomes PURCHASED.
            case RESULT_OK:
            default:
                break;
        }
    }

}
