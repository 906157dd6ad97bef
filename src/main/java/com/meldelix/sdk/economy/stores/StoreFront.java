package com.meldelix.sdk.economy.stores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meldelix.sdk.economy.EconomyListener;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;

import java.util.Map;

/**
 * The abstracted implementation of a market. This allows us to represent a market in Java,
 * as well as implement the core logic shared across platforms.  Other enhanced functionality,
 * such as item catalog, virtual currency, and player inventory break the classes out so
 * that implementations can focus on the market API.
 */
public interface StoreFront {

    /**
     * Sets up the storefront with a context and the listener that receives economy related events.
     *
     * @param context    An Android Context for the storefront
     * @param listener The listener for receiving economy related events
     */
    public void initialize(Context context, final EconomyListener listener);

    /**
     * Startup this storefront and implement any business logic required by this listener.
     */
    public void startup();

    /**
     * Housekeeping
     */
    public void onDestroy();

    /**
     * Performs a purchase for the specified item.  The context must be specified so
     * that the StoreFront client can be bound to the requesting Activity.  Any success
     * or failure for a purchase must result in a corresponding call back.
     * <p>
     * A successful purchase simply indicates that the request was accepted.  Additional
     * work must still be performed to verify the purchase has been successfully applied
     * to the finance aggregator.
     *
     * @param item            The item to purchase
     * @param activity        The current activity requesting the purchase
     * @param customData      A custom data object containing any custom params used to configure the purchase
     */
    public void purchase(Item item, Activity activity, Map<String, String> customData);

    /**
     * Updates the item price from the ones received from the store
     */
    public void updateItemPrices();

    /**
     * Invoked by activities with request codes that can be handled by this storefront.  If
     * the storefront needs to handle the result for the activity, it should do so and return
     * true.  If the result does not apply or the storefront does not have logic to handle
     * the result, it should return false.
     *
     * @param requestCode The request code returned from the activity
     * @param resultCode  The result code returned from the activity
     * @param data        An intent for the activity
     * @return True if the storefront handles the result; else false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Returns an integer request code that the store handles.  The value is used with
     * <code>handleActivityResult</code> to associate activity results with the respective
     * handlers.  If the store does not have a custom activity that's used, it should return
     * -1.
     *
     * @return The request code that the store handles or -1 if it's not applicable.
     */
    public int getActivityRequestCode();

    /**
     * Invoked to notify implementors that they should record and track the received purchase
     * information in a store-specific way.
     *
     * @param data The purchase to record.
     * @param requestId The id of the store request that produced the purchase.
     */
    public void createPurchase(RealMoneyPurchase data, final String requestId);

    /**
     * Invoked to notify implementors that a purchase has been processed on the server
     * and should be cleaned up.
     *
     * @param item The item that has been processed.
     */
    public void finishPurchase(RealMoneyPurchase item);

    /**
     * Invoked by the periodic transaction sender for a real money purchase that is still waiting
     * for the server's verification; implementors send it again.
     *
     * @param record The pending transaction of the purchase.
     */
    public void putAsideTransaction(TransactionRecord record);

    /**
     * Invoked to notify implementors that the none-consumable items need to be restored.
     * <p>
     * Note: For Amazon this process is not standalone call with a callback when it is done.  Exposed at
     * EconomyListener are two events that internal implementations can fire at appropriate times during the process
     * to notify the game about the state of the process.
     */
    public void restoreNonConsumablePurchases();
}
