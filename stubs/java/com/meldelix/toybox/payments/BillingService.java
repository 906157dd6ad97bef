/* Stand-in for the Play billing service helper (toybox.payments.BillingService): no billing service
 * is bound here, so billing is unsupported and no purchase request is sent. Only tests may set
 * testPaid; then billing is supported and requests are accepted.
 */
package com.meldelix.toybox.payments;

import android.content.Context;

public class BillingService {

    /** Set by tests only: billing is supported and purchase requests are accepted. */
    public static boolean testPaid;

    private Context mContext;

    public void start(Context context) {
        mContext = context;
    }

    public boolean isSupported() {
        return testPaid;
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return testPaid && mContext != null;
    }

    public void unbind() {
        mContext = null;
    }
}
