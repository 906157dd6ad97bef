/*
 * Request for buying a coin package. createParameters supplies a BuyCoinPackageHttpRequest built
 * from this request's packageIdentifier. The JSON response becomes a WFBuyCoinProductPackageResult
 * through the resource manager from ServiceLocator. ServerRequestManager.buyCoinProductPackage
 * creates it and sets user, sandbox mode and game type before running it.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductPackageResult;

/**
 * Buy coins for a specific package
 */
public class BuyCoinPackageRequest extends ApiRequest<WFBuyCoinProductPackageResult> {

    // buy coins
    // POST coin_transactions

    final String packageIdentifier;

    public BuyCoinPackageRequest(Context context, String packageIdentifier, RequestCallback<WFBuyCoinProductPackageResult> callback) {
        super(context, callback);
        this.packageIdentifier = packageIdentifier;
    }

    @Override
    protected TaskParameters createParameters() {
        return new BuyCoinPackageHttpRequest(this);
    }

    @Override
    protected WFBuyCoinProductPackageResult parseJsonObject(JsonObject resp) {
        WFBuyCoinProductPackageResult result = parseCoinProductPackage(resp);
        return result;
    }

    /**
     * Protected, so a subclass can override this parsing step on its own while parseJsonObject
     * keeps delegating to it.
     */
    protected WFBuyCoinProductPackageResult parseCoinProductPackage(JsonObject resp) {
        return ServiceLocator.getResourceManager().parseCoinProductPackageResult(resp);
    }
}
