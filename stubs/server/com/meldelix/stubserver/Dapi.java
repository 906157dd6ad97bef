/*
 * install looks up the RpcApi module through server.module and registers each Experiment.* method
 * with it. find matches the name and, if given, the version as a string, and fails with notFound
 * or versionMismatch. Single-experiment calls go through find, while the multi calls map unknown
 * or mismatched experiments to 0 instead of failing.
 */
package com.meldelix.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The experiment service (the Experiment.* methods of the RPC API). It holds two experiments,
 * each with its version, variants and their shares of the users, dates and metadata; a user's
 * variant follows from a hash of the experiment's name and the zid. The zid is the call's "zid",
 * else the caller's. It keeps the exposures (logAndGet*) and the goals logged.
 */
public final class Dapi implements StubServer.Module {

    /** An experiment: variants by id with their names and their percent of the users. */
    static final class Experiment {
        final String name;
        final int version;
        final Map<Integer, String> variantNames = new LinkedHashMap<>();
        final Map<Integer, Integer> variantShares = new LinkedHashMap<>();
        final String[] dates; // target, start, last change: the DateType numbers 0, 1, 2
        final String metadata;

        Experiment(String name, int version, String[] dates, String metadata) {
            this.name = name;
            this.version = version;
            this.dates = dates;
            this.metadata = metadata;
        }

        Experiment variant(int id, String variantName, int percent) {
            variantNames.put(id, variantName);
            variantShares.put(id, percent);
            return this;
        }

        /**
         * floorMod folds the hash into a bucket from 0 to 99. The shares are then subtracted in
         * insertion order until the bucket goes negative. For example, a bucket of 37 in
         * rwf_boost_price gives 37 after the 0 share and -63 after the 100 share, so variant 2.
         */
        int variantOf(String zid) {
            int bucket = Math.floorMod((name + ":" + zid).hashCode(), 100);
            for (Map.Entry<Integer, Integer> share : variantShares.entrySet()) {
                bucket -= share.getValue();
                if (bucket < 0) {
                    return share.getKey();
                }
            }
            return 0;
        }
    }

    private final Map<String, Experiment> experiments = new LinkedHashMap<>();
    private final List<String> exposures = new ArrayList<>();
    private final List<String> goals = new ArrayList<>();

    public Dapi() {
        add(new Experiment("rwf_boost_price", 3, new String[] {"2015-06-30", "2015-03-01", "2015-03-15"},
                "{\"owner\":\"store\",\"boost\":\"coin_price\"}")
                .variant(1, "full_price", 0)
                .variant(2, "half_price", 100));
        add(new Experiment("rwf_tutorial_length", 1, new String[] {"2015-08-01", "2015-04-10", "2015-04-10"},
                "{\"owner\":\"ftue\"}")
                .variant(1, "short", 100)
                .variant(2, "long", 0));
    }

    private void add(Experiment experiment) {
        experiments.put(experiment.name, experiment);
    }

    @Override
    public void install(StubServer server) {
        RpcApi rpc = server.module(RpcApi.class);
        rpc.register("Experiment.exists", (args, caller) ->
                new JSONObject().put("experiment", experiments.containsKey(args.optString("experimentName"))));
        rpc.register("Experiment.get", (args, caller) -> variant(args, caller, false));
        rpc.register("Experiment.logAndGet", (args, caller) -> variant(args, caller, true));
        rpc.register("Experiment.getMulti", (args, caller) -> variants(args, caller, false, false));
        rpc.register("Experiment.getMultiWithVariantName", (args, caller) -> variants(args, caller, true, false));
        rpc.register("Experiment.logAndGetMultiWithVariantName", (args, caller) -> variants(args, caller, true, true));
        rpc.register("Experiment.getMetadata", (args, caller) ->
                new JSONObject().put("experiment", find(args).metadata));
        rpc.register("Experiment.getDate", this::date);
        rpc.register("Experiment.logGoal", this::logGoal);
    }

    /** "zid experiment variant" for each exposure logged. */
    public synchronized List<String> exposures() {
        return Collections.unmodifiableList(new ArrayList<>(exposures));
    }

    /** "zid experiment goal value" for each goal logged. */
    public synchronized List<String> goals() {
        return Collections.unmodifiableList(new ArrayList<>(goals));
    }

    private Experiment find(JSONObject args) throws RpcApi.Failure {
        Experiment experiment = experiments.get(args.optString("experimentName"));
        if (experiment == null) {
            throw new RpcApi.Failure("experiment.notFound", "no experiment " + args.optString("experimentName"));
        }
        String version = args.optString("experimentVer", "");
        if (!version.isEmpty() && !version.equals(Integer.toString(experiment.version))) {
            throw new RpcApi.Failure("experiment.versionMismatch", experiment.name + " is at version " + experiment.version);
        }
        return experiment;
    }

    private static String zid(JSONObject args, RpcApi.Caller caller) throws RpcApi.Failure {
        String zid = args.optString("zid", "");
        if (zid.isEmpty() && caller != null) {
            zid = caller.zid;
        }
        if (zid.isEmpty()) {
            throw new RpcApi.Failure("core.authException", "no user: neither a zid nor a token");
        }
        return zid;
    }

    private synchronized JSONObject variant(JSONObject args, RpcApi.Caller caller, boolean log) throws JSONException, RpcApi.Failure {
        Experiment experiment = find(args);
        String zid = zid(args, caller);
        int variant = experiment.variantOf(zid);
        if (log) {
            exposures.add(zid + " " + experiment.name + " " + variant);
        }
        return new JSONObject().put("experiment", variant);
    }

    /** Name (or "name:variantName") to variant for each experiment asked; 0 for unknown ones. */
    private synchronized JSONObject variants(JSONObject args, RpcApi.Caller caller, boolean withName, boolean log) throws JSONException, RpcApi.Failure {
        String zid = zid(args, caller);
        JSONArray asked = args.optJSONArray("experiments");
        JSONObject data = new JSONObject();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject one = asked.getJSONObject(i);
            String name = one.optString("experimentName");
            Experiment experiment = experiments.get(name);
            int version = one.optInt("experimentVersion", 0);
            if (experiment == null || (version > 0 && version != experiment.version)) {
                data.put(name, 0);
                continue;
            }
            int variant = experiment.variantOf(zid);
            if (log) {
                exposures.add(zid + " " + name + " " + variant);
            }
            data.put(withName ? name + ":" + experiment.variantNames.get(variant) : name, variant);
        }
        return data;
    }

    /** type "0" target, "1" start, "2" last change; no type: the target date. */
    private JSONObject date(JSONObject args, RpcApi.Caller caller) throws JSONException, RpcApi.Failure {
        Experiment experiment = find(args);
        String type = args.optString("type", "0");
        if (!type.matches("[012]")) {
            throw new RpcApi.Failure("core.invalidArgs", "date type " + type);
        }
        return new JSONObject().put("experiment", experiment.dates[Integer.parseInt(type)]);
    }

    private synchronized JSONObject logGoal(JSONObject args, RpcApi.Caller caller) throws JSONException, RpcApi.Failure {
        Experiment experiment = find(args);
        String zid = zid(args, caller);
        if (args.optString("goal", "").isEmpty()) {
            throw new RpcApi.Failure("core.invalidArgs", "goal missing");
        }
        goals.add(zid + " " + experiment.name + " " + args.optString("goal") + " " + args.optString("value", ""));
        return new JSONObject().put("experiment", true);
    }
}
