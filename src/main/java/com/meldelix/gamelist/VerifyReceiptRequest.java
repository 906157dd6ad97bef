package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Has the server verify a store purchase: POST receipts/verify with the purchase in the query;
 * answers {"verified": true|false}. A purchase counts only when the server says verified.
 */
public class VerifyReceiptRequest extends ApiRequest<Boolean> {

    final Map<String, String> purchase = new HashMap<String, String>();

    /**
     * A purchase of the Play store: its signed data and the signature, or (without a signature)
     * the store's order data.
     */
    public VerifyReceiptRequest(Context context, String receipt, String signature, RequestCallback<Boolean> callback) {
        super(context, callback);
        putParam(purchase, "store", "google");
        putParam(purchase, "receipt", receipt);
        putParam(purchase, "signature", signature);
    }

    /**
     * A purchase of the Amazon store.
     */
    public VerifyReceiptRequest(Context context, String sku, String requestId, String storeUserId, String purchaseToken, RequestCallback<Boolean> callback) {
        super(context, callback);
        putParam(purchase, "store", "amazon");
        putParam(purchase, "sku", sku);
        putParam(purchase, "request_id", requestId);
        putParam(purchase, "store_user_id", storeUserId);
        putParam(purchase, "purchase_token", purchaseToken);
    }

    public void setCurrency(String currency) {
        putParam(purchase, "currency", currency);
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "POST", "receipts/verify", new HashMap<String, String>(purchase), ResponseFormat.JSON);
    }

    @Override
    protected Boolean parseJsonObject(JsonObject object) {
        return GsonProvider.optBoolean(object, "verified", false);
    }
}
