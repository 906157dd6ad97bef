/*
 * Receives Amazon in-app purchasing callbacks for a BillingManager and turns them into
 * BillingCallback events. The user-id response decides whether billing is ready or unsupported. A
 * purchase response is acted on only when its request id matches the one BillingManager.purchase
 * stored in the shared amazonState. A successful or already-entitled receipt is copied into that
 * state and sent to the config manager for verification, and AmazonPurchaseResultHandler reports
 * the outcome.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;

class AmazonPurchaseObserver extends BasePurchasingObserver {

    /**
     * The manager whose amazonState, callback and activity these callbacks read and write.
     */
    final BillingManager owner;

    AmazonPurchaseObserver( BillingManager manager, Context context )
    {
        super( context );
        owner = manager;
    }

    /**
     * Called when a purchase request completes.
     */
    @Override
    public void onPurchaseResponse( PurchaseResponse purchaseResponse )
    {
        // Check the request ID to make sure that this callback is for the right request.
        if ( owner.amazonState.requestId != null && owner.amazonState.requestId.equals( purchaseResponse.getRequestId() ) )
        {
            // Verify the status of the purchase request.
            switch ( purchaseResponse.getPurchaseRequestStatus() )
            {
                // ALREADY_ENTITLED is handled like a fresh success, so buying an item the user
                // already owns still goes through verification and can end in onPurchased.
                case SUCCESSFUL:
                case ALREADY_ENTITLED:
                    Receipt receipt = purchaseResponse.getReceipt();
                    // Without a receipt there is no token to verify, so the purchase is reported
                    // as failed under the sku stored when the request was started.
                    if ( receipt == null )
                    {
                        owner.callback.onFailed( owner.amazonState.sku );
                    }
                    else
                    {
                        owner.amazonState.purchaseToken = receipt.getPurchaseToken();
                        owner.amazonState.userId = purchaseResponse.getUserId();
                        // The sku is replaced by the receipt's sku, so the result handler's
                        // notifications name the item the receipt lists.
                        owner.amazonState.sku = receipt.getSku();
                        // The listener is null, so the verification outcome reaches the manager
                        // only through this handler's own overrides.
                        AmazonPurchaseResultHandler handler = new AmazonPurchaseResultHandler(
                            this, owner.activity, null );
                        // The request id, user id and token stored just above travel with the sku,
                        // and the handler built above receives the answer.
                        ServiceLocator.getConfigManager().verifyPurchase( owner.activity, owner.amazonState.sku,
                            owner.amazonState.requestId, owner.amazonState.userId, owner.amazonState.purchaseToken,
                            handler, ThreadMode.BackgroundThreadCallbackToUI );
                    }
                    break;
                // FAILED and INVALID_SKU are reported as cancellations, not failures, and any
                // other status is ignored.
                case FAILED:
                case INVALID_SKU:
                    owner.notifyCanceled( owner.amazonState.sku );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The GetUserId response will return a unique user ID and the Marketplace that the user is a part of.
     */
    @Override
    public void onGetUserIdResponse( GetUserIdResponse getUserIdResponse )
    {
        // A null response and any unsuccessful status both end in BILLING_NOT_SUPPORTED, so
        // onBillingReady fires only after a user id has been stored.
        if ( getUserIdResponse != null &&
            getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL )
        {
            owner.amazonState.userId = getUserIdResponse.getUserId();
            owner.callback.onBillingReady();
        }
        else
        {
            //Something went wrong with the getUserId request. 
            owner.callback.onBillingError( BillingError.BILLING_NOT_SUPPORTED );
        }
    }
}
