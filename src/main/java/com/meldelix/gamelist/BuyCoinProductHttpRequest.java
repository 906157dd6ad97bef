/*
 * Describes the HTTP call for buying a coin product. It is a POST to coin_transactions with the
 * game type and product identifier as query parameters and no body. The response is JSON, which
 * BuyCoinProductRequest parses.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class BuyCoinProductHttpRequest extends TaskParameters {

    final BuyCoinProductRequest owner;

    BuyCoinProductHttpRequest(BuyCoinProductRequest owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        Map<String, String> qsParams = new HashMap<String, String>();
        qsParams.put("game_type", owner.getGameType());
        qsParams.put("product_identifier", owner.productIdentifier);

        return owner.buildUrl(Analytics.getSessionService().getValue("ServerUrl", "http://localhost"), "coin_transactions", qsParams);
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.None;
    }

    @Override
    public String getBody() {
        return null;
    }
}
