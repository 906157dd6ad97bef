package com.meldelix.stubserver;

import com.meldelix.stubserver.GameServer.Call;
import com.meldelix.stubserver.GameServer.Refusal;
import com.meldelix.stubserver.GameServer.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's coin store and missions (part of {@link GameServer}, under its lock). The
 * catalog holds coin products (bought one unit at a time), packages of products (avatars are
 * bought once) and coin packs (sold for money through the store's billing, so only listed here).
 * A purchase takes its coins (402 when the balance is short) and puts the items in the buyer's
 * inventory. Each account has the first three missions of the list it has not completed, each with
 * one task whose progress the client reports; turning one in once its task is done (or buying it
 * out for its price) pays its reward and a star, and three stars make the next mission level,
 * which pays 50 coins a level.
 */
public final class GameServerStore {

    static final int STARS_PER_LEVEL = 3;
    static final int ACTIVE_MISSIONS = 3;

    /** A coin product: its type is "consumable" or "avatar" (an avatar is held at most once). */
    static final class Product {
        final String id;
        final String name;
        final String type;
        final int coinCost;
        final String description;

        Product(String id, String name, String type, int coinCost, String description) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.coinCost = coinCost;
            this.description = description;
        }
    }

    static final class Bundle {
        final String id;
        final String name;
        final String storeTab;
        final int coinCost;
        final boolean oneBuy;
        /** What the client's gem store parses: JSON with burstStyle (and percentOff unless "none"). */
        String description = "{\"burstStyle\":\"none\"}";
        /** An image file name whose base name is a drawable of the app. */
        String image = "store_coin.png";
        /** For money offers: the store subtab ("normal", "sale"), the billing SKU and the price. */
        String subtab = "";
        String mtx = "";
        double usd;
        /** Product id to quantity. */
        final Map<String, Integer> products = new LinkedHashMap<>();

        Bundle(String id, String name, String storeTab, int coinCost, boolean oneBuy) {
            this.id = id;
            this.name = name;
            this.storeTab = storeTab;
            this.coinCost = coinCost;
            this.oneBuy = oneBuy;
        }
    }

    static final class Mission {
        final int id;
        final String name;
        final String title;
        final String description;
        final int reward;
        final int price;
        /** The mission's one task as the client's MissionParser reads it: type, total and period. */
        final JSONObject task = new JSONObject();
        /** A drawable of the app, shown on the bronze tier background. */
        final String icon;

        Mission(int id, String name, String title, String description, int reward, int price, String icon, String type, int total, String period) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.description = description;
            this.reward = reward;
            this.price = price;
            this.icon = icon;
            try {
                task.put("type", type).put("total", total).put("period", period);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final GameServer server;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Bundle> bundles = new LinkedHashMap<>();
    private final JSONArray coinPacks = new JSONArray();
    private final List<Mission> missions = new ArrayList<>();

    GameServerStore(GameServer server) {
        this.server = server;
        addProduct(new Product("respin", "Respin", "consumable", 10, "Spin the boosts again"));
        addProduct(new Product("boost_upgrade", "Boost Upgrade", "consumable", 40, "Upgrade a boost for one run"));
        addProduct(new Product("continue", "Continue", "consumable", 30, "Keep running after a crash"));
        addProduct(new Product("avatar_cowboy", "Cowboy", "avatar", 150, "A cowboy avatar"));
        addProduct(new Product("avatar_chef", "Chef", "avatar", 120, "A chef avatar"));
        Bundle cowboy = new Bundle("avatar_cowboy", "Cowboy", "avatars", 150, true);
        cowboy.products.put("avatar_cowboy", 1);
        Bundle chef = new Bundle("avatar_chef", "Chef", "avatars", 120, true);
        chef.products.put("avatar_chef", 1);
        Bundle boosts = new Bundle("boost_bundle", "Boost Bundle", "boosts", 45, false);
        boosts.products.put("respin", 3);
        boosts.products.put("continue", 1);
        bundles.put(cowboy.id, cowboy);
        bundles.put(chef.id, chef);
        bundles.put(boosts.id, boosts);
        moneyBundle("gems_small", "Small Gem Pack", "coins", "normal", "coins_250", 1.99, "coins", 250, null);
        moneyBundle("gems_medium", "Medium Gem Pack", "coins", "normal", "coins_700", 4.99, "coins", 700, "20");
        moneyBundle("gems_large", "Large Gem Pack", "coins", "sale", "coins_1500", 9.99, "coins", 1500, "30");
        moneyBundle("starter_pack", "Starter Pack", "starterpack", "", "starterpack", 2.99, "coins", 500, null);
        moneyBundle("welcome_offer", "Welcome Offer", "offers", "", "offer_welcome", 0.99, "respin", 5, "50");
        try {
            coinPacks.put(coinPack("coins_250", "250 Coins", 250, 1.99, false, false));
            coinPacks.put(coinPack("coins_700", "700 Coins", 700, 4.99, true, false));
            coinPacks.put(coinPack("coins_1500", "1500 Coins", 1500, 9.99, false, false));
            coinPacks.put(coinPack("starterpack", "Starter Pack", 500, 2.99, false, true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        missions.add(new Mission(1, "first_run", "First Run", "Run 350 meters", 10, 5, "icon_leaderboard_meters", "Distance", 350, "SingleRound"));
        missions.add(new Mission(2, "collect_stars", "Star Collector", "Collect 50 stars", 25, 15, "icon_leaderboard_star", "PickupStars", 50, "MultiRound"));
        missions.add(new Mission(3, "long_run", "Long Distance", "Run 1000 meters", 25, 15, "icon_leaderboard_meters", "Distance", 1000, "SingleRound"));
        missions.add(new Mission(4, "challenge_friend", "Challenger", "Challenge a friend", 30, 20, "game_list_icon_mfs", "Challenge", 1, null));
        missions.add(new Mission(5, "win_streak", "On a Roll", "Win 3 games", 50, 30, "icon_leaderboard_place", "Win", 3, null));
    }

    /** A package sold for money through billing (not for coins): percentOff null shows no burst. */
    private void moneyBundle(String id, String name, String tab, String subtab, String mtx, double usd, String item, int count, String percentOff) {
        Bundle bundle = new Bundle(id, name, tab, 0, false);
        bundle.subtab = subtab;
        bundle.mtx = mtx;
        bundle.usd = usd;
        bundle.description = percentOff == null ? "{\"burstStyle\":\"none\"}" : "{\"burstStyle\":\"burst\",\"percentOff\":\"" + percentOff + "\"}";
        bundle.products.put(item, count);
        bundles.put(id, bundle);
    }

    private void addProduct(Product product) {
        products.put(product.id, product);
    }

    private static JSONObject coinPack(String id, String name, int coins, double usd, boolean hot, boolean hidden) throws JSONException {
        return new JSONObject().put("product_identifier", id).put("product_name", name).put("description", name)
                .put("store_image_url", "").put("store_priority", coins).put("coin_quantity", coins)
                .put("store_price_usd", usd).put("hot", hot).put("sale", false).put("hidden", hidden);
    }

    /** The coins a coin pack gives, or 0 for an unknown one. */
    long coinPackCoins(String id) {
        for (int i = 0; i < coinPacks.length(); i++) {
            JSONObject pack = coinPacks.optJSONObject(i);
            if (pack.optString("product_identifier").equals(id)) {
                return pack.optLong("coin_quantity");
            }
        }
        return 0;
    }

    /** The units of an item the user holds. */
    public int held(long userId, String item) {
        synchronized (server) {
            User user = server.user(userId);
            Integer count = user == null ? null : user.inventory.get(item);
            return count == null ? 0 : count;
        }
    }

    Object answer(Call c, String[] p) throws Refusal, JSONException {
        User caller = c.caller();
        String path = GameServer.join(Arrays.asList(p), "/");
        switch (path) {
            case "coin_products":
                c.expect("GET");
                return coinProducts(caller);
            case "coin_product_packages":
                c.expect("GET");
                return packages(caller);
            case "coin_packs":
                c.expect("GET");
                return coinPacks;
            case "coin_transactions":
                c.expect("POST");
                return buy(c, caller);
            case "game_inventory":
                c.expect("GET");
                return gameInventory(c);
            case "mission":
                c.expect("PUT");
                return missionStatus(c, caller);
            case "mission/complete":
                c.expect("POST");
                return completeMission(c, caller);
            default:
                throw new Refusal(404, "no such path: " + path);
        }
    }

    // ================= store

    /** GET coin_products: [{product_identifier, product_name, coin_cost, product_type, inventory_quantity...}]. */
    private JSONArray coinProducts(User caller) throws JSONException {
        JSONArray list = new JSONArray();
        int priority = 0;
        for (Product product : products.values()) {
            Integer held = caller.inventory.get(product.id);
            list.put(new JSONObject().put("product_identifier", product.id).put("product_name", product.name)
                    .put("description", product.description).put("store_image_url", "")
                    .put("store_priority", ++priority).put("inventory_quantity", held == null ? 0 : held)
                    .put("coin_cost", product.coinCost).put("coin_msrp", product.coinCost)
                    .put("product_type", product.type).put("one_use", "consumable".equals(product.type))
                    .put("hot", false).put("sale", false).put("hidden", false));
        }
        return list;
    }

    /** GET coin_product_packages: the packages as WFJsonConverter.parsePackages reads them. */
    private JSONArray packages(User caller) throws JSONException {
        JSONArray list = new JSONArray();
        int priority = 0;
        for (Bundle bundle : bundles.values()) {
            JSONArray contents = new JSONArray();
            for (Map.Entry<String, Integer> item : bundle.products.entrySet()) {
                Product product = products.get(item.getKey());
                contents.put(new JSONObject().put("product_identifier", item.getKey()).put("product_name", product == null ? item.getKey() : product.name)
                        .put("quantity", item.getValue()).put("product_type", product == null ? "currency" : product.type));
            }
            list.put(new JSONObject().put("package_identifier", bundle.id).put("package_name", bundle.name)
                    .put("description", bundle.description).put("store_priority", ++priority)
                    .put("coin_cost", bundle.coinCost).put("on_sale_cost", bundle.coinCost).put("on_sale", false)
                    .put("purchased", bundle.oneBuy && holdsAll(caller, bundle)).put("one_buy", bundle.oneBuy)
                    .put("is_new", false).put("description_image", bundle.image).put("thumbnail_image", bundle.image)
                    .put("store_tab", bundle.storeTab).put("store_subtab", bundle.subtab).put("mtx_identifier", bundle.mtx)
                    .put("usd_cost", bundle.usd).put("package_products", contents));
        }
        return list;
    }

    private static boolean holdsAll(User user, Bundle bundle) {
        for (String item : bundle.products.keySet()) {
            if (!user.inventory.containsKey(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * POST coin_transactions?product_identifier= (one unit; answers {coin_balance, coin_adjustment,
     * user_id, product_identifier}) or ?package_identifier= (answers the same with
     * package_identifier and "purchased", one id per unit). 404 unknown, 409 an avatar or one-buy
     * package already held, 402 too few coins.
     */
    private JSONObject buy(Call c, User caller) throws Refusal, JSONException {
        String productId = c.param("product_identifier");
        String packageId = c.param("package_identifier");
        if ((productId == null) == (packageId == null)) {
            throw new Refusal(400, "one of product_identifier and package_identifier is needed");
        }
        Map<String, Integer> items = new LinkedHashMap<>();
        int cost;
        if (productId != null) {
            Product product = products.get(productId);
            if (product == null) {
                throw new Refusal(404, "no product " + productId);
            }
            items.put(product.id, 1);
            cost = product.coinCost;
        } else {
            Bundle bundle = bundles.get(packageId);
            if (bundle == null) {
                throw new Refusal(404, "no package " + packageId);
            }
            if (bundle.usd > 0) {
                throw new Refusal(400, "package " + packageId + " is sold through billing");
            }
            if (bundle.oneBuy && holdsAll(caller, bundle)) {
                throw new Refusal(409, "package " + packageId + " was already bought");
            }
            items.putAll(bundle.products);
            cost = bundle.coinCost;
        }
        for (String item : items.keySet()) {
            if ("avatar".equals(products.get(item).type) && caller.inventory.containsKey(item)) {
                throw new Refusal(409, item + " is already held");
            }
        }
        if (caller.coins < cost) {
            throw new Refusal(402, "not enough coins: " + caller.coins + " of " + cost);
        }
        caller.coins -= cost;
        JSONArray purchased = new JSONArray();
        for (Map.Entry<String, Integer> item : items.entrySet()) {
            Integer held = caller.inventory.get(item.getKey());
            caller.inventory.put(item.getKey(), (held == null ? 0 : held) + item.getValue());
            caller.purchased.add(item.getKey());
            for (int i = 0; i < item.getValue(); i++) {
                purchased.put(item.getKey());
            }
        }
        JSONObject json = new JSONObject().put("coin_balance", caller.coins).put("coin_adjustment", -cost)
                .put("user_id", caller.id);
        if (productId != null) {
            return json.put("product_identifier", productId);
        }
        return json.put("package_identifier", packageId).put("purchased", purchased);
    }

    /** GET game_inventory?game_id=: {user id: {product type: [{product_id, platform}, one per unit]}} for both players. */
    private JSONObject gameInventory(Call c) throws Refusal, JSONException {
        JSONObject json = new JSONObject();
        for (long userId : server.play().players(c.longParam(null, "game_id", -1), c.caller())) {
            User user = server.user(userId);
            JSONObject byType = new JSONObject();
            for (Map.Entry<String, Integer> item : user == null ? new ArrayList<Map.Entry<String, Integer>>() : user.inventory.entrySet()) {
                Product product = products.get(item.getKey());
                String type = product == null ? "other" : product.type;
                JSONArray units = byType.optJSONArray(type) != null ? byType.optJSONArray(type) : new JSONArray();
                for (int i = 0; i < item.getValue(); i++) {
                    units.put(new JSONObject().put("product_id", item.getKey()).put("platform", "android"));
                }
                byType.put(type, units);
            }
            json.put(Long.toString(userId), byType);
        }
        return json;
    }

    // ================= missions

    private List<Mission> active(User user) {
        List<Mission> list = new ArrayList<>();
        for (Mission mission : missions) {
            if (!user.completedMissions.contains(mission.id) && list.size() < ACTIVE_MISSIONS) {
                list.add(mission);
            }
        }
        return list;
    }

    /** One of the user's active missions by name: 400 without a name, 404 unknown, 409 done or not yet open. */
    private Mission activeMission(Call c, User user) throws Refusal {
        String name = c.param("mission");
        if (name == null || name.isEmpty()) {
            throw new Refusal(400, "mission missing");
        }
        for (Mission mission : missions) {
            if (mission.name.equals(name)) {
                if (!active(user).contains(mission)) {
                    throw new Refusal(409, "mission " + name + " is done or not open yet");
                }
                return mission;
            }
        }
        throw new Refusal(404, "no mission " + name);
    }

    private JSONObject missionJson(User user, Mission mission) throws JSONException {
        String status = user.missionStatus.get(mission.name);
        JSONArray statusJson;
        try {
            statusJson = status == null ? new JSONArray() : new JSONArray(status);
        } catch (JSONException notAnArray) {
            statusJson = new JSONArray().put(status);
        }
        return new JSONObject().put("id", mission.id).put("name", mission.name).put("title", mission.title)
                .put("description", mission.description).put("reward", mission.reward).put("price", mission.price)
                .put("coin_product", "mission_" + mission.name).put("tasks", new JSONArray().put(mission.task))
                .put("icon", mission.icon).put("icon_background", "bronzeTier1")
                .put("status", statusJson).put("grant_on_completion", new JSONObject().put("coins", mission.reward));
    }

    /** True when the status the client last reported counts the mission's task up to its total. */
    private static boolean reportedComplete(User user, Mission mission) {
        String status = user.missionStatus.get(mission.name);
        try {
            return status != null && new JSONArray(status).getJSONObject(0).optInt("count") >= mission.task.getInt("total");
        } catch (JSONException notCounted) {
            return false;
        }
    }

    private static JSONObject levelJson(User user) throws JSONException {
        return new JSONObject().put("name", "Level " + user.missionLevel)
                .put("description", "Complete " + STARS_PER_LEVEL + " missions").put("reward_item", "")
                .put("level", user.missionLevel).put("current_stars", user.missionStars)
                .put("complete_stars", STARS_PER_LEVEL).put("reward_coin", 50 * user.missionLevel);
    }

    /** user_data's "mission_level" object and "missions" array (what MissionManager.updateFromMap reads). */
    void putMissions(User user, JSONObject userData) throws JSONException {
        JSONArray list = new JSONArray();
        for (Mission mission : active(user)) {
            list.put(missionJson(user, mission));
        }
        userData.put("mission_level", levelJson(user)).put("missions", list);
    }

    /** PUT mission?mission=&status=: keeps the status the client sends for an active mission. */
    private JSONObject missionStatus(Call c, User caller) throws Refusal {
        Mission mission = activeMission(c, caller);
        String status = c.param("status");
        if (status == null) {
            caller.missionStatus.remove(mission.name);
        } else {
            caller.missionStatus.put(mission.name, status);
        }
        return new JSONObject();
    }

    /**
     * POST mission/complete?mission=&buy=: buy pays the mission's price (402 when short), else the
     * status the client reported must show the task done (409); the reward and a star are paid.
     * Answers {mission_level, mission_level_up?, missions {id: mission}, completed_missions, coin}.
     */
    private JSONObject completeMission(Call c, User caller) throws Refusal, JSONException {
        Mission mission = activeMission(c, caller);
        if ("true".equalsIgnoreCase(c.param("buy"))) {
            if (caller.coins < mission.price) {
                throw new Refusal(402, "not enough coins: " + caller.coins + " of " + mission.price);
            }
            caller.coins -= mission.price;
        } else if (!reportedComplete(caller, mission)) {
            throw new Refusal(409, "mission " + mission.name + " is not complete");
        }
        caller.coins += mission.reward;
        caller.completedMissions.add(mission.id);
        caller.missionStatus.remove(mission.name);
        JSONObject json = new JSONObject();
        if (++caller.missionStars >= STARS_PER_LEVEL) {
            int reward = 50 * caller.missionLevel;
            caller.coins += reward;
            caller.missionLevel++;
            caller.missionStars = 0;
            json.put("mission_level_up", new JSONObject().put("reward_coin", reward)
                    .put("next_reward_coin", 50 * caller.missionLevel));
        }
        JSONObject open = new JSONObject();
        for (Mission next : active(caller)) {
            open.put(Integer.toString(next.id), missionJson(caller, next));
        }
        return json.put("mission_level", levelJson(caller)).put("missions", open)
                .put("completed_missions", new JSONArray().put(mission.id)).put("coin", caller.coins);
    }
}
