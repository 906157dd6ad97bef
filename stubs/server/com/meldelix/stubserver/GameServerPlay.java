package com.meldelix.stubserver;

import com.meldelix.stubserver.GameServer.Call;
import com.meldelix.stubserver.GameServer.Refusal;
import com.meldelix.stubserver.GameServer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's games, moves, chat and leaderboards (part of {@link GameServer}, under its
 * lock). The creator of a game moves first and the turn then alternates with each ordinary move;
 * a move carries its kind in "promoted" (96 decline, 97 remind, 99 resign, 100 game over, any
 * other value an ordinary move), as WFMove reads it back. A random game joins the oldest game
 * still waiting for an opponent, else waits itself; the instabot answers each move at once; in a
 * pass-and-play game every move belongs to the seat whose turn it is. An ordinary move scores its
 * from_y as distance and its to_y as stars (points are their sum) on the weekly and all-time
 * boards "points_", "distance_", "stars_" + "curr", "prev", "all", gives xp and takes the coins
 * its text's "cost" spent (boosts, continues).
 */
public final class GameServerPlay {

    public static final int MOVE_DECLINE = 96;
    public static final int MOVE_REMIND = 97;
    public static final int MOVE_RESIGN = 99;
    public static final int MOVE_GAME_OVER = 100;
    static final String[] METRICS = {"points", "distance", "stars"};
    private static final long WEEK_MILLIS = 7L * 24 * 3600 * 1000;
    /** 1970-01-01 was a Thursday: weeks start on Monday, 3 days later. */
    private static final long FIRST_MONDAY_MILLIS = 4L * 24 * 3600 * 1000;

    static final class Game {
        final long id;
        final Date createdAt = new Date();
        long updatedAt = System.currentTimeMillis();
        long creator;
        long opponent;
        boolean matchmaking;
        boolean wasMatchmaking;
        final long seed;
        final String data;
        final String createType;
        final List<Move> moves = new ArrayList<>();
        final List<JSONObject> chat = new ArrayList<>();
        final Map<Long, Integer> nudges = new HashMap<>();
        /** The flags each player set on the game (PUT games/{id}?flags=). */
        final Map<Long, Long> flags = new HashMap<>();
        boolean over;

        Game(long id, long seed, String data, String createType) {
            this.id = id;
            this.seed = seed;
            this.data = data;
            this.createType = createType;
        }

        boolean hasPlayer(long userId) {
            return creator == userId || (opponent > 0 && opponent == userId);
        }

        /** Whose ordinary move is next: the creator after an even number of them. */
        long nextUser() {
            int ordinary = 0;
            for (Move move : moves) {
                if (move.isOrdinary()) {
                    ordinary++;
                }
            }
            return ordinary % 2 == 0 ? creator : opponent;
        }

        long other(long userId) {
            return userId == creator ? opponent : creator;
        }
    }

    static final class Move {
        final long id;
        final long gameId;
        final Date createdAt = new Date();
        long userId;
        final int index;
        final int fromX;
        final int toX;
        final int fromY;
        final int toY;
        final int promoted;
        final String text;
        final int checksum;

        Move(long id, long gameId, long userId, int index, JSONObject json) {
            this.id = id;
            this.gameId = gameId;
            this.userId = userId;
            this.index = index;
            this.fromX = json.optInt("from_x");
            this.toX = json.optInt("to_x");
            this.fromY = json.optInt("from_y");
            this.toY = json.optInt("to_y");
            this.promoted = json.optInt("promoted");
            this.text = json.optString("text", "");
            this.checksum = json.optInt("board_checksum");
        }

        boolean isOrdinary() {
            return promoted != MOVE_DECLINE && promoted != MOVE_REMIND && promoted != MOVE_RESIGN && promoted != MOVE_GAME_OVER;
        }

        boolean sameAs(long userId, JSONObject json) {
            return this.userId == userId && fromX == json.optInt("from_x") && toX == json.optInt("to_x")
                    && fromY == json.optInt("from_y") && toY == json.optInt("to_y")
                    && promoted == json.optInt("promoted") && text.equals(json.optString("text", ""));
        }
    }

    private final GameServer server;
    private final Map<Long, Game> games = new LinkedHashMap<>();
    /** Points, distance and stars of each user: all time, and by week (week number to user). */
    private final Map<Long, long[]> allTime = new HashMap<>();
    private final Map<Long, Map<Long, long[]>> weekly = new HashMap<>();
    private final Random random = new Random();
    private long lastGameId = 5000;
    private long lastMoveId = 90000;
    private long lastChatId = 30000;

    GameServerPlay(GameServer server) {
        this.server = server;
    }

    // ================= what tests read

    /** The ids of the games the user plays in, oldest first. */
    public List<Long> gameIds(long userId) {
        synchronized (server) {
            List<Long> ids = new ArrayList<>();
            for (Game game : games.values()) {
                if (game.hasPlayer(userId)) {
                    ids.add(game.id);
                }
            }
            return ids;
        }
    }

    public int moveCount(long gameId) {
        synchronized (server) {
            Game game = games.get(gameId);
            return game == null ? -1 : game.moves.size();
        }
    }

    /** How often the user was nudged in the game. */
    public int nudges(long gameId, long userId) {
        synchronized (server) {
            Game game = games.get(gameId);
            Integer count = game == null ? null : game.nudges.get(userId);
            return count == null ? 0 : count;
        }
    }

    /** The user's score on a board such as "points_curr" (0 when none). */
    public long score(long userId, String board) {
        synchronized (server) {
            try {
                return scores(board).containsKey(userId) ? scores(board).get(userId) : 0;
            } catch (Refusal refusal) {
                throw new IllegalArgumentException(refusal.getMessage());
            }
        }
    }

    // ================= games

    Object games(Call c, String[] p) throws Refusal, JSONException {
        User caller = c.caller();
        if (p.length == 1) {
            c.expect("GET", "POST");
            return "POST".equals(c.method) ? create(c, caller) : sync(c, caller);
        }
        Game game = game(GameServer.parseId(p[1]), caller);
        if (p.length == 2) {
            c.expect("GET", "PUT", "DELETE");
            if ("PUT".equals(c.method)) {
                game.flags.put(caller.id, c.longParam(null, "flags", 0));
                return new JSONObject();
            }
            if ("DELETE".equals(c.method)) {
                return cancel(game, caller);
            }
            return gameJson(game, 0, caller.id);
        }
        if (p.length == 3 && "nudge".equals(p[2])) {
            c.expect("POST");
            return nudge(game, caller);
        }
        if (p.length == 3 && "resign".equals(p[2])) {
            c.expect("POST");
            if (game.over) {
                throw new Refusal(412, "the game is over");
            }
            JSONObject resign = new JSONObject().put("promoted", MOVE_RESIGN).put("text", "");
            return new JSONObject().put("move", moveJson(record(game, actor(game, caller), resign)));
        }
        throw new Refusal(404, "no such path");
    }

    /** The game, which the caller must play in (404 unknown, 403 someone else's). */
    private Game game(long id, User caller) throws Refusal {
        Game game = games.get(id);
        if (game == null) {
            throw new Refusal(404, "no game " + id);
        }
        if (!game.hasPlayer(caller.id)) {
            throw new Refusal(403, "not your game");
        }
        return game;
    }

    /** The players of a game the caller plays in (404 unknown, 403 someone else's). */
    List<Long> players(long gameId, User caller) throws Refusal {
        Game game = game(gameId, caller);
        List<Long> ids = new ArrayList<>();
        ids.add(game.creator);
        if (game.opponent > 0) {
            ids.add(game.opponent);
        }
        return ids;
    }

    /** In pass-and-play the seat whose turn it is makes every move; elsewhere the caller. */
    private long actor(Game game, User caller) {
        return game.opponent == GameServer.PASS_AND_PLAY_ID ? game.nextUser() : caller.id;
    }

    /**
     * POST games: opponent_id (or opponent_name), create_type and game_data, from the query, the
     * body or its "game" object. "instabot" plays the bot; no opponent with "random" (or no type)
     * joins or opens a matchmaking game; 404 for an unknown opponent, 400 for oneself, 409 with
     * MaxActiveGamesToCreate games going on. Answers the game.
     */
    private JSONObject create(Call c, User caller) throws Refusal, JSONException {
        int active = 0;
        for (Game game : games.values()) {
            if (game.hasPlayer(caller.id) && !game.over) {
                active++;
            }
        }
        if (active >= server.configInt("MaxActiveGamesToCreate")) {
            throw new Refusal(409, "too many games: " + active);
        }
        String type = c.param("game", "create_type");
        long opponentId = c.longParam("game", "opponent_id", -1);
        String opponentName = c.param("game", "opponent_name");
        User opponent;
        if ("instabot".equals(type)) {
            opponent = server.instabot();
        } else if (opponentId > 0) {
            opponent = server.user(opponentId);
        } else if (opponentName != null && !opponentName.trim().isEmpty()) {
            opponent = server.byName(opponentName);
        } else if (type == null || "random".equals(type)) {
            return gameJson(matchmake(caller, c.param("game", "game_data")), 0, caller.id);
        } else {
            throw new Refusal(400, "a " + type + " game needs an opponent");
        }
        if (opponent == null) {
            throw new Refusal(404, "no such opponent");
        }
        if (opponent == caller) {
            throw new Refusal(400, "no game against oneself");
        }
        Game game = newGame(caller, c.param("game", "game_data"), type == null ? "username" : type);
        game.opponent = opponent.id;
        return gameJson(game, 0, caller.id);
    }

    private Game newGame(User creator, String data, String type) {
        Game game = new Game(++lastGameId, random.nextInt(Integer.MAX_VALUE), data, type);
        game.creator = creator.id;
        games.put(game.id, game);
        return game;
    }

    /** The oldest game waiting for an opponent (not the caller's own) gets the caller; else a new waiting game. */
    private Game matchmake(User caller, String data) {
        for (Game game : games.values()) {
            if (game.matchmaking && !game.over && game.creator == caller.id) {
                return game;
            }
        }
        for (Game game : games.values()) {
            if (game.matchmaking && !game.over && game.opponent <= 0) {
                game.opponent = caller.id;
                game.matchmaking = false;
                game.wasMatchmaking = true;
                game.updatedAt = System.currentTimeMillis();
                return game;
            }
        }
        Game game = newGame(caller, data, "random");
        game.opponent = -1;
        game.matchmaking = true;
        return game;
    }

    /**
     * GET games: {"games":[...], "user":{...}, "server_time"}, the caller's games (only game_id,
     * if given) changed at or after "since" (all without it), each with all its moves and its chat
     * messages after last_chat_message_id.
     */
    private JSONObject sync(Call c, User caller) throws Refusal, JSONException {
        Date since = GameServer.parseDate(c.param("since"));
        long lastChat = c.longParam(null, "last_chat_message_id", 0);
        long only = c.longParam(null, "game_id", -1);
        JSONArray list = new JSONArray();
        for (Game game : games.values()) {
            if (game.hasPlayer(caller.id) && (only <= 0 || game.id == only)
                    && (since == null || game.updatedAt >= since.getTime() / 1000 * 1000)) {
                list.put(gameJson(game, lastChat, caller.id));
            }
        }
        return new JSONObject().put("games", list).put("user", server.userJson(caller, true))
                .put("server_time", GameServer.iso(new Date()));
    }

    /** The game as WFJsonConverter.parseGame reads it, with its moves and chat messages. */
    JSONObject gameJson(Game game, long afterChatId, long viewer) throws JSONException {
        JSONArray players = new JSONArray().put(userRef(game.creator));
        if (game.opponent > 0) {
            players.put(userRef(game.opponent));
        }
        JSONArray moves = new JSONArray();
        for (Move move : game.moves) {
            moves.put(moveJson(move));
        }
        JSONArray chat = new JSONArray();
        for (JSONObject message : game.chat) {
            if (message.getLong("id") > afterChatId) {
                chat.put(message);
            }
        }
        long next = game.over ? -1 : game.nextUser();
        return new JSONObject().put("id", game.id).put("created_at", GameServer.iso(game.createdAt))
                .put("updated_at", GameServer.iso(new Date(game.updatedAt)))
                .put("created_by_user_id", game.creator).put("is_matchmaking", game.matchmaking)
                .put("was_matchmaking", game.wasMatchmaking).put("random_seed", game.seed)
                .put("game_data", game.data == null ? "" : game.data).put("create_type", game.createType)
                .put("users", players).put("current_move_user_id", next).put("is_over", game.over)
                .put("flags", game.flags.containsKey(viewer) ? game.flags.get(viewer) : 0)
                .put("moves", moves).put("chat_messages", chat);
    }

    private JSONObject userRef(long id) throws JSONException {
        return new JSONObject().put("id", id).put("name", server.user(id) == null ? "" : server.user(id).name);
    }

    JSONObject moveJson(Move move) throws JSONException {
        return new JSONObject().put("id", move.id).put("game_id", move.gameId)
                .put("created_at", GameServer.iso(move.createdAt)).put("user_id", move.userId)
                .put("move_index", move.index).put("from_x", move.fromX).put("to_x", move.toX)
                .put("from_y", move.fromY).put("to_y", move.toY).put("promoted", move.promoted)
                .put("text", move.text).put("board_checksum", move.checksum);
    }

    /** 409 unless the game goes on and waits for the caller's opponent. */
    private JSONObject nudge(Game game, User caller) throws Refusal {
        long other = game.other(caller.id);
        if (game.over || other <= 0 || game.nextUser() != other || game.opponent == GameServer.PASS_AND_PLAY_ID) {
            throw new Refusal(409, "nothing to nudge: the game is over, waiting or on your turn");
        }
        Integer count = game.nudges.get(other);
        game.nudges.put(other, count == null ? 1 : count + 1);
        return new JSONObject();
    }

    /**
     * DELETE games/{id}: the creator calls off a game in which nobody else has played yet (it ends
     * with the creator's resign move); 409 otherwise.
     */
    private JSONObject cancel(Game game, User caller) throws Refusal, JSONException {
        for (Move move : game.moves) {
            if (move.userId != game.creator && move.isOrdinary()) {
                throw new Refusal(409, "the opponent has played: resign instead");
            }
        }
        if (game.over || caller.id != game.creator) {
            throw new Refusal(409, "only the creator can call off a game that goes on");
        }
        return new JSONObject().put("move", moveJson(record(game, caller.id,
                new JSONObject().put("promoted", MOVE_RESIGN).put("text", ""))));
    }

    // ================= moves

    /**
     * POST moves: {"move":{from_x, to_x, from_y, to_y, promoted, text, game_id, primary_key,
     * move_index, board_checksum}}; answers {"move":{...}} with its id. 412 InvalidMove for a game
     * that is over, a move_index other than the next one (the same move sent again is answered
     * again), an ordinary move out of turn or a decline after the invitee has played.
     */
    JSONObject submitMove(Call c) throws Refusal, JSONException {
        User caller = c.caller();
        JSONObject json = c.json.optJSONObject("move") != null ? c.json.optJSONObject("move") : c.json;
        long gameId = json.has("game_id") ? json.optLong("game_id", -1) : c.longParam(null, "game_id", -1);
        Game game = game(gameId, caller);
        long actor = actor(game, caller);
        int index = json.optInt("move_index", -1);
        if (index >= 0 && index < game.moves.size() && game.moves.get(index).sameAs(actor, json)) {
            return new JSONObject().put("move", moveJson(game.moves.get(index)));
        }
        if (game.over) {
            throw new Refusal(412, "the game is over");
        }
        if (index != game.moves.size()) {
            throw new Refusal(412, "move_index " + index + " is not the next one (" + game.moves.size() + ")");
        }
        int kind = json.optInt("promoted");
        if (kind == MOVE_DECLINE) {
            for (Move move : game.moves) {
                if (move.userId == actor && move.isOrdinary()) {
                    throw new Refusal(412, "an invitation can only be declined before playing");
                }
            }
            if (actor == game.creator) {
                throw new Refusal(412, "the creator can't decline");
            }
        } else if (kind != MOVE_REMIND && kind != MOVE_RESIGN && kind != MOVE_GAME_OVER && game.nextUser() != actor) {
            throw new Refusal(412, "not your turn");
        }
        Move move = record(game, actor, json);
        if (!game.over && game.nextUser() == server.instabot().id && move.isOrdinary()) {
            botMove(game, move);
        }
        return new JSONObject().put("move", moveJson(move));
    }

    private Move record(Game game, long userId, JSONObject json) {
        Move move = new Move(++lastMoveId, game.id, userId, game.moves.size(), json);
        game.moves.add(move);
        game.updatedAt = System.currentTimeMillis();
        if (move.promoted == MOVE_DECLINE || move.promoted == MOVE_RESIGN || move.promoted == MOVE_GAME_OVER) {
            game.over = true;
            game.matchmaking = false;
        }
        User user = server.user(userId);
        if (move.isOrdinary() && user != null && !user.reserved) {
            long distance = Math.max(0, move.fromY);
            long stars = Math.max(0, move.toY);
            add(allTime, userId, distance, stars);
            Map<Long, long[]> week = weekly.get(week(System.currentTimeMillis()));
            if (week == null) {
                week = new HashMap<>();
                weekly.put(week(System.currentTimeMillis()), week);
            }
            add(week, userId, distance, stars);
            user.xp += 10 + stars;
            user.coins -= Math.min(user.coins, moveCost(move.text));
        }
        return move;
    }

    /** The coins a move spent on boosts and continues: the "cost" of its text's JSON (0 without). */
    private static long moveCost(String text) {
        try {
            return Math.max(0, new JSONObject(text).optLong("cost"));
        } catch (JSONException notJson) {
            return 0;
        }
    }

    private static void add(Map<Long, long[]> board, long userId, long distance, long stars) {
        long[] totals = board.get(userId);
        if (totals == null) {
            totals = new long[3];
            board.put(userId, totals);
        }
        totals[0] += distance + stars;
        totals[1] += distance;
        totals[2] += stars;
    }

    /** The instabot's run: about as far (75 to 125 percent) as the player's last one, from the game's seed. */
    private void botMove(Game game, Move answered) throws JSONException {
        int index = game.moves.size();
        Random seeded = new Random(game.seed * 31 + index);
        int distance = answered.fromY > 0 ? answered.fromY * (75 + seeded.nextInt(51)) / 100 : 300 + seeded.nextInt(700);
        int stars = answered.toY > 0 ? answered.toY * (75 + seeded.nextInt(51)) / 100 : 5 + seeded.nextInt(20);
        JSONObject text = new JSONObject().put("end_of_round", String.valueOf(index % 2 == 1))
                .put("which_round", String.valueOf(index / 2)).put("cost", "0").put("ad", "");
        record(game, server.instabot().id, new JSONObject().put("from_y", distance).put("to_y", stars)
                .put("promoted", answered.promoted).put("text", text.toString()));
    }

    // ================= chat

    /**
     * POST chat_messages: {"chat_message":{message, code, game_id, move_id}} from a player of the
     * game (404, 403 otherwise; 400 for no message and no code, or over 1000 characters); answers
     * {id, game_id, user_id, message, code, created_at}.
     */
    JSONObject sendChat(Call c) throws Refusal, JSONException {
        User caller = c.caller();
        JSONObject json = c.json.optJSONObject("chat_message") != null ? c.json.optJSONObject("chat_message") : c.json;
        Game game = game(json.optLong("game_id", -1), caller);
        String text = json.optString("message", "");
        int code = json.optInt("code");
        if ((text.trim().isEmpty() && code == 0) || text.length() > 1000) {
            throw new Refusal(400, "a message needs text (up to 1000 characters) or a code");
        }
        JSONObject message = new JSONObject().put("id", ++lastChatId).put("game_id", game.id).put("user_id", caller.id)
                .put("message", text).put("code", code).put("created_at", GameServer.iso(new Date()));
        game.chat.add(message);
        game.updatedAt = System.currentTimeMillis();
        return message;
    }

    // ================= leaderboards

    /**
     * leaderboard/top.json?board=&count= (the best, all with count 0), leaderboard.json?ids=&board=
     * (those users) and leaderboard/batch.json?ids=&boards= ({boards_played:{id: boards with a
     * score}, board: {...}}). A board answers {leaders:[{member, score, rank, name}], size, reset_at}.
     */
    Object leaderboard(Call c, String[] p) throws Refusal, JSONException {
        c.caller();
        if (p.length == 1 && "leaderboard.json".equals(p[0])) {
            return board(required(c, "board"), GameServer.parseIds(required(c, "ids")), Integer.MAX_VALUE);
        }
        if (p.length == 2 && "top.json".equals(p[1])) {
            int count = (int) c.longParam(null, "count", 0);
            return board(required(c, "board"), null, count <= 0 ? Integer.MAX_VALUE : count);
        }
        if (p.length == 2 && "batch.json".equals(p[1])) {
            Set<Long> ids = GameServer.parseIds(required(c, "ids"));
            JSONObject json = new JSONObject();
            Map<Long, Integer> played = new LinkedHashMap<>();
            for (long id : ids) {
                played.put(id, 0);
            }
            for (String board : required(c, "boards").split(",")) {
                if (board.trim().isEmpty()) {
                    continue;
                }
                Map<Long, Long> scores = scores(board.trim());
                for (long id : ids) {
                    if (scores.containsKey(id) && scores.get(id) > 0) {
                        played.put(id, played.get(id) + 1);
                    }
                }
                json.put(board.trim(), board(board.trim(), ids, Integer.MAX_VALUE));
            }
            JSONObject boardsPlayed = new JSONObject();
            for (Map.Entry<Long, Integer> entry : played.entrySet()) {
                boardsPlayed.put(Long.toString(entry.getKey()), entry.getValue());
            }
            return json.put("boards_played", boardsPlayed);
        }
        throw new Refusal(404, "no such leaderboard path");
    }

    private static String required(Call c, String name) throws Refusal {
        String value = c.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, name + " missing");
        }
        return value.trim();
    }

    /**
     * The board for the given users (every one named, 0 without a score) or all users with a score, best first.
     * A member's rank is its place on the whole board (ties share it); one without a score has none.
     */
    private JSONObject board(String name, Set<Long> ids, int count) throws Refusal, JSONException {
        Map<Long, Long> scores = scores(name);
        List<long[]> entries = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                if (server.user(id) != null) {
                    entries.add(new long[] {id, scores.containsKey(id) ? scores.get(id) : 0});
                }
            }
        } else {
            for (Map.Entry<Long, Long> score : scores.entrySet()) {
                if (score.getValue() > 0 && server.user(score.getKey()) != null) {
                    entries.add(new long[] {score.getKey(), score.getValue()});
                }
            }
        }
        Collections.sort(entries, (a, b) -> a[1] != b[1] ? Long.compare(b[1], a[1]) : Long.compare(a[0], b[0]));
        JSONArray leaders = new JSONArray();
        for (int i = 0; i < entries.size() && i < count; i++) {
            JSONObject leader = new JSONObject().put("member", entries.get(i)[0]).put("score", entries.get(i)[1])
                    .put("name", server.user(entries.get(i)[0]).name);
            if (entries.get(i)[1] > 0) {
                int rank = 1;
                for (Map.Entry<Long, Long> other : scores.entrySet()) {
                    if (other.getValue() > entries.get(i)[1] && server.user(other.getKey()) != null) {
                        rank++;
                    }
                }
                leader.put("rank", rank);
            }
            leaders.put(leader);
        }
        JSONObject json = new JSONObject().put("leaders", leaders).put("size", entries.size());
        long thisWeek = week(System.currentTimeMillis());
        if (name.endsWith("_curr")) {
            json.put("reset_at", GameServer.iso(new Date(FIRST_MONDAY_MILLIS + (thisWeek + 1) * WEEK_MILLIS)));
        } else if (name.endsWith("_prev")) {
            json.put("reset_at", GameServer.iso(new Date(FIRST_MONDAY_MILLIS + thisWeek * WEEK_MILLIS)));
        }
        return json;
    }

    /** Each user's score on a board "<metric>_<period>"; 404 for another name. */
    private Map<Long, Long> scores(String board) throws Refusal {
        int underscore = board.lastIndexOf('_');
        int metric = -1;
        for (int i = 0; i < METRICS.length; i++) {
            if (underscore > 0 && METRICS[i].equals(board.substring(0, underscore))) {
                metric = i;
            }
        }
        String period = underscore < 0 ? "" : board.substring(underscore + 1);
        Map<Long, long[]> totals;
        if ("all".equals(period)) {
            totals = allTime;
        } else if ("curr".equals(period) || "prev".equals(period)) {
            totals = weekly.get(week(System.currentTimeMillis()) - ("prev".equals(period) ? 1 : 0));
        } else {
            totals = null;
            metric = -1;
        }
        if (metric < 0) {
            throw new Refusal(404, "no board " + board);
        }
        Map<Long, Long> scores = new HashMap<>();
        if (totals != null) {
            for (Map.Entry<Long, long[]> entry : totals.entrySet()) {
                scores.put(entry.getKey(), entry.getValue()[metric]);
            }
        }
        return scores;
    }

    private static long week(long millis) {
        return Math.floorDiv(millis - FIRST_MONDAY_MILLIS, WEEK_MILLIS);
    }

    // ================= for the accounts

    /** The user's latest opponents (not the reserved seats), most recent game first. */
    List<Long> recentOpponents(long userId, int limit) {
        List<Game> list = new ArrayList<>(games.values());
        Collections.sort(list, (a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        Set<Long> opponents = new LinkedHashSet<>();
        for (Game game : list) {
            long other = game.hasPlayer(userId) ? game.other(userId) : -1;
            User user = other > 0 ? server.user(other) : null;
            if (user != null && !user.reserved && opponents.size() < limit) {
                opponents.add(other);
            }
        }
        return new ArrayList<>(opponents);
    }

    int gamesBetween(long a, long b) {
        int count = 0;
        for (Game game : games.values()) {
            if (game.hasPlayer(a) && game.hasPlayer(b)) {
                count++;
            }
        }
        return count;
    }

    /** An account merged into another: its games, moves, chat and scores move over. */
    void mergeUser(long from, long into) throws JSONException {
        for (Game game : games.values()) {
            if (game.hasPlayer(into)) {
                continue;
            }
            if (game.creator == from) {
                game.creator = into;
            }
            if (game.opponent == from) {
                game.opponent = into;
            }
            for (Move move : game.moves) {
                if (move.userId == from) {
                    move.userId = into;
                }
            }
            for (JSONObject message : game.chat) {
                if (message.getLong("user_id") == from) {
                    message.put("user_id", into);
                }
            }
            game.updatedAt = System.currentTimeMillis();
        }
        List<Map<Long, long[]>> boards = new ArrayList<>(weekly.values());
        boards.add(allTime);
        for (Map<Long, long[]> board : boards) {
            long[] moved = board.remove(from);
            if (moved != null) {
                long[] kept = board.get(into);
                if (kept == null) {
                    board.put(into, moved);
                } else {
                    for (int i = 0; i < kept.length; i++) {
                        kept[i] += moved[i];
                    }
                }
            }
        }
    }
}
