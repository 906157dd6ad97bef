/*
 * Request for buying a coin product by its identifier. createParameters hands the HTTP description
 * to BuyCoinProductHttpRequest. The JSON answer is turned into a WFBuyCoinProductResult by the
 * resource manager. ServerRequestManager.buyCoinProduct builds it and sets user, sandbox mode and
 * game type first.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductResult;

/**
 * Buy coins for a specific product
 */
public class BuyCoinProductRequest extends ApiRequest<WFBuyCoinProductResult> {

    // buy coins
    // POST coin_transactions

    final String productIdentifier;

    public BuyCoinProductRequest(Context context, String productIdentifier, RequestCallback<WFBuyCoinProductResult> callback) {
        super(context, callback);
        this.productIdentifier = productIdentifier;
    }

    @Override
    protected TaskParameters createParameters() {
        return new BuyCoinProductHttpRequest(this);
    }

    @Override
    protected WFBuyCoinProductResult parseJsonObject(JsonObject resp) {
        WFBuyCoinProductResult result = parseCoinProduct(resp);
        return result;
    }

    /**
     * Protected, so a subclass can replace just this conversion.
     */
    protected WFBuyCoinProductResult parseCoinProduct(JsonObject resp) {
        return ServiceLocator.getResourceManager().parseCoinProductResult(resp);
    }
}
