/*
 * Serves the game backend in process over HTTP. handle turns each request under PATH into a Call
 * holding its path segments, query, and form or JSON body. It runs answer on that Call while
 * holding this object's monitor, then writes the result as JSON, or a Refusal as an error reply.
 * answer dispatches on the first path segment to the account, session, user-data, invite, stats
 * and receipt handlers here, and hands other paths to GameServerPlay and GameServerStore, both
 * built with this server. All state sits in in-memory maps guarded by the monitor that the
 * synchronized test methods also take, so a test never sees a request half applied. install must
 * run before url() returns anything but null.
 */
package com.meldelix.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server (what ServerRequestManager's requests call), under {@link #PATH}: the app's
 * "ServerUrl" session value and its GWF server address point at {@link #url()}, and the tracker
 * posts its {"stats_batch":[...]} to that same URL. It keeps the accounts (login, password, name,
 * xp, level, coins, inventory, data), their sessions, and through {@link GameServerPlay} the games,
 * moves, chat and leaderboards and through {@link GameServerStore} the coin store and missions.
 * A caller is known by its Authorization header (base64 of "login:password", as WFUser encodes
 * it), else by the session cookie a login set, else by an X-Access-Token linked to an account;
 * a request that needs a caller and has none gets 401. Replies are JSON; a refusal carries its
 * status and {"errors":[...]} (or an {@code <errors><error>} document when XML is accepted).
 */
public final class GameServer implements StubServer.Module {

    /**
     * handle strips this prefix; a path that continues without a slash, such as "/gwfx", gets 404.
     */
    public static final String PATH = "/gwf";
    /** The opponent of pass-and-play games (both players sit at one device). */
    public static final long PASS_AND_PLAY_ID = 4;
    /**
     * Every new User starts with this balance, reserved accounts included.
     */
    static final long STARTING_COINS = 100;
    /**
     * Checked against the trimmed login in createAccount and updateUser: a 41-character login gets
     * 412.
     */
    static final int MAX_LOGIN_LENGTH = 40;
    /**
     * The value startSession sets under this name is a UUID with its dashes removed (32 hex
     * characters), which authenticate looks up in sessions.
     */
    static final String SESSION_COOKIE = "gwf_session";
    /** The app's versionCode (its manifest's), the client version the server takes as current. */
    static final int CLIENT_VERSION = 1;
    /** Coins for each invited Facebook friend who has joined. */
    static final long INVITE_REWARD = 20;
    /** The XP that reaches each level, from level 0 on: the app's default LevelXPThresholds. */
    static final long[] LEVEL_XP = {0, 10, 110, 260, 460, 710, 910, 1160, 1460, 1810, 2210, 2660, 3160, 3710,
            4310, 4960, 5760, 6610, 7510, 8460, 9460, 10510, 11610, 12760, 13960, 15210, 16510, 17860, 19260,
            20710, 22310, 24010, 25810, 27710, 29710, 31810, 34010, 36310, 38710, 41210, 43810, 46510, 49310,
            52210, 55210, 58310, 61510, 64810, 68210, 71710, 75310, 79010, 82810, 86710, 90710, 94810, 99010,
            103310, 107710, 112210, 116810, 121510, 126310, 131210, 136210, 141310, 146510, 151810, 157210,
            162710, 168310, 1000000};

    /** An account. Reserved accounts (the pass-and-play seat, the instabot) cannot log in. */
    static final class User {
        /**
         * The key in users; it comes from lastUserId, except for the pass-and-play seat, which is
         * fixed at PASS_AND_PLAY_ID.
         */
        final long id;
        final Date createdAt = new Date();
        String login;
        String password;
        String name;
        String phoneNumber = "";
        String locale;
        String timeZoneOffset;
        /**
         * 0 means no Facebook link; merge, topFacebookFriends and rewardsForInviting all treat 0
         * as unlinked.
         */
        long fbUid;
        String fbToken;
        /**
         * createSession answers 404 for these as for an unknown login, and byName skips them, but
         * nameTaken still counts them, so no one can take their names.
         */
        boolean reserved;
        /**
         * 0 while the account is active, else the id it was merged into; user() hides such
         * accounts, while byLogin still returns them so that createSession can answer 409.
         */
        long mergedInto;
        long xp;
        long coins = STARTING_COINS;
        /** Units held of each item, by item identifier. */
        final Map<String, Integer> inventory = new TreeMap<>();
        /** Every item ever bought, in order of purchase. */
        final Set<String> purchased = new LinkedHashSet<>();
        /**
         * Free keys stored through user_data; a TreeMap, so GET returns them sorted by key.
         */
        final Map<String, String> data = new TreeMap<>();
        final Set<Long> invitedFbIds = new LinkedHashSet<>();
        /**
         * The invited Facebook ids already paid for, kept so rewardsForInviting never pays twice
         * for one id.
         */
        final Set<Long> rewardedFbIds = new HashSet<>();
        final Map<String, String> missionStatus = new HashMap<>();
        final Set<Integer> completedMissions = new LinkedHashSet<>();
        /**
         * Mission levels start at 1, not 0.
         */
        int missionLevel = 1;
        int missionStars;

        User(long id) {
            this.id = id;
        }

        /** The last level whose XP threshold (LEVEL_XP, as the app's LevelXPThresholds) xp reaches. */
        long level() {
            int level = 0;
            // The bound check stops at the last threshold, so the highest level is 71 (xp of
            // 1000000 or more). Example: xp 110 passes LEVEL_XP[1]=10 and LEVEL_XP[2]=110, then
            // stops at LEVEL_XP[3]=260, which gives level 2.
            while (level + 1 < LEVEL_XP.length && xp >= LEVEL_XP[level + 1]) {
                level++;
            }
            return level;
        }
    }

    /** A request the server refuses, with its HTTP status. */
    static final class Refusal extends Exception {
        /**
         * The HTTP status that handle passes to sendError.
         */
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its method, the path segments after PATH and its parameters. */
    final class Call {
        final HttpExchange exchange;
        final String method;
        final String[] path;
        final Map<String, String> query;
        final Map<String, String> form;
        final JSONObject json;
        String setCookie;
        private User caller;

        /**
         * The body is read once here. One starting with "{" becomes json, and invalid JSON throws
         * JSONException, which handle turns into 400. Any other non-empty body, unless it starts
         * with "[", becomes form. An array body fills neither.
         */
        Call(HttpExchange exchange, String[] path, String body) throws JSONException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            // A request without a query string gets an empty map, so later lookups never meet
            // null.
            this.query = StubServer.parseForm(rawQuery == null ? "" : rawQuery);
            String trimmed = body.trim();
            this.json = trimmed.startsWith("{") ? new JSONObject(trimmed) : new JSONObject();
            this.form = !trimmed.isEmpty() && !trimmed.startsWith("{") && !trimmed.startsWith("[")
                    ? StubServer.parseForm(trimmed) : new HashMap<String, String>();
        }

        /**
         * Only the first value of a repeated header is seen; null when it is absent.
         */
        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * A parameter from the query, the form body ("wrapper[key]" or "key") or the JSON body
         * ({"wrapper":{"key"}} or {"key"}); null when absent.
         */
        String param(String wrapper, String key) {
            // Query comes before form, and within each map "wrapper[key]" comes before the bare
            // "key". So with query name=a and form user[name]=b, param("user","name") gives "a",
            // because the query's bare key is found before the form is looked at.
            List<Map<String, String>> maps = new ArrayList<>();
            maps.add(query);
            maps.add(form);
            for (Map<String, String> map : maps) {
                if (wrapper != null && map.containsKey(wrapper + "[" + key + "]")) {
                    return map.get(wrapper + "[" + key + "]");
                }
                if (map.containsKey(key)) {
                    return map.get(key);
                }
            }
            // In the JSON body the wrapper object's key wins over a top-level key. A JSON null
            // counts as absent, and optString turns numbers to text, so {"id":5} gives "5".
            JSONObject inner = wrapper == null ? null : json.optJSONObject(wrapper);
            if (inner != null && inner.has(key) && !inner.isNull(key)) {
                return inner.optString(key);
            }
            return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
        }

        String param(String key) {
            return param(null, key);
        }

        /**
         * A missing or blank value yields the default; a value that is not a number gets 400 and
         * names the key.
         */
        long longParam(String wrapper, String key, long missing) throws Refusal {
            String value = param(wrapper, key);
            if (value == null || value.trim().isEmpty()) {
                return missing;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new Refusal(400, key + " is not a number: " + value);
            }
        }

        /** The calling account; 401 when the request names none. */
        User caller() throws Refusal {
            // The account is cached so authenticate runs once per request; a Refusal is not
            // cached, so each later call to caller() throws again.
            if (caller == null) {
                caller = authenticate(this);
            }
            return caller;
        }

        /**
         * Methods are compared case-sensitively against the HTTP method; no match gives 405.
         */
        void expect(String... methods) throws Refusal {
            for (String allowed : methods) {
                if (allowed.equals(method)) {
                    return;
                }
            }
            throw new Refusal(405, method + " not allowed here");
        }
    }

    /**
     * Insertion order, so byLogin and byName return the earliest created match. The order starts
     * with the seat (4), then the instabot (1001), then accounts from 1002.
     */
    private final Map<Long, User> users = new LinkedHashMap<>();
    /**
     * Session token to account id. Tokens never expire and a new login adds one without dropping
     * older ones; only merge removes tokens, those of the merged account.
     */
    private final Map<String, Long> sessions = new HashMap<>();
    /**
     * Holds events from both the batch call and the legacy stats call.
     */
    private final List<JSONObject> stats = new ArrayList<>();
    private final Map<String, JSONObject> sendKeys = new LinkedHashMap<>();
    /**
     * Served as a copy by GET config and changed by setConfigValue.
     */
    private final JSONObject config = new JSONObject();
    /**
     * Keyed by invite id, the first being 701.
     */
    private final Map<Long, JSONObject> invites = new LinkedHashMap<>();
    /** Receipts (or Amazon purchase tokens) a store would vouch for, and whether each was used. */
    private final Map<String, Boolean> genuineReceipts = new HashMap<>();
    private final GameServerPlay play;
    private final GameServerStore store;
    private final User instabot;
    /**
     * Null until install runs.
     */
    private String url;
    /**
     * Pre-incremented by newUser, so the first account made (the instabot) gets 1001.
     */
    private long lastUserId = 1000;
    /**
     * Pre-incremented in invite, so the first invite gets 701.
     */
    private long lastInviteId = 700;

    /**
     * The seat is put in users directly with its fixed id. The instabot goes through newUser with
     * no login or password, so neither can authenticate. play and store are built last, after both
     * accounts exist.
     */
    public GameServer() {
        User seat = new User(PASS_AND_PLAY_ID);
        seat.name = "Pass and Play";
        seat.reserved = true;
        users.put(seat.id, seat);
        instabot = newUser(null, null, "InstaBot");
        instabot.reserved = true;
        play = new GameServerPlay(this);
        store = new GameServerStore(this);
        try {
            // BoostProbabilities is stored as one JSON string, not as a nested object, so clients
            // get it as text.
            config.put("ConfigRefreshSeconds", 3600).put("MaxActiveGamesToCreate", 20).put("MaxRandomGames", 5)
                    .put("MaxMissionLevel", 50).put("NudgeMinimumTime", 1440).put("NudgeRemindersEnabled", true)
                    .put("PatcherEnabled", false).put("SuggestedFriendsEnabled", true)
                    .put("BoostProbabilities", "{\"DoubleStars\":{\"p\":\"1\",\"m\":\"3\"},\"BiggerBag\":{\"p\":\"1\",\"m\":\"3\"},"
                            + "\"MagnetBoost\":{\"p\":\"1\",\"m\":\"3\"},\"Destructo\":{\"p\":\"1\",\"m\":\"3\"}}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void install(StubServer server) {
        // Requests under the base URL plus PATH all reach handle.
        url = server.baseUrl() + PATH;
        server.route(PATH, this::handle);
    }

    // ================= what tests and the launcher use

    /** The app's server URL ("ServerUrl", and the GWF server address), e.g. "http://127.0.0.1:PORT/gwf". */
    public String url() {
        return url;
    }

    /** Creates an account as a sign-up would; returns its id. */
    public synchronized long createUser(String login, String password, String name) {
        // Unlike POST users, this checks neither the login length nor whether the login or name is
        // taken, and starts no session.
        return newUser(login, password, name).id;
    }

    /** The id of the account with this login, or -1. */
    public synchronized long userId(String login) {
        // byLogin also finds merged accounts, so a merged login still yields its id.
        User user = byLogin(login);
        return user == null ? -1 : user.id;
    }

    public long instabotId() {
        return instabot.id;
    }

    public synchronized long coins(long userId) {
        User user = users.get(userId);
        // -1 for an unknown id. A merged account still reports its own balance, since merge adds
        // its coins to the target without clearing them.
        return user == null ? -1 : user.coins;
    }

    /** Adds coins to an account, as a paid purchase would (only tests make purchases paid). */
    public synchronized void grantCoins(long userId, long coins) {
        // An unknown id makes users.get return null, so this throws NullPointerException; the same
        // holds for linkFacebook and invitedFbIds.
        users.get(userId).coins += coins;
    }

    public synchronized long xp(long userId) {
        User user = users.get(userId);
        return user == null ? -1 : user.xp;
    }

    /** Links a Facebook user and its access token to an account (the real service can't be reached). */
    public synchronized void linkFacebook(long userId, long fbUid, String accessToken) {
        User user = users.get(userId);
        user.fbUid = fbUid;
        user.fbToken = accessToken;
    }

    /** The Facebook ids the account has invited through incentivized_invite. */
    public synchronized Set<Long> invitedFbIds(long userId) {
        // A copy, so the test cannot change the account's set through it.
        return new LinkedHashSet<>(users.get(userId).invitedFbIds);
    }

    /** The tracker events taken so far, each with the "uploaded_by" account id (0: none). */
    public synchronized List<JSONObject> statsEvents() {
        // A read-only snapshot taken under the lock; events taken later do not appear in it.
        return Collections.unmodifiableList(new ArrayList<>(stats));
    }

    /** The send keys issued, each with the fields it was issued for. */
    public synchronized Map<String, JSONObject> sendKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(sendKeys));
    }

    /** Sets a value of the config the app fetches (GET config), e.g. "MaxActiveGamesToCreate". */
    public synchronized void setConfigValue(String key, Object value) {
        // org.json refuses some values, such as non-finite doubles; that JSONException comes back
        // as IllegalArgumentException.
        try {
            config.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    synchronized int configInt(String key) {
        // optInt gives 0 for a missing key or a value that isn't a number.
        return config.optInt(key);
    }

    /**
     * Marks a store receipt (Google: the purchase data; Amazon: the purchase token) as one the
     * store vouches for, so that receipts/verify accepts it once. Only tests make purchases paid.
     */
    public synchronized void acceptReceipt(String receipt) {
        // false marks the receipt as not yet used. Accepting a receipt again resets a used one, so
        // it can be verified once more.
        genuineReceipts.put(receipt, false);
    }

        public GameServerPlay play() {
        return play;
    }

    public GameServerStore store() {
        return store;
    }

    // ================= HTTP

    private void handle(HttpExchange exchange) throws IOException {
        // Example: "/gwf/users/12/edit" leaves "/users/12/edit" and the segments users, 12, edit.
        // "/gwf" alone leaves no segments, which answer takes as a stats batch.
        String full = exchange.getRequestURI().getPath();
        String rest = full.length() > PATH.length() ? full.substring(PATH.length()) : "";
        // Something like "/gwfx" shares the prefix but is not under PATH.
        if (!rest.isEmpty() && !rest.startsWith("/")) {
            StubServer.send(exchange, 404, "text/plain", "no such path: " + full);
            return;
        }
        List<String> segments = new ArrayList<>();
        for (String segment : rest.split("/")) {
            // Empty segments are dropped, so "/gwf//users/" routes like "/gwf/users".
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        Call call;
        Object answer;
        try {
            // The body is read and parsed outside the lock, and only answer runs under it, so one
            // request at a time reads and changes the state. An IOException from reading is not
            // caught here and leaves handle.
            call = new Call(exchange, segments.toArray(new String[0]), readBody(exchange));
            synchronized (this) {
                answer = answer(call);
            }
        } catch (Refusal refusal) {
            sendError(exchange, refusal.status, refusal.getMessage());
            return;
        } catch (JSONException e) {
            sendError(exchange, 400, "bad JSON: " + e.getMessage());
            return;
        } catch (RuntimeException e) {
            sendError(exchange, 500, e.toString());
            return;
        }
        // The cookie is only sent with a successful answer; a refused request sets none.
        if (call.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        // This serialization runs after the lock is released, which is why answers must not share
        // live objects that tests can change. A null answer gives "{}".
        StubServer.send(exchange, 200, "application/json", answer == null ? "{}" : answer.toString());
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        // The Content-Encoding check ignores case; any encoding other than gzip is read as is.
        if (!"gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            return StubServer.readBody(exchange);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        // Decompressed bytes are decoded as UTF-8.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        // Any Accept header containing "xml" gets the XML form. "&" is escaped first so the "&lt;"
        // and "&gt;" added next are not escaped twice.
        String accept = exchange.getRequestHeaders().getFirst("Accept");
        if (accept != null && accept.contains("xml")) {
            String text = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            StubServer.send(exchange, status, "text/xml",
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?><errors><error>" + text + "</error></errors>");
        } else {
            // JSONArray quotes and escapes the message, e.g. {"errors":["wrong password"]}.
            StubServer.send(exchange, status, "application/json",
                    "{\"errors\":" + new JSONArray().put(message) + "}");
        }
    }

    private Object answer(Call c) throws Refusal, JSONException {
        String[] p = c.path;
        // A POST to PATH itself is the tracker's stats batch.
        if (p.length == 0) {
            c.expect("POST");
            return statsBatch(c);
        }
        // A case that breaks instead of returning falls through to the 404 below.
        switch (p[0]) {
            case "sessions":
                if (p.length == 2 && "create".equals(p[1])) {
                    c.expect("POST");
                    return createSession(c);
                }
                break;
            case "users":
                return users(c, p);
            case "user_data":
                return userData(c);
            case "public_data":
                c.expect("GET");
                return publicData(c);
            case "games":
                return play.games(c, p);
            case "moves":
                if (p.length == 1) {
                    c.expect("POST");
                    return play.submitMove(c);
                }
                break;
            case "chat_messages":
                if (p.length == 1) {
                    c.expect("POST");
                    return play.sendChat(c);
                }
                break;
            // Both spellings reach the same leaderboard handler.
            case "leaderboard.json":
            case "leaderboard":
                c.expect("GET");
                return play.leaderboard(c, p);
            case "coin_transactions":
            case "coin_products":
            case "coin_product_packages":
            case "coin_packs":
            case "game_inventory":
            case "mission":
                return store.answer(c, p);
            case "incentivized_invite":
                // The method is checked before the sub-path, so a GET to an unknown sub-path here
                // gets 405, not 404; the invites case does the same.
                if (p.length == 2) {
                    c.expect("POST");
                    if ("invite_facebook_friends".equals(p[1])) {
                        return inviteFacebookFriends(c);
                    }
                    if ("rewards_for_inviting_user".equals(p[1])) {
                        return rewardsForInviting(c);
                    }
                }
                break;
            case "stats":
                if (p.length == 2 && "sendkey".equals(p[1])) {
                    c.expect("POST");
                    return sendKey(c);
                }
                if (p.length == 1) {
                    c.expect("POST");
                    return legacyStats(c);
                }
                break;
            case "config":
                if (p.length == 1) {
                    c.expect("GET");
                    // Returns a reparsed copy, because handle serializes the answer outside the
                    // lock, while setConfigValue may be changing config.
                    return new JSONObject(config.toString());
                }
                break;
            case "invites":
                c.expect("POST");
                if (p.length == 1) {
                    return invite(c);
                }
                if (p.length == 3 && "accept".equals(p[2])) {
                    // A non-numeric invite id gets 404 from parseId.
                    return acceptInvite(c, parseId(p[1]));
                }
                break;
            case "receipts":
                if (p.length == 2 && "verify".equals(p[1])) {
                    c.expect("POST");
                    return verifyReceipt(c);
                }
                break;
            default:
                break;
        }
        // The message carries the full request path, prefix included.
        throw new Refusal(404, "no such path: " + c.exchange.getRequestURI().getPath());
    }

    // ================= accounts and sessions

    private User newUser(String login, String password, String name) {
        // No checks happen here; callers validate first.
        User user = new User(++lastUserId);
        user.login = login;
        user.password = password;
        user.name = name;
        users.put(user.id, user);
        return user;
    }

    User user(long id) {
        User user = users.get(id);
        // Unknown and merged accounts both give null, so handlers treat a merged account as gone.
        return user == null || user.mergedInto != 0 ? null : user;
    }

    User instabot() {
        return instabot;
    }

    /** The account with this login (case ignored), merged ones too; reserved accounts have no login. */
    User byLogin(String login) {
        if (login == null) {
            return null;
        }
        for (User user : users.values()) {
            // Only the argument is trimmed; stored logins are trimmed by the handlers that set
            // them.
            if (user.login != null && user.login.equalsIgnoreCase(login.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The account with this name (else this login), case ignored; reserved ones are not found. */
    User byName(String name) {
        if (name == null) {
            return null;
        }
        for (User user : users.values()) {
            // Names are tried before logins, so a login matches only when no active account has it
            // as a name.
            if (!user.reserved && user.mergedInto == 0 && user.name != null && user.name.equalsIgnoreCase(name.trim())) {
                return user;
            }
        }
        User user = byLogin(name);
        // The login fallback also rejects merged accounts; reserved ones have no login, so they
        // are never found.
        return user == null || user.mergedInto != 0 ? null : user;
    }

    /** Whether another account (reserved ones too) has this name or login. */
    private boolean nameTaken(String name, User except) {
        for (User user : users.values()) {
            // Checks both names and logins of every account, merged and reserved ones included, so
            // "InstaBot" is never free. except lets an account keep its own name; a null login
            // never matches.
            if (user != except && (name.trim().equalsIgnoreCase(user.name) || name.trim().equalsIgnoreCase(user.login))) {
                return true;
            }
        }
        return false;
    }

    private User byFacebookToken(String token) {
        for (User user : users.values()) {
            // A null token matches nothing; merged accounts have their token cleared and are
            // skipped.
            if (user.mergedInto == 0 && token != null && token.equals(user.fbToken)) {
                return user;
            }
        }
        return null;
    }

    private User authenticate(Call c) throws Refusal {
        String authorization = c.header("Authorization");
        // A non-blank Authorization header decides alone: wrong credentials give 401 even when a
        // valid session cookie is also sent.
        if (authorization != null && !authorization.trim().isEmpty()) {
            String[] credentials = decodeBasic(authorization);
            User user = credentials == null ? null : byLogin(credentials[0]);
            // Merged accounts and accounts without a password, such as the reserved ones, can't
            // sign in this way.
            if (user == null || user.mergedInto != 0 || user.password == null || !user.password.equals(credentials[1])) {
                throw new Refusal(401, "wrong credentials");
            }
            return user;
        }
        String token = cookie(c.header("Cookie"), SESSION_COOKIE);
        Long id = token == null ? null : sessions.get(token);
        // A session of a merged account gives null here and falls through to the Facebook token.
        if (id != null && user(id) != null) {
            return user(id);
        }
        User user = byFacebookToken(c.header("X-Access-Token"));
        if (user != null) {
            return user;
        }
        throw new Refusal(401, "not signed in");
    }

    /** {login, password} from "base64(login:password)", with or without a "Basic " prefix. */
    private static String[] decodeBasic(String header) {
        String value = header.trim();
        // The "Basic " prefix is matched without regard to case.
        if (value.regionMatches(true, 0, "Basic ", 0, 6)) {
            value = value.substring(6).trim();
        }
        String text;
        try {
            // The MIME decoder skips characters outside the base64 alphabet, such as line breaks;
            // input it can't decode gives null and so 401.
            text = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = text.indexOf(':');
        // Split at the first colon, so "u:p:q" gives the login "u" and the password "p:q"; text
        // without a colon gives null.
        return colon < 0 ? null : new String[] {text.substring(0, colon), text.substring(colon + 1)};
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        // Splits on ";" and ","; the first cookie named exactly SESSION_COOKIE wins, and its value
        // is taken unquoted as is.
        for (String part : header.split("[;,]")) {
            String pair = part.trim();
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private void startSession(Call c, User user) {
        // Each sign-in or sign-up gets a fresh token; earlier tokens of the account stay valid.
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        c.setCookie = SESSION_COOKIE + "=" + token + "; Path=/";
    }

    /**
     * {"login_request":{"login","password"}} (400 without a login, 404 unknown, 409 merged into
     * another account, 417 no password set, 401 wrong password) or {"login_request":{"access_token"}}
     * (a session token of this server or a linked Facebook token; 404 otherwise). Answers the user.
     */
    private JSONObject createSession(Call c) throws Refusal, JSONException {
        JSONObject request = c.json.optJSONObject("login_request");
        if (request == null) {
            throw new Refusal(400, "login_request missing");
        }
        User user;
        // A non-empty access_token decides alone and login and password are ignored. It is tried
        // as a session token first, then as a Facebook token.
        String accessToken = request.optString("access_token", "");
        if (!accessToken.isEmpty()) {
            Long id = sessions.get(accessToken);
            // A session token of a merged account gives null from user() and so 404; there is no
            // fallback to Facebook tokens.
            user = id != null ? user(id) : byFacebookToken(accessToken);
            if (user == null) {
                throw new Refusal(404, "no account for this token");
            }
        } else {
            String login = request.optString("login", "").trim();
            if (login.isEmpty()) {
                throw new Refusal(400, "login missing");
            }
            user = byLogin(login);
            // Reserved accounts answer like unknown ones.
            if (user == null || user.reserved) {
                throw new Refusal(404, "no account " + login);
            }
            if (user.mergedInto != 0) {
                throw new Refusal(409, "this account was merged into another one");
            }
            if (user.password == null) {
                throw new Refusal(417, "no password set for " + login);
            }
            if (!user.password.equals(request.optString("password", ""))) {
                throw new Refusal(401, "wrong password");
            }
        }
        // Token logins get a new session cookie too.
        startSession(c, user);
        return userJson(user, true);
    }

    /**
     * POST users: {"user":{"login","email","password","name","phone_number"}}. 400 without login
     * or password, 412 for a login over 40 characters, a login or a name in use.
     */
    private JSONObject createAccount(Call c) throws Refusal, JSONException {
        String login = c.param("user", "login");
        if (login == null || login.trim().isEmpty()) {
            // The email stands in only when login is missing or blank.
            login = c.param("user", "email");
        }
        String password = c.param("user", "password");
        // The password is not trimmed; only an empty one is refused.
        if (login == null || login.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new Refusal(400, "login and password are needed");
        }
        login = login.trim();
        if (login.length() > MAX_LOGIN_LENGTH) {
            throw new Refusal(412, "login too long");
        }
        // byLogin finds merged accounts too, so their logins stay taken.
        if (byLogin(login) != null) {
            throw new Refusal(412, "login " + login + " is taken");
        }
        String name = c.param("user", "name");
        if (name == null || name.trim().isEmpty()) {
            // With no name given, the part of the login before "@" becomes the base, and freeName
            // numbers it until it is free: if "kim" is taken, "kim2", then "kim3".
            name = freeName(login.contains("@") ? login.substring(0, login.indexOf('@')) : login);
        } else if (nameTaken(name, null)) {
            // nameTaken trims the name it checks, and the name is trimmed again when stored.
            throw new Refusal(412, "name " + name + " is taken");
        }
        User user = newUser(login, password, name.trim());
        String phone = c.param("user", "phone_number");
        user.phoneNumber = phone == null ? "" : phone;
        // A sign-up also signs in, so the reply sets the session cookie.
        startSession(c, user);
        return userJson(user, true);
    }

    private String freeName(String base) {
        String name = base.isEmpty() ? "player" : base;
        for (int i = 2; nameTaken(name, null); i++) {
            name = base + i;
        }
        return name;
    }

    /** The user as WFJsonConverter.parseUserResponse reads it; login and contact only for oneself. */
    JSONObject userJson(User user, boolean self) throws JSONException {
        // created_at is ISO UTC to the second; fb_uid appears only for linked accounts.
        JSONObject json = new JSONObject().put("id", user.id).put("name", user.name)
                .put("created_at", iso(user.createdAt));
        if (user.fbUid != 0) {
            json.put("fb_uid", user.fbUid);
        }
        if (self) {
            // email repeats the login, is_payer is always false, and dapi_session_token is made
            // from the id, not taken from sessions.
            json.put("login", user.login).put("email", user.login).put("phone_number", user.phoneNumber)
                    .put("active_experiment_variants", new JSONObject()).put("is_payer", false)
                    .put("dapi_session_token", "session-" + user.id);
        }
        return json;
    }

    private Object users(Call c, String[] p) throws Refusal, JSONException {
        if (p.length == 1) {
            c.expect("GET", "POST");
            // GET looks users up, POST signs up; other methods get 405.
            return "POST".equals(c.method) ? createAccount(c) : lookUp(c);
        }
        if (p.length == 2 && "top_fb_friends".equals(p[1])) {
            c.expect("GET");
            return topFacebookFriends(c);
        }
        if (p.length == 2 && "preview_merge.json".equals(p[1])) {
            c.expect("POST");
            User other = mergeSource(c);
            // Only a preview: the caller comes first, then the other account, and nothing changes.
            return new JSONArray().put(mergeJson(c.caller())).put(mergeJson(other));
        }
        if (p.length == 2 && "merge.json".equals(p[1])) {
            c.expect("PUT");
            return merge(c);
        }
        // A non-numeric id segment gets 404 before the rest of the path is checked.
        long id = parseId(p[1]);
        if (p.length == 3 && "edit".equals(p[2])) {
            c.expect("GET");
            return userJson(own(c, id), true);
        }
        if (p.length == 2) {
            c.expect("PUT", "POST");
            return updateUser(c, own(c, id));
        }
        throw new Refusal(404, "no such path");
    }

    static long parseId(String text) throws Refusal {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Refusal(404, "no such id: " + text);
        }
    }

    /** The caller, who must be account id (403 otherwise). */
    private User own(Call c, long id) throws Refusal {
        // A request without a caller gets 401 before the id check can give 403.
        User caller = c.caller();
        if (caller.id != id) {
            throw new Refusal(403, "not your account");
        }
        return caller;
    }

    /**
     * users?id= or ?name= (one user); users?ids=1,2, ?names=a,b, ?emails= or ?phone_numbers= (an
     * array; unknown ones left out).
     */
    private Object lookUp(Call c) throws Refusal, JSONException {
        // Each list is split on "," or ";" and results are appended in the order ids, names,
        // emails, phones; duplicates are kept, so a user named by both id and name appears twice.
        User caller = c.caller();
        String ids = c.param("ids");
        String names = c.param("names");
        String emails = c.param("emails");
        String phones = c.param("phone_numbers");
        if (ids != null || names != null || emails != null || phones != null) {
            JSONArray found = new JSONArray();
            for (String id : (ids == null ? "" : ids).split("[,;]")) {
                // A non-numeric id refuses the whole request with 404, while unknown or merged ids
                // are just left out.
                User user = id.trim().isEmpty() ? null : user(parseId(id.trim()));
                if (user != null) {
                    found.put(userJson(user, user == caller));
                }
            }
            for (String name : (names == null ? "" : names).split("[,;]")) {
                User user = byName(name);
                if (user != null && !name.trim().isEmpty()) {
                    found.put(userJson(user, user == caller));
                }
            }
            for (String email : (emails == null ? "" : emails).split("[,;]")) {
                User user = byLogin(email);
                // byLogin also returns merged accounts, so they are filtered here.
                if (user != null && user.mergedInto == 0 && !email.trim().isEmpty()) {
                    found.put(userJson(user, user == caller));
                }
            }
            for (String phone : (phones == null ? "" : phones).split("[,;]")) {
                for (User user : users.values()) {
                    // Each active account with exactly that trimmed phone number is added, so one
                    // number can list several users; empty entries match nothing.
                    if (!phone.trim().isEmpty() && user.mergedInto == 0 && phone.trim().equals(user.phoneNumber)) {
                        found.put(userJson(user, user == caller));
                    }
                }
            }
            return found;
        }
        long id = c.longParam(null, "id", -1);
        String name = c.param("name");
        User user;
        // A positive id wins over name; an id that isn't a number gets 400 from longParam.
        if (id > 0) {
            user = user(id);
        } else if (name != null && !name.trim().isEmpty()) {
            user = byName(name);
        } else {
            throw new Refusal(400, "id or name needed");
        }
        if (user == null) {
            throw new Refusal(404, "no such user");
        }
        return userJson(user, user == caller);
    }

    /**
     * Form "user[name]"... (or JSON {"user":{...}}): name (or nickname), login (or email),
     * password, phone_number, locale, time_zone_offset, fb_access_token. 412 for a taken login or
     * name, 400 for an empty one.
     */
    private JSONObject updateUser(Call c, User user) throws Refusal, JSONException {
        // Every value is validated before any is stored, so a 412 on the login leaves the name
        // unchanged as well.
        String name = c.param("user", "name");
        // The fallbacks apply only when the key is absent: an empty "name" does not fall back to
        // "nickname" but gets 400.
        if (name == null) {
            name = c.param("user", "nickname");
        }
        String login = c.param("user", "login");
        if (login == null) {
            login = c.param("user", "email");
        }
        if (name != null) {
            // nameTaken skips this account, so re-sending one's own name is allowed.
            if (name.trim().isEmpty() || nameTaken(name, user)) {
                throw new Refusal(name.trim().isEmpty() ? 400 : 412, "name " + name + " is not free");
            }
        }
        if (login != null) {
            User holder = byLogin(login);
            // A login held by a merged account also counts as taken.
            if (login.trim().isEmpty() || login.trim().length() > MAX_LOGIN_LENGTH || (holder != null && holder != user)) {
                throw new Refusal(login.trim().isEmpty() ? 400 : 412, "login " + login + " is not free");
            }
        }
        String password = c.param("user", "password");
        // An empty password gets 400; the password is not trimmed.
        if (password != null && password.isEmpty()) {
            throw new Refusal(400, "empty password");
        }
        if (name != null) {
            user.name = name.trim();
        }
        if (login != null) {
            user.login = login.trim();
        }
        if (password != null) {
            user.password = password;
        }
        String phone = c.param("user", "phone_number");
        if (phone != null) {
            user.phoneNumber = phone;
        }
        String locale = c.param("user", "locale");
        if (locale != null) {
            user.locale = locale;
        }
        String offset = c.param("user", "time_zone_offset");
        if (offset != null) {
            user.timeZoneOffset = offset;
        }
        String fbToken = c.param("user", "fb_access_token");
        // An empty token is ignored, so a Facebook link can't be cleared here; fbUid is left as it
        // is.
        if (fbToken != null && !fbToken.isEmpty()) {
            user.fbToken = fbToken;
        }
        return userJson(user, true);
    }

    /** The account named by merge_login and merge_password (401 wrong password) or merge_token. */
    private User mergeSource(Call c) throws Refusal {
        User caller = c.caller();
        String login = c.param("merge_login");
        String token = c.param("merge_token");
        User other;
        // merge_login wins over merge_token when both are given.
        if (login != null && !login.isEmpty()) {
            other = byLogin(login);
            if (other == null || other.mergedInto != 0) {
                throw new Refusal(404, "no account " + login);
            }
            // A missing merge_password never matches, so it gives 401.
            if (other.password == null || !other.password.equals(c.param("merge_password"))) {
                throw new Refusal(401, "wrong password for " + login);
            }
        } else if (token != null && !token.isEmpty()) {
            Long id = sessions.get(token);
            // As in createSession: a session token is tried first, then a Facebook token.
            other = id != null ? user(id) : byFacebookToken(token);
            if (other == null) {
                throw new Refusal(404, "no account for this token");
            }
        } else {
            throw new Refusal(400, "merge_login or merge_token needed");
        }
        if (other == caller) {
            throw new Refusal(412, "an account can't be merged into itself");
        }
        return other;
    }

    /**
     * An account without a login shows "" instead of dropping the key.
     */
    private static JSONObject mergeJson(User user) throws JSONException {
        return new JSONObject().put("id", user.id).put("login", user.login == null ? "" : user.login)
                .put("name", user.name);
    }

    /**
     * PUT users/merge.json: the other account's games, coins, items, xp, scores and Facebook link
     * go to to_user_id (the caller); the other account can no longer sign in (409).
     */
    private JSONObject merge(Call c) throws Refusal, JSONException {
        User into = c.caller();
        // to_user_id defaults to the caller's id; any other value gets 403 before the source is
        // even looked up.
        if (c.longParam(null, "to_user_id", into.id) != into.id) {
            throw new Refusal(403, "accounts merge only into the caller's");
        }
        User from = mergeSource(c);
        // Example: the target has 100 coins and the source 250, giving 350; the source keeps its
        // own 250 but can no longer sign in.
        into.coins += from.coins;
        into.xp += from.xp;
        // Item counts add up per identifier, e.g. 2 and 3 units of one item give 5.
        for (Map.Entry<String, Integer> item : from.inventory.entrySet()) {
            Integer held = into.inventory.get(item.getKey());
            into.inventory.put(item.getKey(), (held == null ? 0 : held) + item.getValue());
        }
        into.purchased.addAll(from.purchased);
        // The link moves only when the target has none; the source's link is cleared either way,
        // so its Facebook token no longer signs anyone in.
        if (into.fbUid == 0) {
            into.fbUid = from.fbUid;
            into.fbToken = from.fbToken;
        }
        from.fbUid = 0;
        from.fbToken = null;
        from.mergedInto = into.id;
        play.mergeUser(from.id, into.id);
        // The source's sessions are dropped, so its cookies stop working at once.
        for (Iterator<Map.Entry<String, Long>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == from.id) {
                it.remove();
            }
        }
        return new JSONObject();
    }

    // ================= user data

    /**
     * GET: {xp, level, coin, inventory_items (one name per unit), purchased_items,
     * recent_opponents {id: name}, mission_level, missions, and the keys the user stored}.
     * POST/PUT stores keys (query, form or a JSON object; 400 for the server's own keys).
     */
    private JSONObject userData(Call c) throws Refusal, JSONException {
        c.expect("GET", "POST", "PUT");
        User user = c.caller();
        if (!"GET".equals(c.method)) {
            // Query, form and JSON are merged in that order, so JSON wins on a clash; the TreeMap
            // sorts the keys.
            Map<String, String> values = new TreeMap<>();
            values.putAll(c.query);
            values.putAll(c.form);
            // A "user_data" object in the body is used if present, else the whole JSON body.
            JSONObject body = c.json.optJSONObject("user_data") != null ? c.json.optJSONObject("user_data") : c.json;
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // JSON null deletes the key; other values are stored as their text, e.g. 5 becomes
                // "5" and a nested object its JSON.
                values.put(key, body.isNull(key) ? null : body.get(key).toString());
            }
            // These two keys are dropped quietly, neither stored nor refused.
            values.remove("game_type");
            values.remove("device_token");
            // All keys are checked before any is stored, so a request that includes "xp" stores
            // nothing.
            for (String key : values.keySet()) {
                if (isServerKey(key)) {
                    throw new Refusal(400, key + " is kept by the server");
                }
            }
            for (Map.Entry<String, String> value : values.entrySet()) {
                if (value.getValue() == null) {
                    user.data.remove(value.getKey());
                } else {
                    user.data.put(value.getKey(), value.getValue());
                }
            }
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> value : user.data.entrySet()) {
            json.put(value.getKey(), value.getValue());
        }
        StringBuilder items = new StringBuilder();
        // One name per unit in item order, e.g. two units of "Bomb" and one of "Swap" give
        // "Bomb,Bomb,Swap"; items with 0 units add nothing.
        for (Map.Entry<String, Integer> item : user.inventory.entrySet()) {
            for (int i = 0; i < item.getValue(); i++) {
                items.append(items.length() > 0 ? "," : "").append(item.getKey());
            }
        }
        JSONObject opponents = new JSONObject();
        for (long opponent : play.recentOpponents(user.id, 10)) {
            // users.get is used rather than user(), so merged opponents are still named.
            opponents.put(Long.toString(opponent), users.get(opponent).name);
        }
        json.put("xp", user.xp).put("level", user.level()).put("coin", user.coins)
                .put("inventory_items", items.toString())
                .put("purchased_items", join(user.purchased, ","))
                .put("recent_opponents", opponents);
        store.putMissions(user, json);
        return json;
    }

    private static boolean isServerKey(String key) {
        // Exact, case-sensitive names: "XP" counts as a free key.
        switch (key) {
            case "xp":
            case "level":
            case "coin":
            case "inventory_items":
            case "purchased_items":
            case "recent_opponents":
            case "mission_level":
            case "missions":
                return true;
            default:
                return false;
        }
    }

    /** public_data?user_ids=a;b: {id: {name, level, xp, and the keys each user stored}} as strings. */
    private JSONObject publicData(Call c) throws Refusal, JSONException {
        // Called only so that an unsigned request gets 401.
        c.caller();
        String ids = c.param("user_ids");
        if (ids == null) {
            throw new Refusal(400, "user_ids missing");
        }
        JSONObject json = new JSONObject();
        for (String id : ids.split("[;,]")) {
            // Unknown and merged ids are skipped; a non-numeric one gets 404 for the whole
            // request.
            User user = id.trim().isEmpty() ? null : user(parseId(id.trim()));
            if (user == null) {
                continue;
            }
            JSONObject values = new JSONObject();
            for (Map.Entry<String, String> value : user.data.entrySet()) {
                values.put(value.getKey(), value.getValue());
            }
            // These are put after the stored keys, so a stored key "name" is replaced by the
            // account's name. Level and xp are sent as strings, e.g. "2".
            values.put("name", user.name).put("level", Long.toString(user.level())).put("xp", Long.toString(user.xp));
            json.put(Long.toString(user.id), values);
        }
        return json;
    }

    // ================= Facebook friends and invites

    /**
     * users/top_fb_friends?fb_ids=1,2: [{gwf_id, fb_id, ztrack, trait}] for the ids that belong to
     * accounts here, those with the most games against the caller first.
     */
    private JSONArray topFacebookFriends(Call c) throws Refusal, JSONException {
        final User caller = c.caller();
        // An id that is not a number gets 400; duplicates in fb_ids are dropped.
        Set<Long> fbIds = parseIds(c.param("fb_ids"));
        List<User> friends = new ArrayList<>();
        for (User user : users.values()) {
            if (user != caller && user.mergedInto == 0 && user.fbUid != 0 && fbIds.contains(user.fbUid)) {
                friends.add(user);
            }
        }
        final Map<Long, Integer> together = new HashMap<>();
        for (User friend : friends) {
            together.put(friend.id, play.gamesBetween(caller.id, friend.id));
        }
        // Most games together first; Collections.sort is stable, so ties keep account creation
        // order.
        Collections.sort(friends, (a, b) -> Integer.compare(together.get(b.id), together.get(a.id)));
        JSONArray json = new JSONArray();
        for (User friend : friends) {
            // Both ids are sent as strings; the trait is "played_with" after at least one game.
            json.put(new JSONObject().put("gwf_id", Long.toString(friend.id)).put("fb_id", Long.toString(friend.fbUid))
                    .put("ztrack", "top_fb_friends").put("trait", together.get(friend.id) > 0 ? "played_with" : "not_played"));
        }
        return json;
    }

    static Set<Long> parseIds(String list) throws Refusal {
        // A LinkedHashSet keeps the first order and drops repeats; null or empty text gives an
        // empty set.
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : (list == null ? "" : list).split("[,;]")) {
            if (!id.trim().isEmpty()) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    throw new Refusal(400, "not an id: " + id);
                }
            }
        }
        return ids;
    }

    /** incentivized_invite/invite_facebook_friends?facebook_ids=a,b: {users_invited} (the ids not invited before). */
    private JSONObject inviteFacebookFriends(Call c) throws Refusal, JSONException {
        User caller = c.caller();
        int invited = 0;
        for (long fbId : parseIds(c.param("facebook_ids"))) {
            // Only ids new to the set count: after inviting 1 and 2, a call with 2 and 3 answers
            // users_invited 1.
            if (caller.invitedFbIds.add(fbId)) {
                invited++;
            }
        }
        return new JSONObject().put("users_invited", invited);
    }

    /**
     * incentivized_invite/rewards_for_inviting_user: {fb_ids_rewarded_for, reward}: the invited
     * Facebook users who have joined since the last call, and the coins credited for them.
     */
    private JSONObject rewardsForInviting(Call c) throws Refusal, JSONException {
        User caller = c.caller();
        JSONArray rewardedFor = new JSONArray();
        for (long fbId : caller.invitedFbIds) {
            if (caller.rewardedFbIds.contains(fbId)) {
                continue;
            }
            for (User user : users.values()) {
                // An invited id is rewarded once some other active account has that Facebook uid;
                // until then it is checked again on every call.
                if (user != caller && user.mergedInto == 0 && user.fbUid == fbId) {
                    caller.rewardedFbIds.add(fbId);
                    rewardedFor.put(fbId);
                    break;
                }
            }
        }
        // Example: three newly joined friends give 3 × 20 = 60 coins; with none, reward is 0 and
        // the balance is unchanged.
        long reward = INVITE_REWARD * rewardedFor.length();
        caller.coins += reward;
        return new JSONObject().put("fb_ids_rewarded_for", rewardedFor).put("reward", reward);
    }

    // ================= stats

    /** stats/sendkey?sendkey_data[channel|category|subcategory|to_uid]: {sendkey} (channel, category and to_uid needed). */
    private JSONObject sendKey(Call c) throws Refusal, JSONException {
        User caller = c.caller();
        JSONObject fields = new JSONObject();
        // Empty counts as missing; only subcategory may be left out.
        for (String key : new String[] {"channel", "category", "subcategory", "to_uid"}) {
            String value = c.param("sendkey_data", key);
            if (value == null || value.isEmpty()) {
                if (!"subcategory".equals(key)) {
                    throw new Refusal(400, "sendkey_data[" + key + "] missing");
                }
            } else {
                fields.put(key, value);
            }
        }
        fields.put("from_uid", Long.toString(caller.id));
        // Adding the count of keys issued so far makes identical requests get different keys; the
        // key is the first 16 hex digits of the MD5.
        String sendKey = md5(fields.toString() + "|" + sendKeys.size()).substring(0, 16);
        sendKeys.put(sendKey, fields);
        return new JSONObject().put("sendkey", sendKey);
    }

    /** The tracker's {"stats_batch":[{type, ...}]} (also as a form field); each event needs a type. */
    private JSONObject statsBatch(Call c) throws Refusal, JSONException {
        JSONArray batch = c.json.optJSONArray("stats_batch");
        if (batch == null && c.form.containsKey("stats_batch")) {
            // The form value must be a JSON array; invalid text gives 400 through handle.
            batch = new JSONArray(c.form.get("stats_batch"));
        }
        if (batch == null) {
            throw new Refusal(400, "stats_batch missing");
        }
        long uploader = 0;
        // Unsigned uploads are kept with uploader 0. Wrong credentials in an Authorization header
        // also give 0 here instead of 401.
        try {
            uploader = c.caller().id;
        } catch (Refusal notSignedIn) {
            // the tracker also reports before anyone signs in
        }
        List<JSONObject> taken = new ArrayList<>();
        // All or nothing: one event without a type refuses the batch, and stats is only extended
        // after the loop.
        for (int i = 0; i < batch.length(); i++) {
            JSONObject event = batch.optJSONObject(i);
            if (event == null || event.optString("type", "").isEmpty()) {
                throw new Refusal(400, "event " + i + " has no type");
            }
            taken.add(new JSONObject(event.toString()).put("uploaded_by", uploader));
        }
        stats.addAll(taken);
        return new JSONObject().put("accepted", taken.size());
    }

    /** POST stats (the old form-encoded stats call): kept as a tracker event of type "legacy". */
    private JSONObject legacyStats(Call c) throws Refusal, JSONException {
        // Unlike the batch call this needs a caller (401). Form fields are added afterwards, so a
        // form field named "type" or "uploaded_by" replaces those values.
        JSONObject event = new JSONObject().put("type", "legacy").put("uploaded_by", c.caller().id);
        for (Map.Entry<String, String> field : c.form.entrySet()) {
            event.put(field.getKey(), field.getValue());
        }
        stats.add(event);
        return new JSONObject();
    }

    // ================= invites and receipts

    /** POST invites?to_device_token&from_device_token&attachment&title: {"id"} (400 without a to_device_token). */
    private JSONObject invite(Call c) throws Refusal, JSONException {
        String to = c.param("to_device_token");
        if (to == null || to.isEmpty()) {
            throw new Refusal(400, "to_device_token missing");
        }
        // The token check comes before caller(), so an unsigned request without a token gets 400,
        // not 401. org.json drops keys put with null, so absent optional fields are left out.
        JSONObject invite = new JSONObject().put("id", ++lastInviteId).put("from_user_id", c.caller().id)
                .put("to_device_token", to).put("from_device_token", c.param("from_device_token"))
                .put("attachment", c.param("attachment")).put("title", c.param("title")).put("accepted_by", 0);
        invites.put(lastInviteId, invite);
        return new JSONObject().put("id", lastInviteId);
    }

    /** POST invites/{id}/accept: 404 unknown, 409 already accepted or one's own. */
    private JSONObject acceptInvite(Call c, long id) throws Refusal, JSONException {
        JSONObject invite = invites.get(id);
        if (invite == null) {
            throw new Refusal(404, "no invite " + id);
        }
        // An invite is accepted at most once, and never by its sender; accepted_by 0 means still
        // open.
        if (invite.getLong("accepted_by") != 0 || invite.getLong("from_user_id") == c.caller().id) {
            throw new Refusal(409, "invite " + id + " can't be accepted");
        }
        invite.put("accepted_by", c.caller().id);
        return new JSONObject();
    }

    /**
     * POST receipts/verify (store=google with receipt, the purchase data or {"orders":[...]}, and
     * signature; or store=amazon with sku, request_id, store_user_id and purchase_token):
     * {"verified"}, true only for a receipt the store vouches for (see acceptReceipt), once; the
     * coin pack it bought is then credited ({"coin"}). The answer carries the Client-Version header
     * ("client, server, more data, success", as ApiRequest.parseClientVersion reads it), whose
     * success the order check's callers wait for.
     */
    private JSONObject verifyReceipt(Call c) throws Refusal, JSONException {
        User caller = c.caller();
        // With CLIENT_VERSION 1 the value is "1, 1, 0, 1".
        c.exchange.getResponseHeaders().set("Client-Version", CLIENT_VERSION + ", " + CLIENT_VERSION + ", 0, 1");
        String store = c.param("store");
        String receipt;
        String sku;
        if ("amazon".equals(store)) {
            // For Amazon the purchase token is the receipt key; for Google the whole receipt
            // string is.
            receipt = c.param("purchase_token");
            sku = c.param("sku");
        } else if ("google".equals(store)) {
            receipt = c.param("receipt");
            JSONObject data;
            try {
                // A receipt that isn't JSON gives an empty object and so no sku.
                data = new JSONObject(receipt == null ? "" : receipt);
            } catch (JSONException notJson) {
                data = new JSONObject();
            }
            JSONArray orders = data.optJSONArray("orders");
            // The first entry of "orders" is the order, else the receipt itself. So
            // {"orders":[{"productId":"p",...}]} gives the sku "p", and a single purchase object
            // {"productId":"p",...} does too.
            JSONObject order = orders != null && orders.length() > 0 ? orders.optJSONObject(0) : data;
            sku = order == null ? null : order.optString("productId", null);
        } else {
            throw new Refusal(400, "unknown store " + store);
        }
        JSONObject json = new JSONObject().put("verified", false);
        // null means the store never vouched for it, true that it was already used.
        Boolean used = receipt == null ? null : genuineReceipts.get(receipt);
        long coins = store().coinPackCoins(sku);
        // Each refusal here still answers 200 with verified false. A vouched receipt whose sku has
        // no positive coin count stays unused.
        if (used == null || used || coins <= 0) {
            return json;
        }
        // Marked used before crediting, so a second verify of the same receipt answers false.
        genuineReceipts.put(receipt, true);
        caller.coins += coins;
        // "coin" is the new balance, not the size of the pack.
        return json.put("verified", true).put("coin", caller.coins);
    }

    // ================= helpers

    static String iso(Date date) {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe; seconds
        // precision, with "Z" as a literal.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** ISO 8601 (UTC, or with an offset) or seconds since 1970; null for null or empty. */
    static Date parseDate(String text) throws Refusal {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        // Plain digits are seconds, e.g. "60" gives 60000 ms after the epoch.
        if (value.matches("\\d+")) {
            return new Date(Long.parseLong(value) * 1000L);
        }
        // "Z" becomes "+0000" and "+02:00" becomes "+0200", the form the Z pattern letter parses.
        value = value.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Tried in order; the last two forms carry no zone and are read as UTC, and non-lenient
        // parsing rejects fields out of range, such as month 13.
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new Refusal(400, "not a date: " + text);
    }

    static String join(Iterable<String> items, String separator) {
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            // The separator goes only between items; an empty iterable gives "".
            text.append(text.length() > 0 ? separator : "").append(item);
        }
        return text.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" prints each byte, negative ones included, as two lowercase hex digits, so
                // the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
