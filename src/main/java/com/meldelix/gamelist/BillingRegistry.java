/*
 * Keeps the registered billing observers in one static list guarded by the class lock. Each notify
 * method copies the list under the lock, then posts to each observer in the copy outside it. An
 * observer that registers or unregisters while a notification runs therefore does not disturb the
 * loop.
 */
package com.meldelix.gamelist;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered billing observers (one per live BillingManager on Google Play). The billing side
 * reports through the static notify methods, which fan out to every registered observer.
 */
public final class BillingRegistry {
    private static final List<BillingObserverBase> observers = new ArrayList<BillingObserverBase>();

    private BillingRegistry() {
    }

    /**
     * Null and already-registered observers are ignored, so registering twice still gives one
     * delivery per event.
     */
    public static synchronized void register(BillingObserverBase observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removing an observer that is not in the list does nothing.
     */
    public static synchronized void unregister(BillingObserverBase observer) {
        observers.remove(observer);
    }

    private static synchronized List<BillingObserverBase> snapshot() {
        return new ArrayList<BillingObserverBase>(observers);
    }

    public static void notifyBillingSupported(boolean supported) {
        for (BillingObserverBase observer : snapshot()) {
            observer.postBillingSupported(supported);
        }
    }

    public static void notifyPurchaseStateChanged(PurchaseState state, String itemId, int quantity,
            long purchaseTime, String developerPayload, Object extraData) {
        for (BillingObserverBase observer : snapshot()) {
            observer.postPurchaseStateChange(state, itemId, quantity, purchaseTime, developerPayload, extraData);
        }
    }

    public static void notifyRequestResponse(RequestPurchaseRequest request, ResponseCode result) {
        for (BillingObserverBase observer : snapshot()) {
            observer.postRequestResponse(request, result);
        }
    }
}
