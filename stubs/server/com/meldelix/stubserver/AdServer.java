/*
 * Call install before anything else: it sets engineUrl first because addData writes that URL into
 * every creative, redirect and reward link, then routes every path under /ads to handle. handle
 * serves /creatives/ and /track for any HTTP method, needs POST with a JSON body for selectAds,
 * reportEvents and userAttributes, and answers any JSONException with a 400. Requests and the
 * test-facing getters share the lists and maps under the instance lock, and the getters return
 * copies of their lists and maps.
 */
package com.meldelix.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad engine, under "/ads" (what the ads SDK's BypassAdRemoteService calls; the app gets
 * {@link #engineUrl()} as its ad engine URL override). It holds slots and their line items as
 * data: the two configuration slots, a banner, an interstitial and a prestitial with image
 * creatives, and an incentivized slot with a rich (MRAID) creative whose page earns a reward
 * and a branded asset (the offer's image and text that the app's game list shows).
 * selectAds picks for each slot asked the line items that pass their frequency cap (counted in
 * the client's storage), their targeting and the installed games; the events reported, the
 * tracking pings and each user's attributes are kept. It serves the creatives itself: plain
 * solid PNG images and the reward page.
 */
public final class AdServer implements StubServer.Module {

    public static final String PATH = "/ads";
    public static final String CONFIG_SLOT = "ZAP_MAD_CONFIGURATION";
    public static final String XPROMO_CONFIG_SLOT = "ZAP_MAD_XPROMO_CONFIGURATION";
    public static final String BANNER_SLOT = "rwf_banner";
    public static final String INTERSTITIAL_SLOT = "rwf_interstitial";
    public static final String PRESTITIAL_SLOT = "rwf_prestitial";
    public static final String INCENTIVIZED_SLOT = "rwf_w2e";

    /** Bit 24 of the 40-char unfulfilled cause: no line item for the slot */
    private static final String UNFILLED_NO_LINE_ITEM = "0000000000000000000000010000000000000000";
    /** Seconds after which a client may ask again for a slot left unfilled */
    private static final int UNFILLED_RETRY_SECONDS = 60;

    private String engineUrl;
    private final Map<String, JSONObject> slots = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> lineItems = new HashMap<>();
    private final JSONObject config = new JSONObject();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<String> trackedImpressions = new ArrayList<>();
    private final List<List<String>> selections = new ArrayList<>();
    private final Map<String, Map<String, String>> attributes = new HashMap<>();
    private int nextImpression = 1;

    @Override
    public void install(StubServer server) {
        engineUrl = server.baseUrl() + PATH;
        try {
            addData();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route(PATH + "/", this::handle);
    }

    /** The engine URL for the app's ad engine override, e.g. "http://127.0.0.1:PORT/ads". */
    public String engineUrl() {
        return engineUrl;
    }

    /** Sets a value of the configuration the config slot hands out (e.g. its refresh interval). */
    public synchronized void setConfigValue(String key, Object value) {
        try {
            config.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The events reported so far, each with the "user" it came from. */
    public synchronized List<JSONObject> events() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** The events of one type (e.g. "impression"). */
    public synchronized List<JSONObject> events(String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : events) {
            if (type.equals(event.optString("type"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** The impression ids whose tracking URL was called. */
    public synchronized List<String> trackedImpressions() {
        return Collections.unmodifiableList(new ArrayList<>(trackedImpressions));
    }

    /** The slots of each selectAds request, in order. */
    public synchronized List<List<String>> selections() {
        return Collections.unmodifiableList(new ArrayList<>(selections));
    }

    /** Takes the line items off a slot, so that it goes unfilled from the next selectAds on. */
    public synchronized void clearLineItems(String slot) {
        lineItems.get(slot).clear();
    }

    /** The attributes kept for a user (see userOf). */
    public synchronized Map<String, String> attributes(String user) {
        Map<String, String> kept = attributes.get(user);
        return kept == null ? Collections.<String, String>emptyMap() : new HashMap<>(kept);
    }

    // ================= data

    private void addData() throws JSONException {
        config.put("madConfiguration.version", "stub-1")
              .put("madConfiguration.refreshInterval", 600)
              .put("interstitialAdFrequency", 100)
              .put("incentivizedPollingInterval", 60);
        addSlot(slot(CONFIG_SLOT, "zacConfiguration", 0, 0));
        addSlot(slot(XPROMO_CONFIG_SLOT, "zacConfiguration", 0, 0));
        addLineItem(XPROMO_CONFIG_SLOT, lineItem(11, null, 0, creative(111, "ZAC_CONFIGURATION", content("html",
                new JSONObject().put("launchMappings", new JSONObject()
                        .put("2001", "com.meldelix.stub.crossword")
                        .put("2002", "com.meldelix.stub.tiles")).toString()))));

        addSlot(slot(BANNER_SLOT, "banner", 50, 320).put("rotationInterval", 30));
        addLineItem(BANNER_SLOT, lineItem(21, "Stub Crossword", 2001, imageCreative(211, "banner.png")));

        addSlot(slot(INTERSTITIAL_SLOT, "interstitial", 480, 320).put("interstitialCloseDelay", 0));
        addLineItem(INTERSTITIAL_SLOT, lineItem(31, "Stub Tiles", 2002, imageCreative(311, "interstitial.png")));

        addSlot(slot(PRESTITIAL_SLOT, "prestitial", 480, 320)
                .put("interstitialCloseDelay", 0).put("prestitialLoadInterval", 600));
        addLineItem(PRESTITIAL_SLOT, lineItem(41, "Stub Tiles", 2002, imageCreative(411, "prestitial.png")));

        addSlot(slot(INCENTIVIZED_SLOT, "watch2earn", 480, 320)
                .put("w2eActivityId", "stub-activity")
                .put("w2eRewards", new JSONArray().put(new JSONObject().put("type", "COINS").put("value", "5")))
                .put("w2eLocalizationMaps", new JSONArray().put(new JSONObject().put("congratsMsg", "You earned 5 coins!")))
                .put("toastDuration", new JSONArray().put(new JSONObject().put("value", 3))));
        JSONObject reward = creative(511, "RICH", content("url", engineUrl + "/creatives/reward.html"));
        // the offer the app shows in its game list: image and text
        reward.getJSONArray("contents").put(content("url", engineUrl + "/creatives/offer.png")
                .put("id", 2).put("class", "brandedAsset").put("text", "Watch an ad and earn 5 coins"));
        // rewarded ads only for clients that can take rewards, at most 3 a day per client
        addLineItem(INCENTIVIZED_SLOT, lineItem(51, null, 0, reward.put("incentivized", true))
                .put("requires", new JSONObject().put("appClient.rewardEnabled", "true"))
                .put("frequencyCap", 3));
    }

    private static JSONObject slot(String name, String type, int height, int width) throws JSONException {
        return new JSONObject().put("name", name).put("type", type).put("height", height).put("width", width);
    }

    private void addSlot(JSONObject slot) {
        slots.put(slot.optString("name"), slot);
        lineItems.put(slot.optString("name"), new ArrayList<JSONObject>());
    }

    private JSONObject addLineItem(String slot, JSONObject lineItem) {
        lineItems.get(slot).add(lineItem);
        return lineItem;
    }

    private static JSONObject lineItem(int id, String targetGameName, long targetGameId, JSONObject creative) throws JSONException {
        JSONObject lineItem = new JSONObject().put("id", id).put("targetGameId", targetGameId)
                .put("creatives", new JSONArray().put(creative));
        if (targetGameName != null) {
            lineItem.put("targetGameName", targetGameName);
        }
        return lineItem;
    }

    private static JSONObject creative(int id, String type, JSONObject content) throws JSONException {
        return new JSONObject().put("id", id).put("type", type).put("contents", new JSONArray().put(content));
    }

    private JSONObject imageCreative(int id, String image) throws JSONException {
        return creative(id, "IMAGE", content("url", engineUrl + "/creatives/" + image))
                .put("redirect", engineUrl + "/creatives/landing.html");
    }

    private static JSONObject content(String payloadType, String payload) throws JSONException {
        return new JSONObject().put("id", 1).put("class", "content").put("payloadType", payloadType).put("payload", payload);
    }

    // ================= requests

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        try {
            if (path.startsWith("/creatives/")) {
                serveCreative(exchange, path.substring("/creatives/".length()));
                return;
            }
            if (path.equals("/track")) {
                String query = exchange.getRequestURI().getRawQuery();
                synchronized (this) {
                    trackedImpressions.add(StubServer.parseForm(query == null ? "" : query).get("impression"));
                }
                StubServer.send(exchange, 200, "text/plain", "");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 405, "text/plain", "POST only");
                return;
            }
            JSONObject request = new JSONObject(StubServer.readBody(exchange));
            JSONObject answer;
            if (path.equals("/selectAds")) {
                answer = selectAds(request);
            } else if (path.equals("/reportEvents")) {
                answer = reportEvents(request);
            } else if (path.equals("/userAttributes")) {
                answer = userAttributes(request);
            } else {
                StubServer.send(exchange, 404, "text/plain", "no such path: " + path);
                return;
            }
            StubServer.send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "text/plain", "bad request: " + e.getMessage());
        }
    }

    /** The user a request comes from: the app network id, else the game id, else "anonymous". */
    static String userOf(JSONObject request) {
        JSONObject context = request.optJSONObject("context");
        if (context == null) {
            return "anonymous";
        }
        String user = context.optString("alternateUserId.appNetworkUserId", "");
        if (user.isEmpty()) {
            user = context.optString("alternateUserId.gwfId", "");
        }
        return user.isEmpty() ? "anonymous" : user;
    }

    private synchronized JSONObject selectAds(JSONObject request) throws JSONException {
        JSONArray asked = request.getJSONArray("slots");
        JSONObject context = request.optJSONObject("context");
        JSONObject storage = request.optJSONObject("clientStorage");
        JSONArray installed = request.optJSONArray("installedApps");
        int max = request.optInt("maxLineItems", 1);
        JSONObject increments = new JSONObject();

        List<String> names = new ArrayList<>();
        JSONArray answered = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            String name = asked.getString(i);
            names.add(name);
            JSONObject slot = slots.get(name);
            JSONObject answer = new JSONObject(slot == null ? new JSONObject().put("name", name).toString() : slot.toString());
            JSONArray chosen = new JSONArray();
            if (name.equals(CONFIG_SLOT)) {
                chosen.put(lineItem(1, null, 0, creative(101, "ZAC_CONFIGURATION", content("html", config.toString())))
                        .put("impressionId", "config-" + nextImpression++));
            } else if (slot != null) {
                for (JSONObject item : lineItems.get(name)) {
                    // Math.max makes a maxLineItems of 0 or below still allow one line item, so
                    // such a request for the banner slot still gets line item 21 if it is
                    // eligible.
                    if (chosen.length() < Math.max(max, 1) && eligible(item, context, storage, installed)) {
                        chosen.put(serve(item, answer, increments));
                    }
                }
            }
            answer.put("lineItems", chosen);
            if (chosen.length() == 0) {
                answer.put("unfulfilledCause", UNFILLED_NO_LINE_ITEM).put("nextAvailabilityCheck", UNFILLED_RETRY_SECONDS);
            }
            answered.put(answer);
        }
        selections.add(names);
        return new JSONObject().put("slots", answered)
                .put("clientStorage", new JSONObject().put("incrBy", increments));
    }

    private static boolean eligible(JSONObject item, JSONObject context, JSONObject storage, JSONArray installed) throws JSONException {
        JSONObject requires = item.optJSONObject("requires");
        if (requires != null) {
            for (java.util.Iterator<String> keys = requires.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (context == null || !requires.getString(key).equals(context.optString(key, null))) {
                    return false;
                }
            }
        }
        int cap = item.optInt("frequencyCap", 0);
        // With cap 3 for line item 51, a clientStorage holding "served.51": 3 drops it, and the
        // slot goes unfilled. Each serve instead asks the client, through incrBy, to add 1 to that
        // count for 86400 seconds.
        if (cap > 0 && storage != null && storage.optInt("served." + item.getInt("id"), 0) >= cap) {
            return false;
        }
        long game = item.optLong("targetGameId", 0);
        // The banner targets game 2001, so a request whose installedApps holds 2001 gets the
        // banner slot back unfilled, with UNFILLED_NO_LINE_ITEM.
        if (game != 0 && installed != null) {
            for (int i = 0; i < installed.length(); i++) {
                if (installed.optLong(i) == game) {
                    return false; // no promotion of a game the user has
                }
            }
        }
        return true;
    }

    /** A copy of the line item for one impression: its id, tracking URL, reward claim, cap count. */
    private JSONObject serve(JSONObject item, JSONObject slotAnswer, JSONObject increments) throws JSONException {
        String impressionId = "imp-" + nextImpression++;
        JSONObject served = new JSONObject(item.toString()).put("impressionId", impressionId);
        served.remove("requires");
        served.remove("frequencyCap");
        JSONObject creative = served.getJSONArray("creatives").getJSONObject(0);
        creative.put("trackingURLs", new JSONArray().put(engineUrl + "/track?impression=" + impressionId));
        if ("watch2earn".equals(slotAnswer.optString("type")) || creative.optBoolean("incentivized")) {
            String claim = "claim:" + slotAnswer.optString("name") + ":" + impressionId;
            String payload = new JSONObject().put("lineItemId", item.getInt("id")).put("impressionId", impressionId).toString();
            slotAnswer.put("w2eRewardClaim", claim).put("w2eRewardClaimSignature", sha256(claim))
                      .put("w2eProviderPayload", payload).put("w2eProviderPayloadSignature", sha256(payload));
        }
        if (item.optInt("frequencyCap", 0) > 0) {
            increments.put("served." + item.getInt("id"), new JSONObject().put("value", 1).put("expiration", 24 * 60 * 60));
        }
        return served;
    }

    private synchronized JSONObject reportEvents(JSONObject request) throws JSONException {
        JSONArray sent = request.getJSONArray("events");
        String user = userOf(request);
        for (int i = 0; i < sent.length(); i++) {
            JSONObject event = sent.getJSONObject(i);
            if (event.optString("type").isEmpty()) {
                throw new JSONException("event without type: " + event);
            }
            events.add(new JSONObject(event.toString()).put("user", user));
        }
        return new JSONObject().put("received", sent.length());
    }

    private synchronized JSONObject userAttributes(JSONObject request) throws JSONException {
        Map<String, String> kept = attributes.get(userOf(request));
        if (kept == null) {
            kept = new HashMap<>();
            attributes.put(userOf(request), kept);
        }
        JSONObject set = request.optJSONObject("set");
        if (set != null) {
            for (java.util.Iterator<String> keys = set.keys(); keys.hasNext(); ) {
                String key = keys.next();
                kept.put(key, set.getString(key));
            }
        }
        JSONObject answer = new JSONObject();
        if (request.optBoolean("all")) {
            for (Map.Entry<String, String> entry : kept.entrySet()) {
                answer.put(entry.getKey(), entry.getValue());
            }
        } else {
            JSONArray keys = request.optJSONArray("keys");
            for (int i = 0; keys != null && i < keys.length(); i++) {
                String value = kept.get(keys.getString(i));
                if (value != null) {
                    answer.put(keys.getString(i), value);
                }
            }
        }
        return new JSONObject().put("attributes", answer);
    }

    // ================= creatives

    private void serveCreative(HttpExchange exchange, String name) throws IOException {
        if (name.endsWith(".png")) {
            boolean banner = name.startsWith("banner");
            // the offer image heads a row of the game list; the others fill their ad's screen
            byte[] png = solidPng(320, banner ? 50 : name.startsWith("offer") ? 80 : 480, banner ? 0x1E88E5 : 0x43A047);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        } else if (name.equals("reward.html")) {
            StubServer.send(exchange, 200, "text/html",
                    "<html><head><script src=\"mraid.js\"></script><script src=\"mraid_ext.js\"></script></head>\n"
                    + "<body style=\"margin:0; background-color:#0D47A1; color:#FFFFFF; text-align:center; font-family:sans-serif;\">\n"
                    + "<p style=\"margin-top:40%;\">Try Stub Tiles and earn 5 coins.</p>\n"
                    + "<button onclick=\"mraid.reward(); mraid.close();\">Claim my coins</button>\n"
                    + "</body></html>\n");
        } else if (name.equals("landing.html")) {
            StubServer.send(exchange, 200, "text/html", "<html><body>Stub game page</body></html>\n");
        } else {
            StubServer.send(exchange, 404, "text/plain", "no such creative: " + name);
        }
    }

    /** A PNG of one RGB colour. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflate.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    deflate.write(rgb >> 16);
                    deflate.write(rgb >> 8);
                    deflate.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
