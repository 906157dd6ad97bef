/*
 * Receives the result of the purchase verification that AmazonPurchaseObserver starts and reports
 * it through the manager's callback, always naming the sku held in amazonState.
 */
package com.meldelix.gamelist;

import android.content.Context;

class AmazonPurchaseResultHandler extends BaseResponseHandler {

    final AmazonPurchaseObserver owner;

    AmazonPurchaseResultHandler( AmazonPurchaseObserver observer, Context context,
            ResultCallback listener )
    {
        super( context, listener );
        owner = observer;
    }

    @Override
    public void onCallbackResult( int reqId, Object reqResult )
    {
        // The result must be a Boolean, or the cast throws ClassCastException. onPurchaseSuccess
        // reports a purchase whatever the Boolean's value is.
        Boolean value = ( Boolean )reqResult;
        onPurchaseSuccess( reqId, value );
    }

    @Override
    public void onImmediateResult( int reqId, Object reqResult )
    {
        Boolean value = ( Boolean )reqResult;
        // An immediate result goes to onPurchaseSkipped, which does nothing.
        onPurchaseSkipped( reqId, value );
    }

    public void onPurchaseSkipped( int requestId, Boolean purchaseSkipped )
    {
    }

    public void onPurchaseSuccess( int requestId, Boolean purchaseSucceeded )
    {
        owner.owner.notifyPurchased( owner.owner.amazonState.sku );
    }

    @Override
    public void onError( int requestId, ErrorCode errorCode, String errorMsg )
    {
        // Every verification error is reported as a failed purchase, and the error code and
        // message are not passed on.
        owner.owner.callback.onFailed( owner.owner.amazonState.sku );
    }

}
