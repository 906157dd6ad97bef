/* Stand-in for Amazon In-App Purchasing v1: no Appstore is reachable, so every request is answered
 * unpaid (FAILED) through the registered observer, later on the main looper as the real one does.
 * Only tests may set testPaid; then the user id and purchases succeed.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

public final class PurchasingManager {

    /** Set by tests only: the store answers as for a signed-in user who pays. */
    public static boolean testPaid;

    private static BasePurchasingObserver sObserver;

    private PurchasingManager() {
    }

    public static void registerObserver(final BasePurchasingObserver observer) {
        sObserver = observer;
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = UUID.randomUUID().toString();
        final GetUserIdResponse response = testPaid
            ? new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, "test-user")
            : new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.FAILED, null);
        post(new Runnable() {
            public void run() {
                sObserver.onGetUserIdResponse(response);
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(final String sku) {
        final String requestId = UUID.randomUUID().toString();
        final PurchaseResponse response = testPaid
            ? new PurchaseResponse(requestId, "test-user", new Receipt(sku, UUID.randomUUID().toString()),
                PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
            : new PurchaseResponse(requestId, null, null, PurchaseResponse.PurchaseRequestStatus.FAILED);
        post(new Runnable() {
            public void run() {
                sObserver.onPurchaseResponse(response);
            }
        });
        return requestId;
    }

    public static String initiatePurchaseUpdatesRequest(final Offset offset) {
        final String requestId = UUID.randomUUID().toString();
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
            testPaid ? "test-user" : null, Collections.<Receipt>emptySet(), offset, false,
            testPaid ? PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL
                : PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED);
        post(new Runnable() {
            public void run() {
                sObserver.onPurchaseUpdatesResponse(response);
            }
        });
        return requestId;
    }

    private static void post(final Runnable answer) {
        // Answers go to the observer registered when they are delivered; none registered, none sent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (sObserver != null) {
                    answer.run();
                }
            }
        });
    }
}
