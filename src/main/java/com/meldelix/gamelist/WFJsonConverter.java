/*
 * Converts between the server's JSON (plus one XML error format) and the app's data-model objects,
 * and builds the request bodies sent back to the server. Parsers read members through GsonProvider
 * helpers and pass the values to model constructors. List parsers loop over a JsonArray and hand
 * each element to a single-item parser, and parseSyncResult combines the game, move, chat and user
 * parsers into one result. The build and encode methods return JSON text, or URL-encoded form text
 * for serializeUserCredentials. The class holds no per-instance state, and it calls the AppContext
 * and ServiceLocator singletons for member-name keys, EULA dates, the current user and mission
 * task creation.
 */
package com.meldelix.gamelist;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Xml;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonElement;
import com.google.repack.json.JsonObject;
import com.google.repack.json.JsonParser;
import com.meldelix.core.util.Log;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductPackageResult;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductResult;
import com.meldelix.wfframework.datamodel.WFChatMessage;
import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFInventoryItem;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;
import com.meldelix.wfframework.datamodel.WFLocalNotification;
import com.meldelix.wfframework.datamodel.WFMissionResult;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFRemoteServiceSyncResult;
import com.meldelix.wfframework.datamodel.WFTopFacebookFriend;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserData;
import com.meldelix.wfframework.datamodel.WFUserResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Instances have no fields, so one converter can serve any number of calls in any order. Every
 * static helper below is a pure function of its arguments plus the singletons it calls.
 */
public class WFJsonConverter {
    /**
     * Used as the log tag by every Log.e and Log.w call in this class.
     */
    private static final String TAG = WFJsonConverter.class.getSimpleName();
    private static Class sparseArrayClass;
    private static Class arrayListClass;

    static {
        sparseArrayClass = new LongSparseArray().getClass();
        arrayListClass = new ArrayList().getClass();
    }

    /**
     * Turns an array of notification objects into WFLocalNotification values, folding any
     * "action_params" object into the notification's URL as query parameters. A null array gives
     * null rather than an empty list, and parseUserResponse keeps that null when
     * "local_notification_json" is empty.
     */
    private static List<WFLocalNotification> parseLocalNotifications(JsonArray localNotificationArray) {
        if (localNotificationArray == null) {
            return null;
        }
        List<WFLocalNotification> result = new ArrayList(localNotificationArray.size());
        for (int idx = 0; idx < localNotificationArray.size(); idx++) {
            JsonObject jsonObj = localNotificationArray.get(idx).getAsJsonObject();
            // An element whose getAsJsonObject result is null is skipped, so the result can be
            // shorter than the input array.
            if (jsonObj != null) {
                String alert = GsonProvider.getString(jsonObj, "alert");
                String url = GsonProvider.getString(jsonObj, "url");
                String category = GsonProvider.getString(jsonObj, "ztrack_notification_category");
                JsonObject params = GsonProvider.getJsonObject(jsonObj, "action_params");
                if (params != null) {
                    StringBuilder paramString = new StringBuilder();
                    Set<Entry<String, JsonElement>> paramSet = params.entrySet();
                    for (Entry<String, JsonElement> param : paramSet) {
                        String key = param.getKey();
                        JsonElement value = param.getValue();
                        // The server's "launch-action" parameter is renamed to the key that
                        // LaunchAction supplies, so code that reads the URL looks for that name.
                        // All other parameter names pass through unchanged.
                        if ("launch-action".equals(key)) {
                            key = LaunchAction.getKey();
                        }
                        if (paramString.length() > 0) {
                            paramString.append('&');
                        }
                        // Each value goes in as getAsString returns it, joined as key=value pairs
                        // separated by '&'.
                        paramString.append(key).append('=').append(value.getAsString());
                    }
                    url = (url == null ? "?" : url.contains("?") ? url + "&" : url + "?") + paramString.toString();
                }
                result.add(new WFLocalNotification(alert, url, category));
            }
        }
        return result;
    }

    /**
     * Reads the same member names that buildMoveBody writes. It also reads id, user_id and
     * created_at, which only the server supplies, and ignores primary_key.
     */
    public WFMove parseMove(JsonObject jsonObj) {
        long id = GsonProvider.getLong(jsonObj, "id");
        long gameId = GsonProvider.getLong(jsonObj, "game_id");
        // Goes through parseDate, so a missing or empty "created_at" gives a null date instead of
        // reaching DateUtil.
        Date createdAt = parseDate(jsonObj, "created_at");
        long userId = GsonProvider.getLong(jsonObj, "user_id");
        int moveIndex = GsonProvider.getInt(jsonObj, "move_index");
        int fromX = GsonProvider.getInt(jsonObj, "from_x");
        int toX = GsonProvider.getInt(jsonObj, "to_x");
        int fromY = GsonProvider.getInt(jsonObj, "from_y");
        int toY = GsonProvider.getInt(jsonObj, "to_y");
        int promoted = GsonProvider.getInt(jsonObj, "promoted");
        String text = GsonProvider.getString(jsonObj, "text");
        int checksum = GsonProvider.getInt(jsonObj, "board_checksum");
        return new WFMove(id, gameId, createdAt, userId, moveIndex, fromX, toX, fromY, toY, promoted, text, checksum);
    }

    public WFChatMessage parseChatMessage(JsonObject jsonObj) {
        // Hands the whole object to GsonProvider.fromJson with WFChatMessage as the target type,
        // so member-to-field matching happens there and not in this class.
        return (WFChatMessage) GsonProvider.fromJson(jsonObj, WFChatMessage.class);
    }

    /**
     * Each element is parsed as a full user response and only its WFUser is kept. The local
     * notifications and experiment variants that parseUserResponse also produces are dropped.
     */
    public List<WFUser> parseUsers(JsonArray userArray) {
        List<WFUser> users = new ArrayList();
        Iterator it = userArray.iterator();
        while (it.hasNext()) {
            users.add(parseUserResponse(((JsonElement) it.next()).getAsJsonObject()).getUser());
        }
        return users;
    }

    /**
     * Builds a WFUserResult from a user object. The result holds the WFUser, the local
     * notifications decoded from an embedded JSON string, and the experiment variant map. Optional
     * server members become entries in the user traits and custom-data maps, and each entry is
     * added only when its member is present. A null input gives null, which parseSyncResult relies
     * on when the sync has no user.
     */
    public WFUserResult parseUserResponse(JsonObject userObj) {
        if (userObj == null) {
            return null;
        }
        Map<String, Integer> defaultVariants = new HashMap();
        long id = GsonProvider.readLong(userObj, "id");
        String login = GsonProvider.getString(userObj, "login");
        Date createdAt = parseDate(userObj, "created_at");
        String name = GsonProvider.readString(userObj, "name");
        String phoneNumber = GsonProvider.getString(userObj, "phone_number");
        // When "active_experiment_variants" is absent, the result carries an empty map rather than
        // null.
        Map<String, Integer> experimentVariants = defaultVariants;
        if (userObj.has("active_experiment_variants")) {
            experimentVariants = parseExperimentVariants(GsonProvider.getJsonObject(userObj, "active_experiment_variants"));
        }
        // The member names for the last free coin date and cross promo are supplied by
        // AppContext. When absent, the date is null and the cross promo is -1.
        Date lastFreeCoinDate = parseDate(userObj, AppContext.getLastFreeCoinDateKey(AppContext.getInstance()));
        int lastFreeCoinCrossPromo = GsonProvider.optInt(userObj, AppContext.getLastFreeCoinCrossPromoKey(AppContext.getInstance()), -1);
        long fbUid = 0;
        // "fb_uid" wins when both spellings are present. When neither is present, the id stays 0.
        if (userObj.has("fb_uid")) {
            fbUid = GsonProvider.readLong(userObj, "fb_uid");
        } else if (userObj.has("fb-uid")) {
            fbUid = GsonProvider.readLong(userObj, "fb-uid");
        }
        // These six social-sharing strings default to null when absent.
        String facebookFeedId = GsonProvider.optString(userObj, "facebook_feed_id", null);
        String facebookInviteFeedId = GsonProvider.optString(userObj, "facebook_invite_feed_id", null);
        String twitterInvitePostText = GsonProvider.optString(userObj, "twitter_invite_post_text", null);
        String twitterInvitePostLink = GsonProvider.optString(userObj, "twitter_invite_post_link", null);
        String twitterBragPostText = GsonProvider.optString(userObj, "twitter_brag_post_text", null);
        String twitterBragPostLink = GsonProvider.optString(userObj, "twitter_brag_post_link", null);
        List<WFLocalNotification> localNotificationList = null;
        // This member holds JSON text, not a nested array. It is parsed a second time and cast to
        // JsonArray, and an empty or missing string skips the parse and leaves the list null.
        String localNotificationJson = GsonProvider.getString(userObj, "local_notification_json");
        if (!TextUtils.isEmpty(localNotificationJson)) {
            localNotificationList = parseLocalNotifications((JsonArray) new JsonParser().parse(localNotificationJson));
        }
        String dapiSessionToken = GsonProvider.getString(userObj, "dapi_session_token");
        String inlineDialogJson = null;
        JsonElement customDialogs = userObj.get("custom_dialogs");
        // Only an object-valued "custom_dialogs" is examined. Its inner "custom_dialog" object is
        // kept as serialized JSON text for the user, and every other shape leaves inlineDialogJson
        // null.
        if (customDialogs != null && (customDialogs instanceof JsonObject)) {
            JsonObject customDialogsObj = ((JsonObject) customDialogs).getAsJsonObject("custom_dialog");
            if (customDialogsObj != null) {
                inlineDialogJson = customDialogsObj.toString();
            }
        }
        // The trait keys ("CurrentEulaDate", "features" and the four timer names) are the names
        // other code looks up in the user's traits. Renaming one means changing its readers too.
        Map<String, Object> userTraits = new HashMap();
        if (userObj.has("eula_id")) {
            // The numeric "eula_id" is turned into a date by AppContext.getEulaDate, and that date
            // is stored as the trait.
            userTraits.put("CurrentEulaDate", AppContext.getInstance().getEulaDate(GsonProvider.readLong(userObj, "eula_id")));
        }
        if (userObj.has("enabled_client_features")) {
            JsonArray enabledFeaturesArray = GsonProvider.getJsonArray(userObj, "enabled_client_features");
            StringBuilder features = new StringBuilder();
            int length = enabledFeaturesArray.size();
            // Joins the feature names with commas and no trailing separator. For example,
            // ["chat","store"] becomes "chat,store", and an empty array stores "".
            for (int i = 0; i < length; i++) {
                features.append(enabledFeaturesArray.get(i).getAsString());
                if (i != length - 1) {
                    features.append(',');
                }
            }
            userTraits.put("features", features.toString());
        }
        if (userObj.has("long_poll_timer")) {
            // Timer values are boxed as Long, so readers of these traits must cast to Long, not
            // Integer.
            userTraits.put("LongPollTimer", Long.valueOf(GsonProvider.readLong(userObj, "long_poll_timer")));
        }
        if (userObj.has("short_poll_timer")) {
            userTraits.put("ShortPollTimer", Long.valueOf(GsonProvider.readLong(userObj, "short_poll_timer")));
        }
        if (userObj.has("background_poll_timer")) {
            userTraits.put("BackgroundPollTimer", Long.valueOf(GsonProvider.readLong(userObj, "background_poll_timer")));
        }
        if (userObj.has("merge_locked_notification_timer")) {
            userTraits.put("MergeLockedNotificationTimer", Long.valueOf(GsonProvider.readLong(userObj, "merge_locked_notification_timer")));
        }
        // customData stays null unless there are redeemed promotions or "is_payer" is present.
        // parseSyncResult treats null as "nothing to merge".
        Map<String, String> customData = null;
        if (userObj.has("promotions_redeemed")) {
            JsonArray promosRedeemedArray = GsonProvider.getJsonArray(userObj, "promotions_redeemed");
            // An empty "promotions_redeemed" array adds no entry and does not create the map. A
            // non-empty one, such as ["P1","P2"], is stored as "P1,P2".
            if (promosRedeemedArray != null && promosRedeemedArray.size() > 0) {
                customData = new HashMap();
                StringBuilder promos = new StringBuilder();
                for (int i = 0; i < promosRedeemedArray.size(); i++) {
                    if (i > 0) {
                        promos.append(',');
                    }
                    promos.append(promosRedeemedArray.get(i).getAsString());
                }
                customData.put("RedeemedPromos", promos.toString());
            }
        }
        if (userObj.has("is_payer")) {
            if (customData == null) {
                customData = new HashMap();
            }
            // The payer flag is stored as its string form, whatever JSON primitive the server
            // sent.
            customData.put("IsPayer", userObj.get("is_payer").getAsString());
        }
        // setCustomData is chained, and its return value is used as the WFUser placed into the
        // result, even when customData is null.
        return new WFUserResult(new WFUser(id, login, name, phoneNumber, createdAt, userTraits, lastFreeCoinDate, fbUid, facebookFeedId, facebookInviteFeedId, twitterInvitePostText, twitterInvitePostLink, twitterBragPostText, twitterBragPostLink, inlineDialogJson, lastFreeCoinCrossPromo, dapiSessionToken).setCustomData(customData), localNotificationList, experimentVariants);
    }

    /**
     * Builds WFUserData from the user-data object. Known members become typed fields, inventory
     * strings are counted into items, "recent_opponents" becomes a string map, and every other
     * member is kept as text in a catch-all map.
     */
    public WFUserData parseUserData(JsonObject userDataObject) {
        // A value of -1 marks "not sent" for xp, coin and level, so callers can tell a missing
        // value from a real zero.
        long xp = GsonProvider.optLong(userDataObject, "xp", -1L);
        long coin = GsonProvider.optLong(userDataObject, "coin", -1L);
        long level = GsonProvider.optLong(userDataObject, "level", -1L);
        JsonObject challenges = GsonProvider.getJsonObject(userDataObject, "recent_opponents");
        String itemsData = GsonProvider.optString(userDataObject, "inventory_items", "");
        String purchasedItems = GsonProvider.optString(userDataObject, "purchased_items", "");
        List<WFInventoryItem> items = new ArrayList();
        Map<String, Integer> inventoryMap = new HashMap();
        // Counts repeats in the comma-separated inventory string after trimming. For example,
        // "hint, hint,bomb" gives hint=2 and bomb=1, and blank pieces from ",," or a trailing
        // comma are ignored.
        if (itemsData != null && itemsData.length() > 0) {
            for (String item : itemsData.split(",")) {
                item = item.trim();
                if (item.length() > 0) {
                    Integer count = inventoryMap.get(item);
                    inventoryMap.put(item, count == null ? Integer.valueOf(1) : Integer.valueOf(count.intValue() + 1));
                }
            }
        }
        // Purchased items not already in the inventory are added with a count of 0. For example,
        // purchased "bomb,shield" after the counts above adds shield=0 and leaves bomb=1.
        if (purchasedItems != null) {
            for (String purchasedItem : purchasedItems.split(",")) {
                purchasedItem = purchasedItem.trim();
                if (purchasedItem.length() > 0 && !inventoryMap.containsKey(purchasedItem)) {
                    inventoryMap.put(purchasedItem, Integer.valueOf(0));
                }
            }
        }
        // The list is rebuilt from a HashMap, so item order is not fixed. With no items it stays
        // the empty list made earlier, never null.
        if (inventoryMap.size() > 0) {
            items = new ArrayList(inventoryMap.size());
            for (Entry<String, Integer> inventoryItem : inventoryMap.entrySet()) {
                items.add(new WFInventoryItem(inventoryItem.getKey(), inventoryItem.getValue().intValue()));
            }
        }
        // These members are already read above, so they are left out of the catch-all map.
        String[] elements = new String[]{"xp", "level", "coin", "inventory_items", "purchased_items", "recent_opponents"};
        Set<String> hashSet = new HashSet(Arrays.asList(elements));
        Map<String, String> dataMap = new HashMap();
        try {
            Set<Entry<String, JsonElement>> allData = userDataObject.entrySet();
            for (Entry<String, JsonElement> data : allData) {
                String key = data.getKey();
                JsonElement element = data.getValue();
                if (!hashSet.contains(key)) {
                    // Primitives are stored as their plain string value. Arrays, objects and JSON
                    // null are stored as their JSON text.
                    if (element.isJsonPrimitive()) {
                        dataMap.put(key, element.getAsString());
                    } else {
                        dataMap.put(key, element.toString());
                    }
                }
            }
        } catch (Exception e) {
        }
        // Each opponent entry's value is read with getAsString. A failure keeps the entries copied
        // so far and leaves the rest out.
        Map<String, String> challengeMap = new HashMap();
        if (challenges != null) {
            try {
                Set<Entry<String, JsonElement>> allChallenges = challenges.entrySet();
                for (Entry<String, JsonElement> data2 : allChallenges) {
                    challengeMap.put(data2.getKey(), data2.getValue().getAsString());
                }
            } catch (Exception e2) {
            }
        }
        return new WFUserData(xp, level, coin, items, dataMap, challengeMap);
    }

    /**
     * Produces {"user":{...}} for account creation. The login is sent both as "login" and as
     * "email".
     */
    public String buildCreateAccountBody(String login, String name, String password, String phoneNumber) {
        JsonObject rootObject = new JsonObject();
        JsonObject userObject = new JsonObject();
        userObject.addProperty("login", login);
        userObject.addProperty("email", login);
        userObject.addProperty("password", password);
        userObject.addProperty("name", name);
        // A null phone number is sent as an empty string, so the member is always present in the
        // body.
        userObject.addProperty("phone_number", phoneNumber == null ? "" : phoneNumber);
        rootObject.add("user", userObject);
        return rootObject.toString();
    }

    /**
     * Uses the same "login_request" wrapper as encodeToken, so the server tells the two
     * apart by the inner members.
     */
    public String encodeCredentials(String login, String password) {
        // Produces {"login_request":{"login":...,"password":...}}, the same wrapper shape that
        // encodeToken fills with "access_token" instead.
        JsonObject rootObject = new JsonObject();
        JsonObject userObject = new JsonObject();
        userObject.addProperty("login", login);
        userObject.addProperty("password", password);
        rootObject.add("login_request", userObject);
        return rootObject.toString();
    }

    /**
     * Builds a WFGame and picks the opponent from the "users" array by skipping the entry whose id
     * equals myUserId.
     */
    public WFGame parseGame(JsonObject jsonObj, long myUserId) {
        long id = GsonProvider.optLong(jsonObj, "id", -1L);
        // Unlike the other date members, "created_at" goes straight to DateUtil.parse without the
        // null or empty check that parseDate performs.
        Date createdAt = DateUtil.parse(GsonProvider.getString(jsonObj, "created_at"));
        long createdByUserId = GsonProvider.optLong(jsonObj, "created_by_user_id", -1L);
        boolean isMatchmaking = GsonProvider.getBoolean(jsonObj, "is_matchmaking");
        boolean wasMatchmaking = GsonProvider.getBoolean(jsonObj, "was_matchmaking");
        long randomSeed = GsonProvider.getLong(jsonObj, "random_seed");
        // Absent "game_data" gives "" rather than null.
        String data = GsonProvider.getStringOrDefault(jsonObj, "game_data", "");
        String createType = GsonProvider.optString(jsonObj, "create_type", null);
        JsonArray usersArray = GsonProvider.getJsonArray(jsonObj, "users");
        JsonObject opponentObject = usersArray.get(0).getAsJsonObject();
        long opponentId = -1;
        String opponentName = null;
        // With only one user, no opponent is set and the id and name stay -1 and null. With two or
        // more, the first user is the opponent unless it is the caller. For example, users
        // [{id:7},{id:9}] with myUserId 7 pick id 9, and with myUserId 9 pick id 7.
        if (usersArray.size() > 1) {
            opponentId = GsonProvider.optLong(opponentObject, "id", -1L);
            if (opponentId == myUserId) {
                opponentObject = usersArray.get(1).getAsJsonObject();
                opponentId = GsonProvider.getLong(opponentObject, "id");
            }
            opponentName = GsonProvider.getString(opponentObject, "name");
        }
        // The zero and null arguments are values the server response does not carry, and they are
        // left for the game constructor's defaults.
        return new WFGame(id, createdAt, createdByUserId, opponentId, opponentName, isMatchmaking, wasMatchmaking, randomSeed, 0, data, null, 0, createType);
    }

    /**
     * A null array gives an empty list, never null, which lets parseSyncResult call addAll without
     * a check.
     */
    public List<WFMove> parseMoves(JsonArray movesArray) {
        int length;
        if (movesArray == null) {
            length = 0;
        } else {
            length = movesArray.size();
        }
        List<WFMove> moveList = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            moveList.add(parseMove(movesArray.get(i).getAsJsonObject()));
        }
        return moveList;
    }

    /**
     * Builds the {"move":{...}} body with org.json. The member names match the ones parseMove
     * reads, and the direction argument is sent under "promoted".
     */
    public String buildMoveBody(int startX, int endX, int startY, int endY, int direction, String description, long gameId, int primaryKey, int moveIndex, int boardChecksum) {
        JSONObject root = new JSONObject();
        try {
            JSONObject moveObj = new JSONObject();
            moveObj.put("from_x", startX);
            moveObj.put("to_x", endX);
            moveObj.put("from_y", startY);
            moveObj.put("to_y", endY);
            moveObj.put("promoted", direction);
            moveObj.put("text", description);
            moveObj.put("game_id", gameId);
            moveObj.put("primary_key", primaryKey);
            moveObj.put("move_index", moveIndex);
            moveObj.put("board_checksum", boardChecksum);
            root.put("move", moveObj);
            return root.toString();
        } catch (JSONException e) {
            // JSONObject.put declares JSONException. It is logged and rethrown unchecked, so
            // callers get an IllegalArgumentException instead of a malformed body.
            Log.e(TAG, "Could not serialize move", e);
            throw new IllegalArgumentException("Could not serializer move", e);
        }
    }

    /**
     * A null array gives an empty list, in the same way parseMoves does.
     */
    public List<WFChatMessage> parseChatMessages(JsonArray messagesArray) {
        int length;
        if (messagesArray == null) {
            length = 0;
        } else {
            length = messagesArray.size();
        }
        List<WFChatMessage> messageList = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            messageList.add(parseChatMessage(messagesArray.get(i).getAsJsonObject()));
        }
        return messageList;
    }

    /**
     * Builds the {"chat_message":{...}} body, with the message type sent under "code" and the
     * related move under "move_id".
     */
    public String buildChatMessageBody(String message, int type, long gameId, long moveId) {
        JSONObject root = new JSONObject();
        try {
            JSONObject chatMessageObj = new JSONObject();
            chatMessageObj.put("message", message);
            chatMessageObj.put("code", type);
            chatMessageObj.put("game_id", gameId);
            chatMessageObj.put("move_id", moveId);
            root.put("chat_message", chatMessageObj);
            return root.toString();
        } catch (JSONException e) {
            Log.e(TAG, "Could not serialize chat message", e);
            throw new IllegalArgumentException("Could not serialize chat message", e);
        }
    }

    /**
     * Produces URL-encoded form text with Rails-style user[...] field names. Each argument that is
     * null or empty is left out entirely instead of being sent blank.
     */
    public String serializeUserCredentials(String login, String password, String name, String phoneNumber, String locale) {
        Map<String, String> map = new HashMap();
        if (!TextUtils.isEmpty(name)) {
            map.put("user[name]", name);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            map.put("user[phone_number]", phoneNumber);
        }
        if (!TextUtils.isEmpty(login)) {
            map.put("user[login]", login);
        }
        if (!TextUtils.isEmpty(password)) {
            map.put("user[password]", password);
        }
        if (!TextUtils.isEmpty(locale)) {
            map.put("user[locale]", locale);
        }
        // URLEncodedUtils.format percent-encodes each name and value as UTF-8 and joins the pairs
        // with '&'.
        return URLEncodedUtils.format(ParamUtils.toPairs(map), "UTF-8");
    }

    /**
     * Turns a sync response into a WFRemoteServiceSyncResult. The games are parsed one by one, the
     * moves and chat messages of every game are collected into two shared lists, and the "user"
     * object is parsed and merged with the signed-in user's custom data.
     */
    public WFRemoteServiceSyncResult parseSyncResult(JsonObject jsonObj, long userId) {
        List<WFMove> moveList = new ArrayList();
        List<WFGame> games = new ArrayList();
        List<WFChatMessage> chatMessageList = new ArrayList();
        JsonArray gamesArray = GsonProvider.getJsonArray(jsonObj, "games");
        if (gamesArray != null && gamesArray.size() > 0) {
            for (int i = 0; i < gamesArray.size(); i++) {
                JsonObject gameObj = gamesArray.get(i).getAsJsonObject();
                // Moves and messages are not grouped by game in the result. Each WFMove and
                // WFChatMessage carries its own game id for matching later.
                games.add(parseGame(gameObj, userId));
                JsonArray movesArray = GsonProvider.getJsonArray(gameObj, "moves");
                if (movesArray != null && movesArray.size() > 0) {
                    moveList.addAll(parseMoves(movesArray));
                }
                JsonArray chatMessagesArray = GsonProvider.getJsonArray(gameObj, "chat_messages");
                if (chatMessagesArray != null && chatMessagesArray.size() > 0) {
                    chatMessageList.addAll(parseChatMessages(chatMessagesArray));
                }
            }
        }
        WFUser user = null;
        List<WFLocalNotification> localNotificationsList = null;
        Map experimentVariants = null;
        // When the response has no "user" object, parseUserResponse returns null, so the user,
        // notifications and variants in the result are all null.
        WFUserResult userResult = parseUserResponse(GsonProvider.getJsonObject(jsonObj, "user"));
        if (userResult != null) {
            user = userResult.getUser();
            WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
            // Merge the freshly received custom data into the current user's custom data
            if (!(currentUser == null || user.getCustomData() == null)) {
                Map<String, String> customData = currentUser.getCustomData();
                if (customData == null) {
                    customData = new HashMap(user.getCustomData());
                } else {
                    // putAll writes into the map that currentUser.getCustomData() returned, and
                    // that same map is then set on the new user.
                    customData.putAll(user.getCustomData());
                }
                user.setCustomData(customData);
            }
            localNotificationsList = userResult.getLocalNotifications();
            experimentVariants = userResult.getExperimentVariants();
        }
        return new WFRemoteServiceSyncResult(games, moveList, chatMessageList, user, localNotificationsList, experimentVariants);
    }

    /**
     * A null argument gives "{}" rather than a body with a null member.
     */
    public String serializeGameData(String gameData) {
        JsonObject jsonObj = new JsonObject();
        if (gameData != null) {
            jsonObj.addProperty("game_data", gameData);
        }
        return jsonObj.toString();
    }

    /**
     * Pulls the text of each <error> element inside an <errors> element from an XML response.
     * Input that is empty or does not start with '<' after trimming gives an empty list, so JSON
     * bodies pass through harmlessly.
     */
    public List<String> parseValidationErrors(String data) {
        if (data.length() == 0 || !data.trim().startsWith("<")) {
            return new ArrayList();
        }
        try {
            List<String> errors = new ArrayList();
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(data));
            int eventType = pullParser.getEventType();
            boolean foundErrors = false;
            boolean foundError = false;
            boolean finished = false;
            // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
            while (eventType != 1 && !finished) {
                switch (eventType) {
                    case 2:
                        String tag = pullParser.getName();
                        // <error> tags count only after <errors> has opened. Error tags outside
                        // that element are ignored.
                        if (tag.equalsIgnoreCase("errors")) {
                            foundErrors = true;
                            break;
                        }
                        if (foundErrors && tag.equalsIgnoreCase("error")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag. The next() at the bottom of the loop then steps past it.
                            errors.add(pullParser.nextText());
                            foundError = true;
                        }
                        break;
                    case 3:
                        String endTag = pullParser.getName();
                        if (endTag.equalsIgnoreCase("errors")) {
                            if (foundErrors) {
                                foundErrors = false;
                                // continue skips next(), and the now-true finished flag ends the
                                // loop. So only the first <errors> block is read, and anything
                                // after it is never parsed.
                                finished = true;
                                continue;
                            }
                        } else if (endTag.equalsIgnoreCase("error")) {
                            if (foundError) {
                                foundError = false;
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return errors;
        } catch (IOException e) {
            // IO and parse failures are logged and rethrown as IllegalArgumentException, so a
            // malformed XML body fails the call instead of returning partial errors.
            Log.e(TAG, "Could not parse errors", e);
            throw new IllegalArgumentException("Could not parse errors", e);
        } catch (XmlPullParserException e) {
            Log.e(TAG, "Could not parse errors", e);
            throw new IllegalArgumentException("Could not parse errors", e);
        }
    }

    /**
     * Produces {"login_request":{"access_token":...}}, the token counterpart of encodeCredentials.
     */
    public String encodeToken(String accessToken) {
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("access_token", accessToken);
        JsonObject rootObj = new JsonObject();
        rootObj.add("login_request", requestObj);
        return rootObj.toString();
    }

    /**
     * A null array gives an empty list, never null.
     */
    public List<PackProduct> parseProductList(JsonArray productArray) {
        List<PackProduct> packProducts;
        if (productArray == null) {
            packProducts = new ArrayList(0);
        } else {
            packProducts = new ArrayList(productArray.size());
            for (int idx = 0; idx < productArray.size(); idx++) {
                packProducts.add(parsePackProduct(productArray.get(idx).getAsJsonObject()));
            }
        }
        return packProducts;
    }

    /**
     * Reads one coin pack for the store. "product_name" defaults to "", "store_priority" to 1, the
     * three flags to false and "store_price_usd" to 0.0 when absent.
     */
    private static PackProduct parsePackProduct(JsonObject product) {
        String identifier = GsonProvider.getString(product, "product_identifier");
        String imageUrl = GsonProvider.getString(product, "store_image_url");
        String name = GsonProvider.optString(product, "product_name", "");
        JsonElement jsonElement = product.get("description");
        // A missing or JSON null "description" becomes "". Otherwise the string value is stored
        // as plain text.
        String description = (jsonElement == null || jsonElement.isJsonNull()) ? "" : jsonElement.getAsString();
        int priority = GsonProvider.optInt(product, "store_priority", 1);
        int coinQuantity = GsonProvider.getInt(product, "coin_quantity");
        boolean isHot = GsonProvider.optBoolean(product, "hot", false);
        boolean isSale = GsonProvider.optBoolean(product, "sale", false);
        boolean isHidden = GsonProvider.optBoolean(product, "hidden", false);
        return new PackProduct(identifier, imageUrl, name, description, priority, coinQuantity, GsonProvider.optDouble(product, "store_price_usd", 0.0d), isHot, isSale, isHidden);
    }

    /**
     * A null array gives an empty list, never null.
     */
    public List<StoreItem> parseStoreItems(JsonArray itemsArray) {
        List<StoreItem> storeItems;
        if (itemsArray == null) {
            storeItems = new ArrayList(0);
        } else {
            storeItems = new ArrayList(itemsArray.size());
            for (int idx = 0; idx < itemsArray.size(); idx++) {
                storeItems.add(parseStoreItem(itemsArray.get(idx).getAsJsonObject()));
            }
        }
        return storeItems;
    }

    /**
     * Reads one store item. Priority defaults to 1 and quantity and coin amounts to 0, while the
     * four dates go through parseDate and are null when missing or empty.
     */
    private static StoreItem parseStoreItem(JsonObject itemObj) {
        String name = GsonProvider.getString(itemObj, "product_name");
        String identifier = GsonProvider.getString(itemObj, "product_identifier");
        String description = GsonProvider.getString(itemObj, "description");
        String imageUrl = GsonProvider.getString(itemObj, "store_image_url");
        int storePriority = GsonProvider.optInt(itemObj, "store_priority", 1);
        int inventoryQuantity = GsonProvider.optInt(itemObj, "inventory_quantity", 0);
        int coinCost = GsonProvider.optInt(itemObj, "coin_cost", 0);
        int coinMsrp = GsonProvider.optInt(itemObj, "coin_msrp", 0);
        Date availableStart = parseDate(itemObj, "available_start");
        Date availableEnd = parseDate(itemObj, "available_end");
        Date expiresAt = parseDate(itemObj, "expires_at");
        Date updatedAt = parseDate(itemObj, "updated_at");
        String productType = GsonProvider.getString(itemObj, "product_type");
        boolean isOneUse = GsonProvider.optBoolean(itemObj, "one_use", false);
        boolean isHot = GsonProvider.optBoolean(itemObj, "hot", false);
        boolean isSale = GsonProvider.optBoolean(itemObj, "sale", false);
        return new StoreItem(identifier, name, description, imageUrl, storePriority, inventoryQuantity, coinCost, availableStart, availableEnd, expiresAt, updatedAt, productType, isOneUse, isHot, isSale, GsonProvider.optBoolean(itemObj, "hidden", false), coinMsrp);
    }

    /**
     * A null array gives an empty list, never null.
     */
    public List<StoreOffer> parsePackages(JsonArray packagesArray) {
        List<StoreOffer> packages;
        if (packagesArray == null) {
            packages = new ArrayList(0);
        } else {
            packages = new ArrayList(packagesArray.size());
            for (int idx = 0; idx < packagesArray.size(); idx++) {
                packages.add(parsePackage(packagesArray.get(idx).getAsJsonObject()));
            }
        }
        return packages;
    }

    /**
     * Reads one package offer, including its contained products from "package_products". Unlike
     * the item and pack parsers, every numeric and boolean member here is read with a get* helper,
     * with no explicit default.
     */
    private static StoreOffer parsePackage(JsonObject itemObj) {
        String identifier = GsonProvider.getString(itemObj, "package_identifier");
        String name = GsonProvider.getString(itemObj, "package_name");
        String description = GsonProvider.getString(itemObj, "description");
        int storePriority = GsonProvider.getInt(itemObj, "store_priority");
        int coinCost = GsonProvider.getInt(itemObj, "coin_cost");
        int onSaleCost = GsonProvider.getInt(itemObj, "on_sale_cost");
        boolean isOnSale = GsonProvider.getBoolean(itemObj, "on_sale");
        Date onSaleUntil = parseDate(itemObj, "on_sale_until");
        boolean isPurchased = GsonProvider.getBoolean(itemObj, "purchased");
        boolean isOneBuy = GsonProvider.getBoolean(itemObj, "one_buy");
        boolean isNew = GsonProvider.getBoolean(itemObj, "is_new");
        String packageImage = GsonProvider.getString(itemObj, "description_image");
        String thumbnailImage = GsonProvider.getString(itemObj, "thumbnail_image");
        String storeTab = GsonProvider.getString(itemObj, "store_tab");
        String storeSubtab = GsonProvider.getString(itemObj, "store_subtab");
        Date availableStart = parseDate(itemObj, "available_start");
        Date availableEnd = parseDate(itemObj, "available_end");
        String mtxIdentifier = GsonProvider.getString(itemObj, "mtx_identifier");
        double usdCost = GsonProvider.getDouble(itemObj, "usd_cost");
        return new StoreOffer(identifier, name, description, storePriority, coinCost, onSaleCost, isOnSale, onSaleUntil, isPurchased, isOneBuy, isNew, packageImage, thumbnailImage, storeTab, storeSubtab, availableStart, availableEnd, mtxIdentifier, usdCost, parsePackageProducts(GsonProvider.getJsonArray(itemObj, "package_products")));
    }

    /**
     * Reads the products inside one package. The array's size is read directly, so the caller must
     * pass a non-null array.
     */
    private static List<ProductInfo> parsePackageProducts(JsonArray packageProducts) {
        int length = packageProducts.size();
        List<ProductInfo> productList = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            JsonObject productObj = packageProducts.get(i).getAsJsonObject();
            productList.add(new ProductInfo(GsonProvider.getString(productObj, "product_identifier"), GsonProvider.getString(productObj, "product_name"), GsonProvider.getInt(productObj, "quantity"), parseDate(productObj, "updated_at"), GsonProvider.getString(productObj, "product_type")));
        }
        return productList;
    }

    public WFBuyCoinProductResult parseCoinProductResult(JsonObject resultData) {
        // The object is turned back into text and parsed again by GsonProvider.fromJsonString into
        // WFBuyCoinProductResult, so field mapping happens there.
        return (WFBuyCoinProductResult) GsonProvider.fromJsonString(resultData.toString(), WFBuyCoinProductResult.class);
    }

    /**
     * Reads a package purchase result and turns the "purchased" array of identifiers into one
     * ProductInfo per distinct identifier, with its count as the quantity. When "purchased" is
     * absent, the whole result is null even if the coin members are present.
     */
    public WFBuyCoinProductPackageResult parseCoinProductPackageResult(JsonObject resultData) {
        int coinBalance = GsonProvider.readInt(resultData, "coin_balance");
        int coinAdjustment = GsonProvider.readInt(resultData, "coin_adjustment");
        int userId = GsonProvider.readInt(resultData, "user_id");
        String packageIdentifier = GsonProvider.readString(resultData, "package_identifier");
        WFBuyCoinProductPackageResult result = null;
        Map<String, Integer> inventoryMap = new HashMap();
        JsonArray items = GsonProvider.getJsonArray(resultData, "purchased");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Repeats are counted. For example, ["gem","gem","hint"] gives gem with quantity 2
                // and hint with quantity 1, in HashMap order.
                String item = items.get(i).getAsString();
                if (item != null) {
                    Integer count = inventoryMap.get(item);
                    inventoryMap.put(item, count == null ? Integer.valueOf(1) : Integer.valueOf(count.intValue() + 1));
                }
            }
            List<ProductInfo> productInfos = new ArrayList(inventoryMap.keySet().size());
            for (Entry<String, Integer> entry : inventoryMap.entrySet()) {
                // Only the identifier and quantity are known here, so the name, date and type are
                // passed as null.
                productInfos.add(new ProductInfo(entry.getKey(), null, entry.getValue().intValue(), null, null));
            }
            result = new WFBuyCoinProductPackageResult(coinBalance, coinAdjustment, userId, packageIdentifier, productInfos);
        }
        return result;
    }

    /**
     * Builds leaderboard entries from "leaders" and computes a local rank for each entry alongside
     * the server's "rank".
     */
    public WFLeaderboardResult parseLeaderboardResult(JsonObject leaderboardData, String keyString, boolean global) {
        List<WFLeaderboardEntry> leaderboardEntries = new ArrayList();
        JsonArray list = leaderboardData.get("leaders").getAsJsonArray();
        // lastScore starts at -1, so the first real score always counts as a change of score.
        int lastScore = -1;
        int realRank = 0;
        int rankCounter = 0;
        for (int i = 0; i < list.size(); i++) {
            JsonObject leader = list.get(i).getAsJsonObject();
            long uid = GsonProvider.optLong(leader, "member", -1L);
            int score = GsonProvider.optInt(leader, "score", -1);
            int rank = GsonProvider.optInt(leader, "rank", -1);
            String name = GsonProvider.optString(leader, "name", null);
            // Member id 4 is left out of the list and of the rank counting
            if (uid != 4) {
                // Equal scores share a rank, and the next distinct score skips past them, counting
                // from 0. For example, scores 500, 500, 300 give ranks 0, 0 and 2, because
                // realRank grows by the size of the tied group.
                if (lastScore != score) {
                    realRank += rankCounter;
                    rankCounter = 1;
                } else {
                    rankCounter++;
                }
                // A score of 0 or less gets -1 as its local rank, but it still updates lastScore
                // and the tie counting.
                leaderboardEntries.add(new WFLeaderboardEntry(uid, rank, score > 0 ? realRank : -1, score, keyString, null, name));
                lastScore = score;
            }
        }
        // "size" defaults to 0 and "reset_at" to null, and the key string and the global flag are
        // copied into the result.
        return new WFLeaderboardResult(leaderboardEntries, GsonProvider.optInt(leaderboardData, "size", 0), keyString, GsonProvider.optString(leaderboardData, "reset_at", null), global);
    }

    /**
     * Shared date reader for the parsers. A member that is absent, null or empty gives null, and
     * any other string goes to DateUtil.parse.
     */
    private static Date parseDate(JsonObject jsonObj, String memberName) {
        String dateString = GsonProvider.optString(jsonObj, memberName, null);
        if (dateString == null || dateString.length() <= 0) {
            return null;
        }
        return DateUtil.parse(dateString);
    }

    public WFCustomServerDialog parseCustomServerDialog(String json) {
        // Parsing of the dialog JSON text is handled entirely by
        // WFCustomServerDialog.buildFromJson.
        return WFCustomServerDialog.buildFromJson(json);
    }

    public String parseSendKeyResult(JsonObject jsonObj) {
        // Returns the "sendkey" string read by GsonProvider.readString.
        return GsonProvider.readString(jsonObj, "sendkey");
    }

    /**
     * Reads each experiment name with its variant number. An entry whose value cannot be read as
     * an int is logged and skipped, so the map keeps only valid entries. For example,
     * {"a":2,"b":"x"} gives {a:2}.
     */
    private static Map<String, Integer> parseExperimentVariants(JsonObject obj) {
        Map<String, Integer> experimentVariants = new HashMap();
        for (Entry<String, JsonElement> entry : obj.entrySet()) {
            try {
                experimentVariants.put(entry.getKey(), Integer.valueOf(entry.getValue().getAsInt()));
            } catch (Exception e) {
                Log.w(TAG, "encountered exception parsing experiment variants " + e);
            }
        }
        return experimentVariants;
    }

    public MissionLevel parseMissionLevel(JsonObject obj) {
        // A null input gives null, and WFMissionResult then carries no mission level.
        if (obj == null) {
            return null;
        }
        return new MissionLevel(GsonProvider.getString(obj, "name"), GsonProvider.getString(obj, "description"), GsonProvider.getString(obj, "reward_item"), GsonProvider.getInt(obj, "level"), GsonProvider.getInt(obj, "current_stars"), GsonProvider.getInt(obj, "complete_stars"), GsonProvider.getInt(obj, "reward_coin"));
    }

    /**
     * Reads the level-up reward. The reward items are optional and are null when absent, and a
     * null input gives a null reward.
     */
    public LevelUpReward parseMissionLevelUp(JsonObject obj) {
        LevelUpReward levelUpReward = null;
        if (obj != null) {
            levelUpReward = new LevelUpReward(GsonProvider.getInt(obj, "reward_coin"), GsonProvider.optString(obj, "reward_item", null), GsonProvider.getInt(obj, "next_reward_coin"), GsonProvider.optString(obj, "next_reward_item", null));
        }
        return levelUpReward;
    }

    /**
     * Parses an array of mission objects in order. A null array gives an empty list, and elements
     * whose object is null are skipped.
     */
    public List<? extends Mission> parseMissions(JsonArray obj) {
        List<Mission> missions = new ArrayList();
        if (obj != null) {
            for (int i = 0; i < obj.size(); i++) {
                JsonObject m = obj.get(i).getAsJsonObject();
                if (m != null) {
                    missions.add(parseMission(m));
                }
            }
        }
        return missions;
    }

    /**
     * Parses missions keyed by name. The keys are used only to fetch each value again through
     * GsonProvider and are not kept, and values that yield no object are skipped.
     */
    public List<? extends Mission> parseMissionsMap(JsonObject baseObj) {
        List<Mission> missions = new ArrayList();
        if (baseObj != null) {
            for (Entry<String, JsonElement> entry : baseObj.entrySet()) {
                JsonObject obj = GsonProvider.getJsonObject(baseObj, entry.getKey());
                if (obj != null) {
                    missions.add(parseMission(obj));
                }
            }
        }
        return missions;
    }

    /**
     * Unlike the other list parsers, a null array gives null. Each element must be readable with
     * getAsInt, or the call throws.
     */
    public List<Integer> parseIntegerList(JsonArray array) {
        if (array == null) {
            return null;
        }
        List<Integer> integers = new ArrayList(array.size());
        for (int i = 0; i < array.size(); i++) {
            integers.add(Integer.valueOf(array.get(i).getAsInt()));
        }
        return integers;
    }

    public Mission parseMission(JsonObject missionObj) {
        // The "tasks" and "status" arrays and the full mission JSON text are passed to Mission
        // unparsed, so reading them is left to Mission.
        return new Mission(GsonProvider.getInt(missionObj, "id"), GsonProvider.getString(missionObj, "name"), GsonProvider.getString(missionObj, "title"), GsonProvider.getString(missionObj, "description"), GsonProvider.getInt(missionObj, "reward"), GsonProvider.getInt(missionObj, "price"), GsonProvider.getString(missionObj, "coin_product"), GsonProvider.getJsonArray(missionObj, "tasks"), GsonProvider.getJsonArray(missionObj, "status"), missionObj.toString());
    }

    /**
     * The store manager chooses the task class from "type". A missing or unknown type gives null,
     * so parseTasks can hold null entries.
     */
    public MissionTask parseAchievement(JsonObject achievementObj) {
        // The result is null when the input is null, when "type" is absent, or when the mission
        // manager has no task for that type. Only a created task is filled by parseFromJson.
        MissionTask achievement = null;
        if (achievementObj != null) {
            String type = GsonProvider.getString(achievementObj, "type");
            if (type != null) {
                achievement = ServiceLocator.getMissionManager().createMissionTask(type);
                if (achievement != null) {
                    achievement.parseFromJson(achievementObj);
                }
            }
        }
        return achievement;
    }

    /**
     * Keeps one entry per array element, nulls included, so the task positions match the server's
     * array. A null array gives an empty list.
     */
    public List<MissionTask> parseTasks(JsonArray array) {
        List<MissionTask> achievements = new ArrayList();
        if (array != null) {
            int arraySize = array.size();
            for (int i = 0; i < arraySize; i++) {
                achievements.add(parseAchievement(array.get(i).getAsJsonObject()));
            }
        }
        return achievements;
    }

    public WFMissionResult parseMissionResult(JsonObject obj) {
        // Combines the mission sub-parsers. The level, level-up and completed list can each be
        // null when their member is absent, and "coin" defaults to -1.
        return new WFMissionResult(parseMissionLevel(GsonProvider.getJsonObject(obj, "mission_level")), parseMissionLevelUp(GsonProvider.getJsonObject(obj, "mission_level_up")), parseMissionsMap(GsonProvider.getJsonObject(obj, "missions")), parseIntegerList(GsonProvider.getJsonArray(obj, "completed_missions")), GsonProvider.optLong(obj, "coin", -1L));
    }

    /**
     * The result of a mission request. Subclasses that know the game's missions read it their own
     * way.
     */
    public WFMissionResult parseProduct(JsonObject obj) {
        // By default this reads the same shape as parseMissionResult.
        return parseMissionResult(obj);
    }

    /**
     * Every user is parsed with the same activity-time key from AppContext. That key selects which
     * entry in the per-user time and count maps is read.
     */
    public List<WFUser> parseFacebookUsers(JsonArray array) {
        List<WFUser> users = new ArrayList();
        Iterator it = array.iterator();
        while (it.hasNext()) {
            users.add(parseFacebookUser(((JsonElement) it.next()).getAsJsonObject(), AppContext.getInstance().getActivityTimeKey()));
        }
        return users;
    }

    /**
     * Builds a WFUser from a friend object. The last-active time and active-game count are taken
     * from the nested maps under the activityTime key. Every other user field is null or empty.
     */
    public WFUser parseFacebookUser(JsonObject obj, String activityTime) {
        try {
            String name = GsonProvider.getString(obj, "name");
            long fbUid = GsonProvider.optLong(obj, "fb_uid", -1L);
            String facebookName = GsonProvider.getString(obj, "facebook_name");
            long id = GsonProvider.optLong(obj, "id", 0L);
            Date lastActiveTime = null;
            JsonObject lastActiveAtTimes = GsonProvider.getJsonObject(obj, "last_active_at_times");
            if (lastActiveAtTimes != null) {
                // Only when "last_active_at_times" is present is the time parsed, and then the
                // activityTime entry goes straight to DateUtil.parse.
                lastActiveTime = DateUtil.parse(GsonProvider.getString(lastActiveAtTimes, activityTime));
            }
            int activeGames = 0;
            JsonObject activeGameCounts = GsonProvider.getJsonObject(obj, "active_game_counts");
            if (activeGameCounts != null) {
                // The active game count stays 0 when "active_game_counts" is absent.
                activeGames = GsonProvider.getInt(activeGameCounts, activityTime);
            }
            JsonObject reactivateTimes = GsonProvider.getJsonObject(obj, "reactivated_times");
            if (reactivateTimes != null) {
                DateUtil.parse(GsonProvider.getString(reactivateTimes, activityTime));
            }
            return new WFUser(id, null, name, null, null, new HashMap(), lastActiveTime, fbUid, facebookName, null, null, null, null, null, null, null, activeGames, null);
        } catch (Exception ex) {
            Log.e(TAG, "Could not parse gwf facebook user", ex);
            throw new IllegalStateException("Could not parse gwf facebook user", ex);
        }
    }

    /**
     * A null array gives null, not an empty list, and null elements are skipped.
     */
    public List<WFTopFacebookFriend> parseTopFacebookFriends(JsonArray array) {
        List<WFTopFacebookFriend> topFriends = null;
        if (array != null) {
            topFriends = new ArrayList();
            Iterator it = array.iterator();
            while (it.hasNext()) {
                JsonElement json = (JsonElement) it.next();
                if (json != null) {
                    topFriends.add(parseTopFriend(json.getAsJsonObject()));
                }
            }
        }
        return topFriends;
    }

    public WFTopFacebookFriend parseTopFriend(JsonObject obj) {
        // All four members are optional strings and default to null when absent.
        return new WFTopFacebookFriend(GsonProvider.optString(obj, "gwf_id", null), GsonProvider.optString(obj, "fb_id", null), GsonProvider.optString(obj, "ztrack", null), GsonProvider.optString(obj, "trait", null));
    }
}
