package com.meldelix.gamelist;

public interface BillingCallback {
    /**
     * Called when billing initialization has been successfully completed to
     * indicate that all purchase APIs can now be called
     */
    void onBillingReady();

    /**
     * Called when billing is unavailable.
     */
    void onBillingError( BillingError error );

    /**
     * Called when a purchase fully completes.
     */
    void onPurchased( String skuOrProductId );

    /**
     * Called when a purchase fails.
     */
    void onFailed( String skuOrProductId );

    /**
     * Called when a purchase is cancelled.
     */
    void onCanceled( String skuOrProductId );
    
    /**
     * Called when a purchase starts.
     */
    void onPurchaseStarted( String skuOrProductId );
}
