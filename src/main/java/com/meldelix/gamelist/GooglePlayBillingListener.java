/*
 * Turns Google Play billing observer events into BillingCallback events for a BillingManager.
 * Support status becomes ready or error, and purchase state changes become purchased or canceled.
 * Request responses are handed to PurchaseStatusRunnable to run on the UI thread.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.os.Handler;

class GooglePlayBillingListener extends BillingObserverBase {

    final BillingManager owner;

    GooglePlayBillingListener(BillingManager manager, Activity activity, Handler handler)
    {
        super( activity, handler );
        owner = manager;
    }

    @Override
    public void onBillingSupported( boolean supported )
    {
        if ( supported )
        {
            owner.callback.onBillingReady();
        }
        else
        {
            owner.callback.onBillingError( BillingError.BILLING_NOT_SUPPORTED );
        }
    }

    @Override
    public void onPurchaseStateChanged( PurchaseState purchaseState, String itemId, int quantity,
        long purchaseTime, String developerPayload, Object extraData )
    {
        switch ( purchaseState )
        {
            // Quantity, time, payload and extra data are ignored, and only the item id is passed
            // on.
            case PURCHASED:
                owner.notifyPurchased( itemId );
                break;
            // A refund is reported as a cancellation; any other state sends nothing.
            case CANCELED:
            case REFUNDED:
                owner.notifyCanceled( itemId );
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestResponse( RequestPurchaseRequest req, ResponseCode result )
    {
        // PurchaseStatusRunnable sends nothing for RESULT_OK, because a success is reported
        // through onPurchaseStateChanged.
        ThreadManager.runOnUiThread( new PurchaseStatusRunnable( this, result, req ) );
    }

}
