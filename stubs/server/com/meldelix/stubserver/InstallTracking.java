package com.meldelix.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The install tracker's service (install.track of the RPC API): keeps the events each install
 * sends, after checking that each names its type and app.
 */
public final class InstallTracking implements StubServer.Module {

    private final List<JSONObject> events = new ArrayList<>();

    @Override
    public void install(StubServer server) {
        server.module(RpcApi.class).register("install.track", this::track);
    }

    /** The events taken, each with the "installId" it came with. */
    public synchronized List<JSONObject> events() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    private synchronized JSONObject track(JSONObject args, RpcApi.Caller caller) throws JSONException, RpcApi.Failure {
        String installId = args.optString("installId", "");
        JSONArray sent = args.optJSONArray("events");
        if (installId.isEmpty() || sent == null) {
            throw new RpcApi.Failure("core.invalidArgs", "installId and events needed");
        }
        List<JSONObject> taken = new ArrayList<>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject event = sent.getJSONObject(i);
            if (event.optString("type").isEmpty() || event.optString("appId").isEmpty()) {
                throw new RpcApi.Failure("core.invalidArgs", "event without type or appId: " + event);
            }
            taken.add(new JSONObject(event.toString()).put("installId", installId));
        }
        events.addAll(taken);
        return new JSONObject().put("accepted", taken.size());
    }
}
