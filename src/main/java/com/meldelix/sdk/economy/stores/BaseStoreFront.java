package com.meldelix.sdk.economy.stores;

import android.app.Activity;
import android.content.Context;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.EconomyListener;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.economy.EconomyManager.FeatureMode;
import com.meldelix.sdk.economy.EconomyTransaction;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.localstorage.PlayerData;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRecord.Status;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.remoteservice.RemoteService;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;
import com.meldelix.sdk.economy.util.EqualsUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The abstracted implementation of a market. This allows us to represent a market in Java,
 * as well as implement the core logic shared across platforms.  Other enhanced functionality,
 * such as item catalog, virtual currency, and player inventory break the classes out so
 * that implementations can focus on the market API.
 */
public abstract class BaseStoreFront implements StoreFront {
    static final String LOG_TAG = BaseStoreFront.class.getSimpleName();

    /** The listener to respond to economy related events */
    EconomyListener mListener;

    private Context mContext;

    /** Whether billing is supported on the device */
    public boolean mIsBillingSupported = true;

    /**
     * Stores the application context and the listener used to report economy related events.
     */
    @Override
    public void initialize(Context context, final EconomyListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        } else if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        // StoreFronts will likely need access to the context so capture it here for them.
        this.mContext = context.getApplicationContext();

        this.mListener = listener;
    }

    /** Housekeeping */
    @Override
    public void onDestroy() {
        this.mListener = null;
    }

    /**
     * Provide access to the user assigned listener.
     *
     * @return The listener for notifying the application of economy related events
     */
    public EconomyListener getListener() {
        return this.mListener;
    }

    /**
     * Provide access to a cached version of the current context.
     *
     * @return The current context.
     */
    protected Context getContext() {
        return this.mContext;
    }

    /**
     * Provide access to whether billing is supported on the device.
     *
     * @return true if supported; false otherwise
     */
    protected boolean isBillingSupported() {
        return this.mIsBillingSupported;
    }

    // *********************************************************************************************
    // StoreFront implementation
    // *********************************************************************************************

    @Override
    public void finishPurchase(RealMoneyPurchase purchase) {
        // update the status of the transaction
        LocalStorage.getInstance().updateTransactionStatus(purchase.getTransactionIdentifier(), Status.FINISHED);
        EconomyTrackHelper.logRealMoneyPurchaseFinished();
        getListener().onPurchaseFinished(purchase);
    }

    @Override
    public void putAsideTransaction(TransactionRecord record) {
        if (record.isRealPurchase()) {
            RealMoneyPurchase purchase = (RealMoneyPurchase) record.getPurchase();
            createPurchase(purchase, purchase.getDeveloperPayload());
        }
    }

    @Override
    public void createPurchase(RealMoneyPurchase purchase, final String requestId) {
        final EconomyManager eMgr = EconomyManager.getSharedManager();
        final Item item = eMgr.getCatalog().getItemBySkuAndVariantCode(purchase.getItemSku(), purchase.getItemVariantCode());
        if (item != null) {
            purchase.populatePurchaseFromItem(item);
        }
        final TransactionRecord record = LocalStorage.getInstance().getTransactionRecord(purchase.getTransactionIdentifier());
        if (record == null) {
            // create the transaction record and store it locally
            final TransactionRecord newRecord = new TransactionRecord(purchase.getTransactionIdentifier(), purchase.getTimestamp(), Status.PENDING,
                    purchase, "Purchase", -1, -1, null, null, false, null);
            LocalStorage.getInstance().addTransactionRecord(newRecord);
        } else {
            // verify the transaction hasn't already been recorded
            if (record.getStatus() != Status.PENDING) {
                if (record.getStatus() == Status.PROCESSED) {
                    // the transaction already exists but has only been processed, re-attempt to handle the purchase
                    EconomyLog.w(LOG_TAG, "Transaction (" + record.getTransactionIdentifier() + ") found in processed state (" + record.getStatus() + ").  Retry handle.");
                    EconomyTrackHelper.logRealMoneyPurchaseRetryHandle();
                    mListener.handlePurchase(purchase, record.getEconomyDigest());
                    LocalStorage.getInstance().deleteItemPurchaseInfo(requestId);
                    closePurchase(purchase);
                    return;
                } else if (record.getStatus() == Status.FINISHED || record.getStatus() == Status.FAILED) {
                    // the transaction has already been finished/failed; do nothing
                    LocalStorage.getInstance().deleteItemPurchaseInfo(requestId);
                    closePurchase(purchase);
                    EconomyLog.w(LOG_TAG, "Transaction (" + record.getTransactionIdentifier() + ") found in completed state (" + record.getStatus() + ").  Skipping.");
                    return;
                } else {
                    EconomyLog.w(LOG_TAG, "Transaction (" + record.getTransactionIdentifier() + ") found in unrecognized state: " + record.getStatus());
                }
            }
        }

        // build the transaction data
        JSONObject post = getTransactionData(purchase);

        // need final version now
        final String transactionIdentifier = purchase.getTransactionIdentifier();

        // send the purchase to the server for verification
        RemoteService.getInstance().createIAPPurchase(post, new RemoteRequestListener() {

            @Override
            public void onSuccess(JSONObject obj) {
                String transactionDigest;
                try {
                    JSONObject transaction = obj.optJSONObject("transaction");
                    if (transaction != null) {
                        String sContents = transaction.optString("transaction_identifier");
                        List<AccountAdjustmentRecord> currencyAdjustments = Item.parseCurrencyAdjustments(transaction.optJSONArray("virtual_currency_adjustments"));
                        List<AccountAdjustmentRecord> goodAdjustments = Item.parseGoodAdjustments(transaction.optJSONArray("good_adjustments"),
                                transaction.optJSONArray("good_adjustment_expiries"));
                        String sSignature = transaction.optString("transaction_verification_signature");
                        if (sSignature == null ||
                                !EqualsUtils.areEqual(sContents, transactionIdentifier) ||
                                !EconomyTransaction.checkTransactionSignature(sContents, currencyAdjustments,
                                        goodAdjustments, sSignature)) {
                            EconomyTrackHelper.logRealMoneyPurchaseWarning();
                            EconomyTrackHelper.logSignatureError("transaction");
                            mListener.onPurchaseWarning(purchase.getItemSku());
                            return;
                        }
                    }

                    // parse player data
                    // Player data is not needed in basic economy mode. Check the current feature mode
                    if (EconomyManager.getSharedManager().getFeatureMode() == FeatureMode.FULL_ECONOMY) {
                        JSONObject playerData = obj.getJSONObject("player");
                        PlayerData pData = LocalStorage.getInstance().parsePlayerData(playerData);
                        if (!LocalStorage.getInstance().checkPlayerDataSignatures(pData)) {
                            EconomyTrackHelper.logSignatureError("playerData");
                            EconomyTrackHelper.logRealMoneyPurchaseWarning();
                            mListener.onPurchaseWarning(purchase.getItemSku());
                            return;
                        }
                        LocalStorage.getInstance().setPlayerData(pData);
                    }
                    transactionDigest = obj.getJSONObject("transaction").getString("economy_digest");
                    LocalStorage.getInstance().updateTransactionEconomyDigest(purchase.getTransactionIdentifier(), transactionDigest);
                } catch (JSONException e) {
                    EconomyLog.e(LOG_TAG, "Could not parse real money purchase verification response", e);
                    EconomyTrackHelper.logRealMoneyPurchaseWarning();
                    mListener.onPurchaseWarning(purchase.getItemSku());
                    return;
                }

                /*
                 * Now within this scope all the validation of PlayerData succeeded and have the transactionDigest set
                 */

                // update the status of the transaction record and delete the item info
                LocalStorage.getInstance().updateTransactionStatus(purchase.getTransactionIdentifier(), Status.PROCESSED);
                EconomyTrackHelper.logRealMoneyPurchaseHandle();
                mListener.handlePurchase(purchase, transactionDigest);
                LocalStorage.getInstance().deleteItemPurchaseInfo(requestId);
                // Close the Purchase
                closePurchase(purchase);
            }

            @Override
            public void onError(int code, String errorMessage, JSONObject error) {
                if (code == RemoteService.getServerRejectedRequestCode()) {
                    // verification failed
                    EconomyTrackHelper.logRealMoneyPurchaseReceiptRejected();
                    LocalStorage.getInstance().updateTransactionStatus(purchase.getTransactionIdentifier(), Status.FAILED);
                    LocalStorage.getInstance().deleteItemPurchaseInfo(requestId);
                    closePurchase(purchase);
                    mListener.onPurchaseError(purchase.getItemSku(), EconomyErrorCode.ServerRejectedRequest, errorMessage);
                } else {
                    // some other error occurred
                    EconomyTrackHelper.logRealMoneyPurchaseWarning();
                    mListener.onPurchaseWarning(purchase.getItemSku());
                }
            }
        });
    }

    /**
     * Creates and returns the transaction data as a JSONObject.
     * @param purchase The purchase for which transaction data needs to be generated.
     * @return transaction data as a JSONObject.
     */
    static public JSONObject getTransactionData(RealMoneyPurchase purchase) {
        final JSONObject post = new JSONObject();
        try {
            post.put("processor_sku", purchase.getItemSku());
            post.put("variant_code", purchase.getItemVariantCode());
            post.put("unit_price_currency_code", purchase.getItemPrice().getCurrencyCode());
            post.put("unit_price_amount", purchase.getItemLocalizedPrice().getPriceAsDouble());
            post.put("localized_unit_price_currency_code", purchase.getItemPrice().getCurrencyCode());
            post.put("localized_unit_price_amount", purchase.getItemLocalizedPrice().getPriceAsDouble());
            post.put("quantity", purchase.getQuantity());
            post.put("occurred_at", purchase.getTimestamp());
            post.put("receipt_data", purchase.getReceiptData());
            post.put("receipt_signature", purchase.getReceiptSignature());
            post.put("transaction_identifier", purchase.getTransactionIdentifier());
            post.put("receipt_user", purchase.getReceiptUser());
            return post;
        } catch (JSONException e) {
            EconomyLog.e(LOG_TAG, "Unable to serialize transaction create request for " + purchase.getItemSku(), e);
            throw new IllegalStateException("Could not create JSON object", e);
        }
    }

    /**
     * Invoked to notify implementors that a purchase may be closed if necessary.
     *
     * @param item The item that may possibly need its purchase closed.
     */
    public abstract void closePurchase(RealMoneyPurchase item);

    @Override
    public abstract void purchase(Item item, Activity activity, Map<String, String> customData);

    @Override
    public abstract void restoreNonConsumablePurchases();
}
