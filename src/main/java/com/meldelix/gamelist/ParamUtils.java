package com.meldelix.gamelist;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns request parameters into the name/value pairs URLEncodedUtils formats.
 */
public class ParamUtils {

    private ParamUtils() {
    }

    /**
     * One pair per entry, in the map's iteration order. A null map gives an empty list.
     */
    public static List<NameValuePair> toPairs(Map<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(params != null ? params.size() : 0);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return pairs;
    }
}
