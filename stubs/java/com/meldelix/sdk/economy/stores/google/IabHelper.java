/* Stand-in for the Play In-App Billing v3 sample helper (IabHelper), which the store front keeps in
 * its own package: no billing service is bound here, so setup reports billing unavailable and every
 * purchase or query answers unpaid. Only tests may set testPaid; then setup succeeds and a purchase
 * flow answers with a purchase of the asked SKU.
 */
package com.meldelix.sdk.economy.stores.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Set by tests only: the helper answers as a store in which the user pays. */
    public static boolean testPaid;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    private final Context mContext;
    private boolean mSetupDone;
    private int mRequestCode;

    /**
     * This stub ignores the public key and checks no signature, unlike the sample helper, which
     * verifies each purchase's signature with that key.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = testPaid;
        if (listener != null) {
            listener.onIabSetupFinished(mSetupDone
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                    : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        mSetupDone = false;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, "inapp", requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, "subs", requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        Purchase purchase = null;
        if (mSetupDone) {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", UUID.randomUUID().toString());
                json.put("packageName", mContext.getPackageName());
                json.put("productId", sku);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("developerPayload", extraData);
                json.put("purchaseToken", UUID.randomUUID().toString());
                purchase = new Purchase(itemType, json.toString(), "");
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(-1002, "Failed to parse purchase data.");
            }
        }
        final IabResult answer = result;
        final Purchase info = purchase;
        // No purchase screen is started, and the made-up purchase carries an empty signature. The
        // sample helper instead starts the Play purchase activity and reports through
        // handleActivityResult, and it throws IllegalStateException when setup is not done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onIabPurchaseFinished(answer, info);
                }
            }
        });
    }

    /** No purchase activity is ever launched here, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * After a successful setup this stub does nothing. The sample helper asks the billing service
     * to consume the purchase token and throws IabException when that fails.
     */
    public void consume(Purchase itemInfo) throws IabException {
        if (!mSetupDone) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final IabResult result = mSetupDone
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        final Inventory inventory = mSetupDone ? new Inventory() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            }
        });
    }
}
