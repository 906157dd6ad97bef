/*
 * Builds a list of timing records, one per network round trip. requestSentToNetwork stores the
 * network name and a start time, and gotResponseFromNetwork appends the elapsed milliseconds, then
 * clears the start. A response with no pending start adds nothing. A second request before its
 * response replaces the earlier start and name.
 */
package com.rentavik.lib.component;

import com.rentavik.lib.util.LoggerExt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimeTrackData implements Cloneable {
    protected static final LoggerExt LOG = LoggerExt.getInstance();
    protected static final String TAG = TimeTrackData.class.getSimpleName();

    private String mNetwork;
    private long mTimeStartAttempt;
    private List<Map<String, String>> mTimeTrackList = new ArrayList<Map<String, String>>();

    public void requestSentToNetwork(String network) {
        mTimeStartAttempt = System.currentTimeMillis();
        mNetwork = network;
    }

    public void gotResponseFromNetwork() {
        // A zero start means no request is pending. Example: sent at 1000 and answered at 1250,
        // this adds a record with request set to the network name and ms set to 250.
        if (mTimeStartAttempt != 0) {
            Long elapsedTime = System.currentTimeMillis() - mTimeStartAttempt;

            mTimeTrackList.add(createRecord(mNetwork, elapsedTime.toString()));
            mTimeStartAttempt = 0;
        }
    }

    private static Map<String, String> createRecord(String network, String time) {
        // LinkedHashMap keeps "request" ahead of "ms" when the record is iterated or serialized.
        final Map<String, String> record = new LinkedHashMap<String, String>();

        record.put("request", network);
        record.put("ms", time);

        return record;
    }

    public List<Map<String, String>> getTimeTrackList() {
        // Hands out the internal list itself, so a caller's changes show up in this object.
        return mTimeTrackList;
    }
}
