/*
 * Asks the Google Play billing service whether billing is supported and reports
 * BILLING_NOT_SUPPORTED if it is not; a supported result sends nothing.
 */
package com.meldelix.gamelist;

class BillingSupportCheck implements Runnable {

    final BillingManager owner;

    BillingSupportCheck(BillingManager manager)
    {
        owner = manager;
    }

    @Override
    public void run()
    {
        if ( !owner.googleState.billingService.isSupported() )
        {
            owner.callback.onBillingError( BillingError.BILLING_NOT_SUPPORTED );
        }
    }

}
