/* Stand-in for the Play billing service helper (toybox.payments.BillingService): no billing service
 * is bound here, so billing is unsupported and no purchase request is sent. Only tests may set
 * testPaid; then it does for the app what the billing library does: it reports billing supported
 * and a request's response through BillingRegistry, has the order
 * {"orders":[{"orderId":"<product>.order","productId":"<product>","purchaseState":0}]} checked
 * through PurchaseVerifier.verify, and reports the purchase through BillingRegistry: bought once
 * the order is verified, else cancelled.
 */
package com.meldelix.toybox.payments;

import android.content.Context;

import com.meldelix.gamelist.BillingRegistry;
import com.meldelix.gamelist.PurchaseState;
import com.meldelix.gamelist.PurchaseVerifier;
import com.meldelix.gamelist.RequestPurchaseRequest;
import com.meldelix.gamelist.ResponseCode;

public class BillingService {

    /** Set by tests only: billing is supported and purchases are made and reported. */
    public static boolean testPaid;

    private Context mContext;

    public void start(Context context) {
        mContext = context;
        if (testPaid) {
            BillingRegistry.notifyBillingSupported(true);
        }
    }

    public boolean isSupported() {
        return testPaid;
    }

    public boolean requestPurchase(final String productId, final String developerPayload) {
        final Context context = mContext;
        if (!testPaid || context == null) {
            return false;
        }
        new Thread(() -> {
            BillingRegistry.notifyRequestResponse(new RequestPurchaseRequest(productId, developerPayload), ResponseCode.RESULT_OK);
            String order = "{\"orders\":[{\"orderId\":\"" + productId + ".order\",\"productId\":\"" + productId + "\",\"purchaseState\":0}]}";
            boolean verified = PurchaseVerifier.verify(context, order, null).isVerified();
            BillingRegistry.notifyPurchaseStateChanged(verified ? PurchaseState.PURCHASED : PurchaseState.CANCELED, productId, 1,
                    System.currentTimeMillis(), developerPayload, null);
        }).start();
        return true;
    }

    public void unbind() {
        mContext = null;
    }
}
