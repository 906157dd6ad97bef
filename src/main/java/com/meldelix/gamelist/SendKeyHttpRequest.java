/*
 * Describes the HTTP call for SendKeyRequest. It is a POST to stats/sendkey with channel,
 * category, optional subcategory and target uid as sendkey_data[...] query keys, no body, and a
 * JSON response.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class SendKeyHttpRequest extends TaskParameters {
    final SendKeyRequest owner;
    SendKeyHttpRequest(SendKeyRequest owner) {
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

        // Only subcategory is checked for null. Channel, category and toUid go into the map as
        // they are.
        qsParams.put("sendkey_data[channel]", owner.channel);

        qsParams.put("sendkey_data[category]", owner.category);

        if (owner.subcategory != null) {
            qsParams.put("sendkey_data[subcategory]", owner.subcategory);
        }

        qsParams.put("sendkey_data[to_uid]", owner.toUid);
        return  owner.buildUrl(Analytics.getSessionService().getValue("ServerUrl", "http://localhost"), "stats/sendkey", qsParams);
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
