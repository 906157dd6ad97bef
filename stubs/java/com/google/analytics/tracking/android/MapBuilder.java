/* Stand-in for Google Analytics v3 for Android: builds the parameter map of a hit. */
package com.google.analytics.tracking.android;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : Long.toString(value));
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public MapBuilder set(String paramName, String paramValue) {
        if (paramName != null) {
            map.put(paramName, paramValue);
        }
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        if (params != null) {
            map.putAll(params);
        }
        return this;
    }

    /** Copies the utm_* and gclid parameters of a campaign URL into the campaign fields. */
    public MapBuilder setCampaignParamsFromUrl(String utmParams) {
        if (utmParams == null) {
            return this;
        }
        String query = utmParams.indexOf('?') >= 0 ? utmParams.substring(utmParams.indexOf('?') + 1) : utmParams;
        Map<String, String> url = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    url.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        String[][] fields = { { "utm_content", "&cc" }, { "utm_medium", "&cm" }, { "utm_campaign", "&cn" },
                { "utm_source", "&cs" }, { "utm_term", "&ck" }, { "utm_id", "&ci" }, { "gclid", "&gclid" } };
        for (String[] field : fields) {
            if (url.containsKey(field[0])) {
                map.put(field[1], url.get(field[0]));
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
