package com.meldelix.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Gamebox RPC API at "/": a POST form {@code version=1.2&payload={"calls":[{"method","args"}],
 * "token"}} answered with {@code {"calls":[{"data":{...}} or {"error":{"type","message"}}],
 * "token"?}}; a request it cannot take gets a top-level "error". It signs devices in
 * (auth.registerDevice, auth.issueToken) and keeps the tokens it issued; other modules add their
 * methods with {@link #register}. A token that is a social network's session object is taken as
 * that network's user and answered with a DAPI token of its own, which later calls carry.
 */
public final class RpcApi implements StubServer.Module {

    public static final String VERSION = "1.2";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    /** A method of the API: answers the call's args for the caller (null without a token). */
    public interface Method {
        JSONObject call(JSONObject args, Caller caller) throws JSONException, Failure;
    }

    /** The user a request's token names. */
    public static final class Caller {
        public final String userId;
        public final String zid;
        final long expires;

        Caller(String userId, String zid, long expires) {
            this.userId = userId;
            this.zid = zid;
            this.expires = expires;
        }
    }

    /** A call's failure, answered as {"error":{"type","message"}}. */
    public static final class Failure extends Exception {
        final String type;

        public Failure(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    private static final class User {
        final String password;
        final String zid;

        User(String password, String zid) {
            this.password = password;
            this.zid = zid;
        }
    }

    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, String> userIdByDevice = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> zidBySocialUser = new HashMap<>();
    private final Map<String, Caller> callers = new HashMap<>();
    private long lastId = 70000;

    @Override
    public void install(StubServer server) {
        server.route("/", this::handle);
        register("auth.registerDevice", this::registerDevice);
        register("auth.issueToken", this::issueToken);
    }

    public synchronized void register(String method, Method handler) {
        methods.put(method, handler);
    }

    /** How many devices have registered. */
    public synchronized int registeredDevices() {
        return userIdByDevice.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"/".equals(exchange.getRequestURI().getPath())) {
            StubServer.send(exchange, 404, "text/plain", "no such path: " + exchange.getRequestURI().getPath());
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", "POST only");
            return;
        }

        Map<String, String> form = StubServer.parseForm(StubServer.readBody(exchange));
        JSONObject reply;
        try {
            reply = answer(form.get("version"), new JSONObject(form.get("payload")));
        } catch (JSONException | NullPointerException e) {
            StubServer.send(exchange, 400, "text/plain", "bad payload: " + e.getMessage());
            return;
        }
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private JSONObject answer(String version, JSONObject payload) throws JSONException {
        JSONObject reply = new JSONObject();
        if (!VERSION.equals(version)) {
            return reply.put("error", error("core.unsupportedVersion", "version " + version));
        }

        Caller caller = null;
        Object token = payload.opt("token");
        if (token instanceof JSONObject) {
            String dapiToken = socialToken((JSONObject) token);
            caller = caller(dapiToken);
            reply.put("token", dapiToken);
        } else if (token != null) {
            caller = caller(token.toString());
            if (caller == null) {
                return reply.put("error", error("auth.sessionExpired", "unknown or expired token"));
            }
        }

        JSONArray calls = payload.getJSONArray("calls");
        JSONArray answers = new JSONArray();
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String name = call.optString("method");
            JSONObject args = call.optJSONObject("args");
            Method method;
            synchronized (this) {
                method = methods.get(name);
            }
            JSONObject answer = new JSONObject();
            try {
                if (method == null) {
                    throw new Failure("core.unknownMethod", name);
                }
                answer.put("data", method.call(args != null ? args : new JSONObject(), caller));
            } catch (Failure f) {
                answer.put("error", error(f.type, f.getMessage()));
            } catch (JSONException e) {
                answer.put("error", error("core.invalidArgs", e.getMessage()));
            }
            answers.put(answer);
        }
        return reply.put("calls", answers);
    }

    private static JSONObject error(String type, String message) throws JSONException {
        return new JSONObject().put("type", type).put("message", message);
    }

    private synchronized Caller caller(String token) {
        Caller caller = callers.get(token);
        return (caller != null && caller.expires > System.currentTimeMillis() / 1000) ? caller : null;
    }

    /** A new token for the user, remembered with its zid. */
    private synchronized String issue(String userId, String zid, long expires) {
        String token = UUID.randomUUID().toString().replace("-", "");
        callers.put(token, new Caller(userId, zid, expires));
        return token;
    }

    /** {"appId","snId","userId":"SNID:UID","session":{...}}: the network's user, by its key. */
    private synchronized String socialToken(JSONObject token) throws JSONException {
        String user = token.getString("userId");
        String zid = zidBySocialUser.get(user);
        if (zid == null) {
            zid = Long.toString(++lastId);
            zidBySocialUser.put(user, zid);
        }
        return issue(user, zid, System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
    }

    private synchronized JSONObject registerDevice(JSONObject args, Caller caller) throws JSONException, Failure {
        String password = args.optString("password", "");
        if (password.isEmpty()) {
            throw new Failure("core.invalidArgs", "password missing");
        }
        String userId = userIdByDevice.get(password);
        if (userId == null) {
            userId = Long.toString(++lastId);
            users.put(userId, new User(password, Long.toString(++lastId)));
            userIdByDevice.put(password, userId);
        }
        return new JSONObject().put("userId", userId);
    }

    private synchronized JSONObject issueToken(JSONObject args, Caller caller) throws JSONException, Failure {
        User user = users.get(args.optString("userId"));
        if (user == null || !user.password.equals(args.optString("password"))) {
            throw new Failure("auth.invalidCredentials", "unknown user or wrong password");
        }
        if (args.optString("appId").isEmpty()) {
            throw new Failure("core.invalidArgs", "appId missing");
        }
        long expires = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        String token = issue(args.getString("userId"), user.zid, expires);
        return new JSONObject().put("token", token).put("zid", user.zid).put("expires", expires);
    }
}
