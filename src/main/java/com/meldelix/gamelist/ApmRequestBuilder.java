/*
 * Builds the JSON body of an APM request from a session and a list of metrics. The result holds
 * one key "d" whose value is a three-element array: the identity fields, then the device fields,
 * then one array per metric in list order. The constructor is private, so the static build method
 * is the only way to create one, and it logs and returns null when building throws a
 * JSONException.
 */
package com.meldelix.gamelist;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApmRequestBuilder {

    JSONObject json;

    private ApmRequestBuilder(ApmSession session, List metrics)
            throws JSONException {
        json = new JSONObject();
        int numMetrics = metrics.size();
        
        // Add envelope element d
        JSONArray envelope = new JSONArray();

        // Identity info
        JSONArray identity = new JSONArray();
        identity.put(session.getBundleIdentifier());
        identity.put(session.getAppId());
        identity.put(session.getAppVersion());
        identity.put("4.4.0");
        identity.put(session.getCustomDeviceId());
        envelope.put(identity);

        // Device info
        JSONArray deviceInfo = new JSONArray();
        deviceInfo.put(DeviceInfo.CURRENT.getPlatform());
        deviceInfo.put(session.getDeviceModel());
        deviceInfo.put(session.getOsName());
        deviceInfo.put(session.getOsVersion());
        deviceInfo.put(session.getCarrier());
        envelope.put(deviceInfo);
        
        JSONArray leadMetrics = new JSONArray();
        // The unchecked cast means metrics must hold only ApmMetric objects; any other element
        // throws ClassCastException here, which build does not catch.
        for (ApmMetric metal : (List<ApmMetric>) metrics) {
            leadMetrics.put(metal.toJsonArray());
        }
        envelope.put(leadMetrics);
        
        json.put("d", envelope);
    }

    // Creates an APM request, or returns null if its JSON cannot be built.
    public static ApmRequestBuilder build(ApmSession session, List metrics) {
        ApmRequestBuilder apmRequestBuilder = null;
        
        try {
            apmRequestBuilder = new ApmRequestBuilder(session, metrics);
        } catch (JSONException jsonexception) {
			Logger.error("Crittercism", "Unable to generate APM request's JSON: " + jsonexception);
        }

        return apmRequestBuilder;
    }
}
