package com.meldelix.sdk.economy.stores.amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.stores.BaseStoreFront;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class AmazonStoreFront extends BaseStoreFront {
    static final String LOG_TAG = AmazonStoreFront.class.getSimpleName();

    // Cached name of file with offset data
    final private static String AMAZON_CONFIG_JSON = "amazon_config.json";
    // JSON field for offset attribute
    final private static String JSON_FIELD_OFFSET = "offset";

    // Actual implementation of the Amazon Billing.
    private BasePurchasingObserver mPurchasingObserver;

    // Id of the most recent purchase or purchase updates request.
    String mRequestId;

    // The offset of restoring transactions.
    Offset mOffset;

    @Override
    public void startup() {
        // Load config from disk
        loadConfig();

        mPurchasingObserver = new BasePurchasingObserver(getContext()) {

            @Override
            public void onPurchaseResponse(PurchaseResponse response) {
                // Report an error if the request id doesn't match the current request; the response is still
                // processed by its status afterwards.
                if (response == null) {
                    onError(null);
                } else {
                    if (mRequestId == null || response == null || !mRequestId.equals(response.getRequestId())) {
                        onError((response == null) ? null : response.getReceipt());
                    }
                    // Get the receipt
                    Receipt receipt = response.getReceipt();
                    switch (response.getPurchaseRequestStatus()) {
                        case INVALID_SKU:
                        case FAILED:
                            // Expose reason for failure back to the client.
                            EconomyLog.d(LOG_TAG, "Amazon Purchase Response failed due to INVALID_SKU");
                            getListener().onPurchaseError((receipt != null) ? receipt.getSku() : null, EconomyErrorCode.InvalidItemSKU, "Amazon Purchase Response failed due to INVALID_SKU");
                            break;
                        case SUCCESSFUL:
                        case ALREADY_ENTITLED:
                            processReceipt(receipt.getPurchaseToken(), receipt.getSku(), response.getUserId());
                            break;
                        default:
                            onError(null);
                    }
                }
            }

            private void processReceipt(String purchaseToken, String sku, String amazonUserId) {
                EconomyLog.d(LOG_TAG, "Amazon Purchase Response successful! sku: " + sku + " token: " + purchaseToken);
                EconomyTrackHelper.logRealMoneyPurchaseSuccess();

                String itemPurVariantCode = LocalStorage.getInstance().getItemPurchaseVariantCode(mRequestId);

                RealMoneyPurchase purchase = new RealMoneyPurchase(sku, itemPurVariantCode, mRequestId, null, purchaseToken, amazonUserId);

                // Create the purchase
                createPurchase(purchase, mRequestId);
            }

            @Override
            public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
                if (response == null || PurchaseUpdatesRequestStatus.FAILED == response.getPurchaseUpdatesRequestStatus()) {
                    getListener().onRestoreNonConsumablePurchasesError(EconomyErrorCode.FailedToRestore, "An unknown server error occurred");
                    return;
                }

                // Process each restored receipt
                for (Receipt receipt : response.getReceipts()) {
                    processReceipt(receipt.getPurchaseToken(), receipt.getSku(), response.getUserId());
                }

                // Start the next request if end not reached.  We do this one at a time because we have to process the
                // receipt and store the offset as each request is complete.
                mOffset = response.getOffset();
                if (response.isMore()) {
                    restoreNonConsumablePurchases();
                } else {
                    writeConfig();
                    getListener().onRestoreNonConsumablePurchasesInitiated();
                }
            }

            private void onError(Receipt receipt) {
                // Catchall error case.
                getListener().onPurchaseError((receipt == null) ? null : receipt.getSku(), EconomyErrorCode.UnknownError, "Error completing purchase");
            }

            @Override
            public void onGetUserIdResponse(GetUserIdResponse response) {
                if (response == null || response.getUserIdRequestStatus() != GetUserIdRequestStatus.SUCCESSFUL) {
                    mIsBillingSupported = false;
                }
            }
        };

        PurchasingManager.registerObserver(mPurchasingObserver);
        PurchasingManager.initiateGetUserIdRequest();
    }

    /** Housekeeping */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPurchasingObserver = null;
    }

    // *********************************************************************************************
    // StoreFront implementation
    // *********************************************************************************************

    @Override
    public void purchase(Item item, Activity activity, final Map<String, String> customData) {
        if (isBillingSupported()) {
            mRequestId = PurchasingManager.initiatePurchaseRequest(item.getSku());
            LocalStorage.getInstance().addItemPurchaseInfo(item.getSku(), item.getVariantCode(), mRequestId);
        } else {
            getListener().onPurchaseError((item == null) ? null : item.getSku(), EconomyErrorCode.BillingNotSupported, "Billing is not supported");
        }
    }


    @Override
    public void updateItemPrices(){

    }
    @Override
    public void closePurchase(RealMoneyPurchase item) {
        // nothing to do here, finishing the purchase will cause it to complete.
    }

    @Override
    public void restoreNonConsumablePurchases() {
        // Initiate the request and store the requestId.
        mRequestId = PurchasingManager.initiatePurchaseUpdatesRequest(mOffset);
    }


    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This can be ignored.  We don't need to do anything on Amazon.
        return false;
    }

    @Override
    public int getActivityRequestCode() {
        // Return -1 if the store doesn't know how to handle activity results directly.  As the store, we don't handle
        // results directly.
        return -1;
    }

    /**
     *  Initial config load - load the offset from file or assign it as default.
     */
    private void loadConfig() {
        File config = new File(getContext().getCacheDir(), AMAZON_CONFIG_JSON);

        // Read config if it exists
        if (config.exists()) {
            try {
                JSONObject json = new JSONObject(readFile(config));
                String rawValue = json.optString(JSON_FIELD_OFFSET);
                if (rawValue != null) {
                    mOffset = Offset.fromString(rawValue);
                    return;
                }
            } catch(Exception e) {
                // Error in processing the serialized offset.  Just ignore, and move to default offset.
            }
        }

        // Nothing to read from the config file, so assume this is the first time, and initialize default values.
        mOffset = Offset.BEGINNING;
        writeConfig();
    }

    /**
     *  Restore config - write the offset to the config file so that we can restore properly.
     */
    final void writeConfig() {
        try {
            File config = new File(getContext().getCacheDir(), AMAZON_CONFIG_JSON);

            // Recreate the file if it exists.
            if (config.exists()) {
                config.delete();
                config.createNewFile();
            }

            FileWriter fw = new FileWriter(config);
            try {
                // JSON object for key
                JSONObject json = new JSONObject();
                json.put(JSON_FIELD_OFFSET, mOffset.toString());

                // Serialize and flush; the writer is closed below.
                fw.write(json.toString());
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (Exception e) {
            // The file was unable to be written.  We'll ignore persisting the offset as everything else should
            // still be fine.
        }
    }

    /**
     * Read the entire contents of the file for processing.
     */
    private String readFile(File file) throws IOException {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            String ls = System.getProperty("line.separator");

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append(ls);
            }

            return stringBuilder.toString();
    }
}
