/*
 * Serves an in-memory economy under PATH: handle parses the query and JSON body, then, holding
 * this object and the GameServer module, pulls the game server's coins into players keyed
 * 18:<snuid> that it knows, routes by method and path in answer, and pushes coin changes back.
 * Apart from track, requests need a non-empty token header, and players named by snid and snuid
 * are made on first sight. Grants and costs go through apply, which refuses with 403 any change
 * that leaves a balance or quantity below zero, records it for revert, and signs it with
 * HMAC-SHA256 under receiptKey. A Refusal becomes its status with a message object, and a
 * JSONException becomes a 400.
 */
package com.meldelix.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The economy server that the SDK's RemoteService calls, at {@link #PATH} (the app's economy API
 * URL is {@code baseUrl() + PATH}). It holds the game's currencies (coins, gems), goods and a small
 * catalog (a hat for coins, a gem pack for real money, a reward for a rewarded ad, a boost for
 * coins), a coupon, and per player (by the X-Economy-Snid and -Snuid headers, else -Zid) the
 * balances, inventory, custom attributes, messages, prepared incentives and the transactions
 * applied. Player data is signed, and the client's receipts checked, with HMAC-SHA256 under the
 * game's client receipt key ({@link #setReceiptKey}), as the SDK expects. A player of the game's own
 * network (snid 18) whose snuid is a user of the {@link GameServer} keeps one coin balance with it,
 * the game server's.
 */
public final class EconomyBackend implements StubServer.Module {

    public static final String PATH = "/economy/v2/";
    public static final String DEFAULT_RECEIPT_KEY = "economy-stand-in-receipt-key";

    static final String[] CURRENCIES = {"coins", "gems"};
    private static final String[][] CURRENCY_NAMES = {{"Coin", "Coins"}, {"Gem", "Gems"}};
    /** A new player starts with these balances, in the order of CURRENCIES. */
    private static final long[] STARTING_BALANCES = {150, 0};
    private static final String CATALOG_TIMESTAMP = "2015-03-01T00:00:00Z";
    private static final String GOODS_TIMESTAMP = "2015-03-01T00:00:00Z";

    /** A player's account as the server keeps it. */
    static final class Player {
        final String zid;
        int track = 1;
        int checkpoint = -1;
        final long[] balances = STARTING_BALANCES.clone();
        final Map<String, Integer> inventory = new TreeMap<>();
        final Map<String, Date> expiries = new TreeMap<>();
        final Map<String, Map<String, String>> attributes = new TreeMap<>();
        final Map<String, JSONObject> messages = new LinkedHashMap<>();
        final Set<String> preparedIncentives = new HashSet<>();
        final Set<String> usedCoupons = new HashSet<>();
        final List<Applied> applied = new ArrayList<>();

        Player(String zid) {
            this.zid = zid;
        }
    }

    /** A transaction applied to a player: its answer and what it changed, for reverting. */
    static final class Applied {
        final String id;
        final int track;
        final int checkpoint;
        final long[] currencies;
        final Map<String, long[]> goods; // code -> {quantity, seconds}
        final JSONObject answer;

        Applied(String id, int track, int checkpoint, long[] currencies, Map<String, long[]> goods, JSONObject answer) {
            this.id = id;
            this.track = track;
            this.checkpoint = checkpoint;
            this.currencies = currencies;
            this.goods = goods;
            this.answer = answer;
        }
    }

    /** A request the server refuses: answered with the status and {"message", "code"?, "error_reason"?}. */
    static final class Refusal extends Exception {
        final int status;
        final String code;
        final String reason;

        Refusal(int status, String message, String code, String reason) {
            super(message);
            this.status = status;
            this.code = code;
            this.reason = reason;
        }

        Refusal(int status, String message) {
            this(status, message, null, null);
        }
    }

    private final JSONArray goods = new JSONArray();
    private final JSONArray items = new JSONArray();
    private final JSONArray categories = new JSONArray();
    private final Map<String, long[]> coupons = new HashMap<>(); // code -> currency grants
    private final Map<String, Player> players = new HashMap<>();
    private final Set<String> usedIapTransactions = new HashSet<>();
    private final Set<String> usedAdReceipts = new HashSet<>();
    private final Map<String, Integer> counters = new TreeMap<>();
    private final List<JSONObject> trackCounts = new ArrayList<>();
    private String receiptKey = DEFAULT_RECEIPT_KEY;
    private long lastZid = 520000;
    private int lastMessage = 0;
    private StubServer server;

    public EconomyBackend() {
        try {
            goods.put(good("hat", "Party Hat", true, "Avatar"));
            goods.put(good("boost", "Speed Boost", false, "Boost"));
            categories.put(new JSONObject().put("code", "avatars").put("name", "Avatars").put("description", "Hats and looks"));
            categories.put(new JSONObject().put("code", "gems").put("name", "Gems").put("description", "Gem packs"));
            categories.put(new JSONObject().put("code", "rewards").put("name", "Rewards").put("description", "Rewards for ads"));
            items.put(item("hat", "hat_coins", "purchasable", "avatars", "Party Hat")
                    .put("virtual_prices", new JSONArray().put(price("coins", 100)))
                    .put("good_adjustments", new JSONArray().put(new JSONObject().put("hat", 1))));
            items.put(item("boost", "boost_coins", "purchasable", "avatars", "Speed Boost")
                    .put("virtual_prices", new JSONArray().put(price("coins", 40)))
                    .put("good_adjustments", new JSONArray().put(new JSONObject().put("boost", 1))));
            items.put(item("gems_small", "gems_10", "purchasable", "gems", "10 Gems")
                    .put("real_price", price("USD", 0.99)).put("localized_real_price", price("USD", 0.99))
                    .put("virtual_currency_adjustments", new JSONArray().put(0).put(10)));
            items.put(item("ad_reward", "ad_reward_coins", "reward", "rewards", "Coins for watching")
                    .put("virtual_currency_adjustments", new JSONArray().put(25).put(0))
                    .put("x_data", new JSONObject().put("ad_provider", "zade").put("ad_slot", "incentivized")));
            // the reward of the game's rewarded ad slot (the 5 coins its ad offers)
            items.put(item("w2e_reward", "w2e_reward_coins", "reward", "rewards", "Coins for a rewarded ad")
                    .put("virtual_currency_adjustments", new JSONArray().put(5).put(0))
                    .put("x_data", new JSONObject().put("ad_provider", "zade").put("ad_slot", AdServer.INCENTIVIZED_SLOT)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        coupons.put("WELCOME50", new long[] {50, 0});
    }

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.route(PATH, this::handle);
    }

    /** Sets the game's client receipt key (the one the app initializes the economy with). */
    public synchronized void setReceiptKey(String key) {
        receiptKey = key;
    }

    // what tests and the launcher read

    public synchronized long balance(String snid, String snuid, String currency) {
        shareCoins(true);
        Player player = players.get(snid + ":" + snuid);
        return player == null ? -1 : player.balances[ordinal(currency)];
    }

    public synchronized int quantity(String snid, String snuid, String good) {
        Player player = players.get(snid + ":" + snuid);
        Integer quantity = player == null ? null : player.inventory.get(good);
        return quantity == null ? 0 : quantity;
    }

    public synchronized Map<String, String> attributes(String snid, String snuid, String blobKey) {
        Player player = players.get(snid + ":" + snuid);
        Map<String, String> attributes = player == null ? null : player.attributes.get(blobKey);
        return attributes == null ? new HashMap<>() : new HashMap<>(attributes);
    }

    public synchronized Map<String, Integer> counters() {
        return new TreeMap<>(counters);
    }

    /** Leaves a gift of coins for the player from another one; the coins are granted at once. */
    public synchronized String giftCoins(String snid, String snuid, String fromZid, long coins, String text) throws JSONException {
        Player player = player(snid + ":" + snuid);
        shareCoins(true);
        player.balances[0] += coins;
        shareCoins(false);
        String code = "msg-" + (++lastMessage);
        player.messages.put(code, new JSONObject().put("type", "gift").put("title", "A gift").put("message", text)
                .put("date", iso(new Date())).put("sending_player_snid", Integer.parseInt(snid)).put("sending_player_zid", fromZid)
                .put("currency_adjustments", new JSONArray().put(coins).put(0)).put("good_adjustments", new JSONArray()));
        return code;
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        String method = exchange.getRequestMethod();
        int status = 200;
        JSONObject answer;
        try {
            Map<String, String> query = StubServer.parseForm(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
            String body = StubServer.readBody(exchange);
            JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            synchronized (this) {
                synchronized (server.module(GameServer.class)) {
                    shareCoins(true);
                    try {
                        answer = answer(method, path, query, json, exchange);
                    } finally {
                        shareCoins(false);
                    }
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = new JSONObject();
            try {
                answer.put("message", refusal.getMessage()).put("code", refusal.code).put("error_reason", refusal.reason);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("message", "bad request: " + e.getMessage());
            } catch (JSONException e2) {
                throw new IllegalStateException(e2);
            }
        }
        StubServer.send(exchange, status, "application/json", answer.toString());
    }

    private synchronized JSONObject answer(String method, String path, Map<String, String> query, JSONObject body, HttpExchange exchange)
            throws JSONException, Refusal {
        if ("track".equals(path)) {
            trackCounts.add(body);
            return new JSONObject();
        }
        Player player = caller(exchange);
        if ("GET".equals(method)) {
            switch (path) {
                case "startup":
                    return catalog(currencyAndGoods(new JSONObject().put("virtual_currency_config", currencyConfig())))
                            .put("player", player(player)).put("serverTime", iso(new Date()));
                case "catalog":
                    return catalog(new JSONObject());
                case "currencies_and_goods":
                    return currencyAndGoods(currencyConfig());
                case "player":
                    return new JSONObject().put("player", player(player));
                case "custom_attributes":
                    return new JSONObject().put("custom_attributes", attributes(player, query.get("blobKey")));
                default:
                    throw new Refusal(404, "no such path: " + path);
            }
        }
        if (!"POST".equals(method)) {
            throw new Refusal(405, method + " not allowed");
        }
        if (path.startsWith("player_messages/") && path.endsWith("/acknowledge")) {
            String code = path.substring("player_messages/".length(), path.length() - "/acknowledge".length());
            if (player.messages.remove(code) == null) {
                throw new Refusal(404, "no message " + code);
            }
            return new JSONObject();
        }
        switch (path) {
            case "virtual_transactions":
                return virtualTransaction(player, body);
            case "iap/screen":
                return new JSONObject().put("rejected", findItem(body) == null || !body.has("unit_price_amount"));
            case "iap/transactions":
                return iapTransaction(player, body);
            case "incentives/prepare":
                return prepareIncentive(player, body);
            case "incentives/apply":
                return applyIncentive(player, body);
            case "transactions/revert":
                return revert(player, body);
            case "custom_attributes":
                return storeAttributes(player, body);
            case "counters":
                return addCounters(body);
            default:
                throw new Refusal(404, "no such path: " + path);
        }
    }

    /** The calling player: a token is needed, and snid and snuid (or a known zid) name the player. */
    private Player caller(HttpExchange exchange) throws Refusal {
        String token = exchange.getRequestHeaders().getFirst("X-Economy-Token");
        String snid = exchange.getRequestHeaders().getFirst("X-Economy-Snid");
        String snuid = exchange.getRequestHeaders().getFirst("X-Economy-Snuid");
        String zid = exchange.getRequestHeaders().getFirst("X-Economy-Zid");
        if (token == null || token.isEmpty()) {
            throw new Refusal(401, "no token");
        }
        if (snid != null && snuid != null) {
            return player(snid + ":" + snuid);
        }
        for (Player player : players.values()) {
            if (player.zid.equals(zid)) {
                return player;
            }
        }
        throw new Refusal(401, "unknown player");
    }

    private Player player(String key) {
        Player player = players.get(key);
        if (player == null) {
            player = new Player(Long.toString(++lastZid));
            players.put(key, player);
            shareCoins(key, player, true);
        }
        return player;
    }

    /**
     * Takes the coins of the players who are game server users from the game server (in), or
     * gives their balances back to it.
     */
    private void shareCoins(boolean in) {
        for (Map.Entry<String, Player> player : players.entrySet()) {
            shareCoins(player.getKey(), player.getValue(), in);
        }
    }

    private void shareCoins(String key, Player player, boolean in) {
        GameServer games = server.module(GameServer.class);
        long userId = key.matches("18:\\d{1,18}") ? Long.parseLong(key.substring(3)) : 0;
        long coins = userId == 0 ? -1 : games.coins(userId);
        if (coins >= 0 && in) {
            player.balances[0] = coins;
        } else if (coins >= 0) {
            games.grantCoins(userId, player.balances[0] - coins);
        }
    }

    // reads

    private JSONObject currencyConfig() throws JSONException {
        JSONArray codes = new JSONArray();
        JSONArray singular = new JSONArray();
        JSONArray plural = new JSONArray();
        for (int i = 0; i < CURRENCIES.length; i++) {
            codes.put(CURRENCIES[i]);
            singular.put(CURRENCY_NAMES[i][0]);
            plural.put(CURRENCY_NAMES[i][1]);
        }
        return new JSONObject().put("codes", codes).put("singular_names", singular).put("plural_names", plural)
                .put("number_of_virtual_currencies", CURRENCIES.length);
    }

    private JSONObject currencyAndGoods(JSONObject into) throws JSONException {
        return into.put("goods", goods).put("last_goods_timestamp", GOODS_TIMESTAMP);
    }

    private JSONObject catalog(JSONObject into) throws JSONException {
        return into.put("items", items).put("categories", categories).put("campaigns", new JSONArray())
                .put("experiments", new JSONArray()).put("last_items_timestamp", CATALOG_TIMESTAMP);
    }

    /** The player as the SDK parses it, with its signatures. */
    private JSONObject player(Player player) throws JSONException {
        JSONArray balance = new JSONArray();
        StringBuilder balanceText = new StringBuilder();
        for (int i = 0; i < player.balances.length; i++) {
            balance.put(player.balances[i]);
            balanceText.append(i == 0 ? "" : ",").append(player.balances[i]);
        }
        JSONObject inventory = new JSONObject();
        StringBuilder inventoryText = new StringBuilder();
        for (Map.Entry<String, Integer> good : player.inventory.entrySet()) {
            inventory.put(good.getKey(), (int) good.getValue());
            inventoryText.append(inventoryText.length() == 0 ? "" : ",").append(good.getKey()).append(',').append(good.getValue());
        }
        JSONObject expiries = new JSONObject();
        StringBuilder expiriesText = new StringBuilder();
        for (Map.Entry<String, Date> expiry : player.expiries.entrySet()) {
            expiries.put(expiry.getKey(), iso(expiry.getValue()));
            expiriesText.append(expiriesText.length() == 0 ? "" : ",").append(expiry.getKey()).append(',').append(iso(expiry.getValue()));
        }
        JSONObject messages = new JSONObject();
        for (Map.Entry<String, JSONObject> message : player.messages.entrySet()) {
            messages.put(message.getKey(), message.getValue());
        }
        return new JSONObject().put("zid", player.zid).put("track", player.track)
                .put("balance", balance).put("balance_signature", sign(balanceText.toString()))
                .put("inventory", inventory).put("inventory_signature", sign(inventoryText.toString()))
                .put("inventory_expiries", expiries).put("inventory_expiries_signature", sign(expiriesText.toString()))
                .put("active_cohorts", new JSONObject().put("spender", player.usedCoupons.isEmpty() ? "no" : "yes"))
                .put("player_messages", messages);
    }

    private JSONObject attributes(Player player, String blobKey) throws JSONException {
        JSONObject answer = new JSONObject();
        for (Map.Entry<String, Map<String, String>> namespace : player.attributes.entrySet()) {
            if (blobKey == null || blobKey.equals(namespace.getKey())) {
                answer.put(namespace.getKey(), new JSONObject(namespace.getValue()));
            }
        }
        return answer;
    }

    // writes

    private JSONObject storeAttributes(Player player, JSONObject body) throws JSONException {
        JSONObject stored = new JSONObject();
        for (Iterator<String> namespaces = body.keys(); namespaces.hasNext();) {
            String namespace = namespaces.next();
            JSONObject values = body.getJSONObject(namespace);
            Map<String, String> attributes = player.attributes.computeIfAbsent(namespace, k -> new TreeMap<>());
            for (Iterator<String> names = values.keys(); names.hasNext();) {
                String name = names.next();
                attributes.put(name, values.getString(name));
            }
            stored.put(namespace, new JSONObject(attributes));
        }
        return new JSONObject().put("custom_attributes", stored);
    }

    private JSONObject addCounters(JSONObject body) throws JSONException {
        for (Iterator<String> names = body.keys(); names.hasNext();) {
            String name = names.next();
            JSONObject days = body.getJSONObject(name);
            for (Iterator<String> d = days.keys(); d.hasNext();) {
                counters.merge(name, days.getInt(d.next()), Integer::sum);
            }
        }
        return new JSONObject();
    }

    /**
     * A coupon to redeem, a purchase of a catalog item (checked against the catalog and paid in
     * the currency named by virtual_currency_price_ordinal), or a list of adjustments. The receipt
     * must be the HMAC the SDK computes; a transaction seen before gets its first answer again.
     */
    private JSONObject virtualTransaction(Player player, JSONObject body) throws JSONException, Refusal {
        String id = body.getString("transaction_identifier");
        for (Applied applied : player.applied) {
            if (applied.id.equals(id)) {
                return applied.answer;
            }
        }
        String occurredAt = body.optString("occurred_at");
        long[] currencies = new long[CURRENCIES.length];
        Map<String, long[]> goodChanges = new LinkedHashMap<>();
        String reason;
        if (body.has("coupon_code")) {
            String code = body.getString("coupon_code");
            long[] grant = coupons.get(code);
            if (grant == null) {
                throw new Refusal(404, "unknown coupon " + code, null, "COUPON_CODE_INVALID");
            }
            if (!player.usedCoupons.add(code)) {
                throw new Refusal(409, "coupon already used", null, "COUPON_CODE_USED_BY_PLAYER");
            }
            currencies = grant.clone();
            reason = "coupon";
        } else if (body.has("processor_sku")) {
            checkReceipt(body, id + "---" + occurredAt + "---" + body.getString("processor_sku"));
            JSONObject item = findItem(body);
            if (item == null) {
                throw new Refusal(403, "unknown item " + body.getString("processor_sku"));
            }
            int quantity = body.optInt("quantity", 1);
            addItemGrants(item, quantity, currencies, goodChanges);
            if (body.has("virtual_currency_price_ordinal")) {
                int ordinal = body.getInt("virtual_currency_price_ordinal");
                JSONObject price = findPrice(item, CURRENCIES[ordinal]);
                if (price == null) {
                    throw new Refusal(403, "item not sold for " + CURRENCIES[ordinal]);
                }
                currencies[ordinal] -= (long) price.getDouble("amount") * quantity;
            } else if (item.has("virtual_prices") && !"true".equals(body.optString("free"))) {
                throw new Refusal(403, "no price given");
            }
            reason = item.getString("stereotype");
        } else {
            JSONArray currencyAdjustments = body.optJSONArray("virtual_currency_adjustments");
            StringBuilder receipt = new StringBuilder();
            for (int i = 0; currencyAdjustments != null && i < currencyAdjustments.length() && i < CURRENCIES.length; i++) {
                currencies[i] = currencyAdjustments.getLong(i);
                receipt.append(i == 0 ? "" : ",").append(currencyAdjustments.get(i));
            }
            receipt.append("---");
            JSONArray goodAdjustments = body.optJSONArray("good_adjustments");
            for (int i = 0; goodAdjustments != null && i < goodAdjustments.length(); i++) {
                JSONObject adjustment = goodAdjustments.getJSONObject(i);
                String code = adjustment.keys().next();
                JSONObject detail = adjustment.getJSONObject(code);
                long quantity = detail.getLong("qty");
                long seconds = detail.optLong("expiry_seconds", 0);
                goodChanges.put(code, new long[] {quantity, seconds});
                receipt.append(i == 0 ? "" : ",").append(code).append(',').append(seconds > 0 ? seconds : quantity);
            }
            checkReceipt(body, id + "---" + occurredAt + "---" + receipt);
            reason = body.optString("reason", "general");
        }
        String receiverZid = body.optString("receiver_zid", null);
        if (receiverZid != null) {
            giveToReceiver(player, receiverZid, currencies, goodChanges);
        }
        int checkpoint = body.optInt("checkpoint", -1);
        JSONObject transaction = apply(player, id, checkpoint, currencies, goodChanges)
                .put("occurred_at", occurredAt).put("reason", reason);
        JSONObject answer = new JSONObject().put("player", player(player)).put("virtual_transaction", transaction);
        player.applied.get(player.applied.size() - 1).answer.put("player", answer.get("player")).put("virtual_transaction", transaction);
        if (checkpoint >= 0) {
            player.checkpoint = Math.max(player.checkpoint, checkpoint);
        }
        return answer;
    }

    /** A gift or transfer: the grants go to the receiver (with a message), the sender keeps only the costs. */
    private void giveToReceiver(Player sender, String receiverZid, long[] currencies, Map<String, long[]> goodChanges) throws JSONException {
        Player receiver = null;
        for (Player player : players.values()) {
            if (player.zid.equals(receiverZid)) {
                receiver = player;
            }
        }
        JSONArray given = new JSONArray();
        for (int i = 0; i < currencies.length; i++) {
            long grant = Math.max(0, currencies[i]);
            given.put(grant);
            currencies[i] -= grant;
            if (receiver != null) {
                receiver.balances[i] += grant;
            }
        }
        JSONArray givenGoods = new JSONArray();
        for (Iterator<Map.Entry<String, long[]>> it = goodChanges.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, long[]> change = it.next();
            if (change.getValue()[0] > 0) {
                givenGoods.put(new JSONObject().put(change.getKey(), change.getValue()[0]));
                if (receiver != null) {
                    receiver.inventory.merge(change.getKey(), (int) change.getValue()[0], Integer::sum);
                }
                it.remove();
            }
        }
        if (receiver != null) {
            receiver.messages.put("msg-" + (++lastMessage), new JSONObject().put("type", "gift").put("title", "A gift")
                    .put("message", "A friend sent you a gift").put("date", iso(new Date())).put("sending_player_zid", sender.zid)
                    .put("currency_adjustments", given).put("good_adjustments", givenGoods));
        }
    }

    /** A store purchase: the receipt must carry data and the store's transaction may be used once. */
    private JSONObject iapTransaction(Player player, JSONObject body) throws JSONException, Refusal {
        String id = body.optString("transaction_identifier", "");
        if (id.isEmpty() || body.optString("receipt_data", "").isEmpty()) {
            throw new Refusal(403, "receipt missing");
        }
        if (!usedIapTransactions.add(id)) {
            throw new Refusal(403, "receipt already used");
        }
        JSONObject item = findItem(body);
        if (item == null || !item.has("real_price")) {
            throw new Refusal(403, "not a real money item: " + body.optString("processor_sku"));
        }
        long[] currencies = new long[CURRENCIES.length];
        Map<String, long[]> goodChanges = new LinkedHashMap<>();
        addItemGrants(item, body.optInt("quantity", 1), currencies, goodChanges);
        JSONObject transaction = apply(player, id, -1, currencies, goodChanges);
        transaction.put("economy_digest", sign(id + "---" + body.optString("receipt_data")));
        return new JSONObject().put("transaction", transaction).put("player", player(player));
    }

    private JSONObject prepareIncentive(Player player, JSONObject body) throws JSONException {
        JSONObject item = findItem(body);
        boolean prepared = item != null && "reward".equals(item.getString("stereotype"));
        if (prepared) {
            player.preparedIncentives.add(item.getString("processor_sku"));
        }
        return new JSONObject().put("prepared", prepared);
    }

    /**
     * Grants a reward item once it is prepared, or when the x_data carries an ad network's receipt
     * not used before.
     */
    private JSONObject applyIncentive(Player player, JSONObject body) throws JSONException, Refusal {
        JSONObject item = findItem(body);
        if (item == null || !"reward".equals(item.getString("stereotype"))) {
            throw new Refusal(422, "not a reward item: " + body.optString("processor_sku"));
        }
        JSONObject xData = body.optJSONObject("x_data");
        String adReceipt = xData == null ? null : xData.optString("ad_receipt", null);
        boolean prepared = player.preparedIncentives.remove(item.getString("processor_sku"));
        if (!prepared && (adReceipt == null || !usedAdReceipts.add(adReceipt))) {
            throw new Refusal(428, "incentive not prepared");
        }
        long[] currencies = new long[CURRENCIES.length];
        Map<String, long[]> goodChanges = new LinkedHashMap<>();
        addItemGrants(item, 1, currencies, goodChanges);
        apply(player, "incentive-" + player.applied.size(), -1, currencies, goodChanges);
        return new JSONObject().put("player", player(player));
    }

    /**
     * Undoes the player's transactions after the checkpoint on the track, and starts a new track.
     */
    private JSONObject revert(Player player, JSONObject body) throws JSONException, Refusal {
        int track = body.getInt("track");
        int checkpoint = body.getInt("checkpoint");
        if (track != player.track || checkpoint > player.checkpoint && player.checkpoint >= 0) {
            throw new Refusal(409, "track or checkpoint not known", "INVALID_TRACK_CHECKPOINT", null);
        }
        for (int i = player.applied.size() - 1; i >= 0; i--) {
            Applied applied = player.applied.get(i);
            if (applied.track == track && applied.checkpoint > checkpoint) {
                for (int c = 0; c < applied.currencies.length; c++) {
                    player.balances[c] -= applied.currencies[c];
                }
                for (Map.Entry<String, long[]> good : applied.goods.entrySet()) {
                    player.inventory.merge(good.getKey(), (int) -good.getValue()[0], Integer::sum);
                }
                player.applied.remove(i);
            }
        }
        player.track++;
        player.checkpoint = checkpoint;
        return new JSONObject().put("player", player(player));
    }

    // helpers

    /**
     * Applies the changes if no balance or quantity goes below zero (else refuses with 403), and
     * answers them as the SDK reads a transaction, with its verification signature.
     */
    private JSONObject apply(Player player, String id, int checkpoint, long[] currencies, Map<String, long[]> goodChanges)
            throws JSONException, Refusal {
        for (int i = 0; i < currencies.length; i++) {
            if (player.balances[i] + currencies[i] < 0) {
                throw new Refusal(403, "insufficient " + CURRENCIES[i]);
            }
        }
        for (Map.Entry<String, long[]> change : goodChanges.entrySet()) {
            Integer held = player.inventory.get(change.getKey());
            if ((held == null ? 0 : held) + change.getValue()[0] < 0) {
                throw new Refusal(403, "insufficient " + change.getKey());
            }
        }
        JSONArray currencyJson = new JSONArray();
        StringBuilder receipt = new StringBuilder(id).append("---");
        for (int i = 0; i < currencies.length; i++) {
            player.balances[i] += currencies[i];
            currencyJson.put(currencies[i]);
            receipt.append(i == 0 ? "" : ",").append(currencies[i]);
        }
        receipt.append("---");
        JSONArray goodJson = new JSONArray();
        JSONArray expiryJson = new JSONArray();
        boolean first = true;
        for (Map.Entry<String, long[]> change : goodChanges.entrySet()) {
            String code = change.getKey();
            long quantity = change.getValue()[0];
            long seconds = change.getValue()[1];
            int held = player.inventory.getOrDefault(code, 0) + (int) quantity;
            if (held == 0) {
                player.inventory.remove(code);
            } else {
                player.inventory.put(code, held);
            }
            if (seconds > 0 && quantity > 0) {
                Date expiry = player.expiries.get(code);
                long from = Math.max(System.currentTimeMillis() / 1000 * 1000, expiry == null ? 0 : expiry.getTime());
                player.expiries.put(code, new Date(from + seconds * 1000));
                expiryJson.put(new JSONObject().put(code, seconds));
            }
            goodJson.put(new JSONObject().put(code, quantity));
            receipt.append(first ? "" : ",").append(code).append(',').append(seconds > 0 ? seconds : quantity);
            first = false;
        }
        JSONObject transaction = new JSONObject().put("transaction_identifier", id).put("virtual_currency_adjustments", currencyJson)
                .put("good_adjustments", goodJson).put("good_adjustment_expiries", expiryJson)
                .put("transaction_verification_signature", sign(receipt.toString()));
        player.applied.add(new Applied(id, player.track, checkpoint, currencies.clone(), new LinkedHashMap<>(goodChanges), new JSONObject()));
        return transaction;
    }

    private void addItemGrants(JSONObject item, int quantity, long[] currencies, Map<String, long[]> goodChanges) throws JSONException {
        JSONArray currencyGrants = item.optJSONArray("virtual_currency_adjustments");
        for (int i = 0; currencyGrants != null && i < currencyGrants.length(); i++) {
            currencies[i] += currencyGrants.getLong(i) * quantity;
        }
        JSONArray goodGrants = item.optJSONArray("good_adjustments");
        for (int i = 0; goodGrants != null && i < goodGrants.length(); i++) {
            JSONObject grant = goodGrants.getJSONObject(i);
            for (Iterator<String> codes = grant.keys(); codes.hasNext();) {
                String code = codes.next();
                goodChanges.put(code, new long[] {grant.getLong(code) * quantity, 0});
            }
        }
    }

    private void checkReceipt(JSONObject body, String receipt) throws Refusal {
        if (!sign(receipt).equalsIgnoreCase(body.optString("virtual_transaction_receipt"))) {
            throw new Refusal(403, "receipt does not match the transaction");
        }
    }

    /** The catalog item with the body's processor_sku (and variant_code, if one is given). */
    private JSONObject findItem(JSONObject body) throws JSONException {
        String sku = body.optString("processor_sku", "");
        String variant = body.optString("variant_code", "");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (sku.equals(item.getString("processor_sku")) && (variant.isEmpty() || variant.equals(item.optString("variant_code", "")))) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject findPrice(JSONObject item, String currency) throws JSONException {
        JSONArray prices = item.optJSONArray("virtual_prices");
        for (int i = 0; prices != null && i < prices.length(); i++) {
            if (currency.equals(prices.getJSONObject(i).getString("currency_code"))) {
                return prices.getJSONObject(i);
            }
        }
        return null;
    }

    private static int ordinal(String currency) {
        for (int i = 0; i < CURRENCIES.length; i++) {
            if (CURRENCIES[i].equals(currency)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no currency " + currency);
    }

    private static JSONObject good(String code, String name, boolean durable, String type) throws JSONException {
        return new JSONObject().put("good_code", code).put("name", name).put("durable", durable).put("good_type", type)
                .put("deleted_at", JSONObject.NULL);
    }

    private static JSONObject item(String code, String sku, String stereotype, String category, String name) throws JSONException {
        return new JSONObject().put("code", code).put("processor_sku", sku).put("stereotype", stereotype).put("category_code", category)
                .put("name", name).put("description", name).put("variant_code", "").put("updated_at", CATALOG_TIMESTAMP);
    }

    private static JSONObject price(String currency, double amount) throws JSONException {
        return new JSONObject().put("currency_code", currency).put("amount", amount);
    }

    /** UTC to the second, as the SDK writes and reads dates. */
    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(receiptKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
