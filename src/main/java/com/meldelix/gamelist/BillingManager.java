/*
 * Picks a store from the app's installation source, runs in-app billing through it, and reports
 * every outcome to one BillingCallback. The constructor creates the store's listener or observer
 * and then starts billing. For Google Play, starting registers the listener, queues a support
 * check and starts the billing service. For the Amazon Appstore, it registers the observer and
 * requests the user id. purchase then starts a request with that store, and release undoes the
 * Google Play setup and drops the activity and callback. Any other source gets no handlers, and
 * purchases do nothing there.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.os.Handler;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.meldelix.toybox.payments.BillingService;

public class BillingManager
{

    public static final String             TAG            = BillingManager.class.getSimpleName();

    /**
     * Shared with the Amazon observer and result handler, which read and write the pending request
     * id, sku, user id and token here.
     */
    final AmazonPurchaseState amazonState = new AmazonPurchaseState();
    
    final GooglePlayState googleState = new GooglePlayState();

    private double                         lastPrice      = 0.0;

    Activity                               activity;
    protected final InstallationSource     installationSource;
    
    
    
    protected BillingCallback callback;

    public BillingManager(Activity aActivity, BillingCallback listener)
    {
        activity = aActivity;
        callback = listener;
        // Read once, and every switch below branches on this fixed value, so the store never
        // changes for the life of this manager.
        installationSource = AppContext.fromActivity( activity ).getInstallationSource();
        // The handlers must exist before startBilling, which registers them.
        createBillingHandlers();
        
        startBilling();
    }

    public void release()
    {
        activity = null;
        unregisterBilling();
    }

    private void unregisterBilling()
    {
        // Only the Google Play path has registrations to undo; for other sources only the callback
        // is cleared.
        switch ( installationSource )
        {
            case GooglePlayStore:
                BillingRegistry.unregister( googleState.billingListener );
                googleState.billingService.unbind();
                break;
            default:
                break;
        }
        callback = null;
    }
    
    
    private void createBillingHandlers()
    {
        switch ( installationSource )
        {
            case GooglePlayStore:
                // A no-argument Handler binds to the calling thread's looper, so the manager must
                // be built on a thread that has one, such as the UI thread.
                googleState.billingListener = new GooglePlayBillingListener( this,
                        activity, new Handler() );
                break;
            case AmazonAppstore:
                amazonState.observer = new AmazonPurchaseObserver( this, activity );
                break;
            default:
                break;
        }
    }

    
    
    private void startBilling()
    {
        switch ( installationSource )
        {
            case GooglePlayStore:
                BillingRegistry.register( googleState.billingListener );
                ThreadManager.runOnUiThread( new BillingSupportCheck( this ) );
                googleState.billingService = new BillingService();
                googleState.billingService.start( activity );
                break;
            case AmazonAppstore:
                PurchasingManager.registerObserver( amazonState.observer );
                // On Amazon, readiness is reported only after the user-id response reaches
                // AmazonPurchaseObserver.
                PurchasingManager.initiateGetUserIdRequest();
                break;
            default:
                break;
        }
    }
    
    

    public void purchase( Purchasable product )
    {
        // A null product is ignored and no callback fires.
        if ( product != null )
        {
            lastPrice = product.getPrice();
            switch ( installationSource )
            {
                case GooglePlayStore:
                    // If the service refuses the request, the caller gets BILLING_CANNOT_CONNECT
                    // instead of a start event. Later outcomes arrive through
                    // GooglePlayBillingListener and PurchaseStatusRunnable.
                    if ( googleState.billingService.requestPurchase( product.getItemId(), null ) )
                    {
                        callback.onPurchaseStarted( product.getIdentifier() );
                    }
                    else
                    {
                        callback.onBillingError( BillingError.BILLING_CANNOT_CONNECT );
                    }
                    break;
                case AmazonAppstore:
                    // Only the latest request id is kept, so the observer drops a response to any
                    // earlier purchase that is still pending.
                    amazonState.sku = product.getItemId();
                    amazonState.requestId = PurchasingManager.initiatePurchaseRequest( product.getItemId() );
                    // The start is reported with the product's identifier, while completion events
                    // use the item id. These can differ, as with StoreOffer, whose item id is its
                    // productId.
                    callback.onPurchaseStarted( product.getIdentifier() );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by both store paths, so cancellations reach the callback the same way.
     */
    void notifyCanceled( String id )
    {
        callback.onCanceled( id );
    }

    final void notifyPurchased( String id )
    {
        callback.onPurchased( id );
    }
}
