/*
 * Handles the result of an order submission: an immediate result is stored in the owning
 * OrdersPlugin's lastResult, and a later callback result is discarded.
 */
package com.meldelix.gamelist;

import android.content.Context;

class OrderCallback extends BaseResponseHandler {

    final OrdersPlugin owner;

    OrderCallback( OrdersPlugin aOwner, Context context, ResultCallback listener )
    {
        super( context, listener );
        owner = aOwner;
    }

    @Override
    public void onCallbackResult( int reqId, Object reqResult )
    {
        Boolean value = ( Boolean ) reqResult;
        discardResult( reqId, value );
    }

    @Override
    public void onImmediateResult( int reqId, Object reqResult )
    {
        Boolean value = ( Boolean ) reqResult;
        // A non-Boolean result throws ClassCastException, while a null passes through as null.
        storeResult( reqId, value );
    }

    public void storeResult( int requestId, Boolean storeSuccessful )
    {
        // OrdersPlugin reads this right after submitOrder returns, so only a result stored by then
        // affects its answer.
        owner.lastResult = storeSuccessful;
    }

    public void discardResult( int requestId, Boolean removeSuccessful )
    {
    }

}
