package com.meldelix.gamelist;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing service's answers while registered with {@link BillingRegistry}. The
 * post* methods are called from the billing side and deliver on the observer's handler thread.
 */
public abstract class BillingObserverBase {
    protected final Activity activity;
    private final Handler handler;

    protected BillingObserverBase(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Whether in-app billing is supported on this device. */
    public abstract void onBillingSupported(boolean supported);

    /** A purchase changed state (bought, cancelled or refunded). */
    public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload, Object extraData);

    /** The service's answer to a purchase request. */
    public abstract void onRequestResponse(RequestPurchaseRequest request, ResponseCode result);

    void postBillingSupported(final boolean supported) {
        post(new Runnable() {
            @Override
            public void run() {
                onBillingSupported(supported);
            }
        });
    }

    void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId, final int quantity,
            final long purchaseTime, final String developerPayload, final Object extraData) {
        post(new Runnable() {
            @Override
            public void run() {
                onPurchaseStateChanged(purchaseState, itemId, quantity, purchaseTime, developerPayload, extraData);
            }
        });
    }

    void postRequestResponse(final RequestPurchaseRequest request, final ResponseCode result) {
        post(new Runnable() {
            @Override
            public void run() {
                onRequestResponse(request, result);
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
