/*
 * Holds the Google Play billing service and listener that BillingManager creates, registers and
 * later unbinds.
 */
package com.meldelix.gamelist;

import com.meldelix.toybox.payments.BillingService;

class GooglePlayState
{
    BillingService          billingService;
    BillingObserverBase billingListener;
}
