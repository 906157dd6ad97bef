package com.meldelix.rwf.ui.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.GameCreateItem;
import com.meldelix.gamelist.GameItem;
import com.meldelix.gamelist.ListItemType;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.GameListAdapter;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.rwf.events.RWFTheirTurnDoneGameScoreEvent;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameActivity;
import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game list after a login: its games, refresh and nudge, and the new-game tab. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    private StubServer server;
    private GameServer games;

    @Before
    public void setUp() {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static void await(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Signs a new user in through the app's account manager, as the login screen does, and opens the app. */
    private Activity signInAndLaunch(String login) throws Exception {
        AppStart.signIn(games, login);
        Activity activity = AppStart.launch();
        assertEquals(RWFGameListActivity.class, activity.getClass());
        return activity;
    }

    /** The user's other device (or another player) calls the game server directly; answers its JSON. */
    private org.json.JSONObject post(String login, String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(games.url() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((login + ":secret1").getBytes(StandardCharsets.UTF_8)));
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
        return new org.json.JSONObject(new String(readAll(http.getInputStream()), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static ListView gameList(Activity activity) {
        return (ListView) activity.findViewById(ResourceIds.game_list);
    }

    /** The rows of the game list that show a game. */
    private static int gameRows(Activity activity) {
        GameListAdapter adapter = (GameListAdapter) gameList(activity).getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i).type == ListItemType.GAME_CELL) {
                count++;
            }
        }
        return count;
    }

    /** The first view with the id shown in a row of the laid out game list, or null. */
    private static View visibleInRows(Activity activity, int id) {
        ListView list = gameList(activity);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    /** The positive button of the app's alert on the screen, if one shows. */
    private static View positiveButton() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog != null && dialog.isShowing() ? dialog.findViewById(ResourceIds.AlertDialogFragment_positiveButton) : null;
        return button != null && button.getVisibility() == View.VISIBLE ? button : null;
    }

    /** Types the name in the user search screen's field and clicks the search row it brings first. */
    private static void searchFor(Activity search, String name) throws Exception {
        ListView people = (ListView) search.findViewById(ResourceIds.username_list_view);
        await("the suggestions", () -> people.getAdapter() != null);
        ((TextView) search.findViewById(ResourceIds.action_bar_edit_text)).setText(name);
        await("the search row", () -> people.getCount() > 0 && ((WFUser) people.getItemAtPosition(0)).getName().endsWith(" " + name));
        people.performItemClick(null, 0, 0);
    }

    private static void clickCreate(Activity activity, GameCreateItem item) {
        ListView list = (ListView) activity.findViewById(ResourceIds.game_create_list);
        for (int p = 0; p < list.getCount(); p++) {
            if (list.getItemAtPosition(p) == item) {
                list.performItemClick(null, p, p);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void gameListRefreshesNudgesAndOpensAGame() throws Exception {
        long bob = games.createUser("tl_bob", "secret1", "Bob");
        // a nudge is offered once the opponent has let the game wait this many minutes
        games.setConfigValue("NudgeMinimumTime", 0);
        final Activity activity = signInAndLaunch("tl_alice");
        await("empty list", () -> gameRows(activity) == 0 && gameList(activity).getCount() > 0);

        // on another device the user starts a game against bob and plays the first move
        final long gameId = post("tl_alice", "/games", "{\"game\":{\"create_type\":\"username\",\"opponent_id\":" + bob + "}}").getLong("id");
        post("tl_alice", "/moves", "{\"move\":{\"game_id\":" + gameId + ",\"move_index\":0,\"from_y\":120,\"to_y\":3}}");
        final GameListAdapter adapter = (GameListAdapter) gameList(activity).getAdapter();
        ((GameListFragment) adapter.fragment).setLoadingVisible(true);
        await("the game after a refresh", () -> gameRows(activity) == 1);

        assertNotNull("no nudge offered", visibleInRows(activity, ResourceIds.game_list_item_nudge));

        // bob starts a game and plays first; a pull brings it, and the game sent again keeps its turn (and nudge)
        long other = post("tl_bob", "/games", "{\"game\":{\"create_type\":\"username\",\"opponent_id\":" + games.userId("tl_alice") + "}}").getLong("id");
        post("tl_bob", "/moves", "{\"move\":{\"game_id\":" + other + ",\"move_index\":0,\"from_y\":120,\"to_y\":3}}");
        ((GameListFragment) adapter.fragment).setLoadingVisible(true);
        await("bob's game after a pull", () -> gameRows(activity) == 2);
        View nudge = visibleInRows(activity, ResourceIds.game_list_item_nudge);
        assertNotNull("no nudge offered after the pull", nudge);
        nudge.performClick();
        await("the nudge", () -> games.play().nudges(gameId, bob) == 1);

        // a refresh asked for while another runs is run once that one ends: the main looper waits, so the first
        // refresh still runs when the sync (on a worker thread) asks for its own
        long third = post("tl_bob", "/games", "{\"game\":{\"create_type\":\"username\",\"opponent_id\":" + games.userId("tl_alice") + "}}").getLong("id");
        ((GameListFragment) adapter.fragment).refreshGameList();
        ((GameListFragment) adapter.fragment).setLoadingVisible(true);
        for (long end = System.currentTimeMillis() + 10000; ServiceLocator.getGameManager().getGame(third) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        await("bob's new game on the list", () -> gameRows(activity) == 3);

        // the game opened from the list: its score screen starts once the game has loaded
        int row = 0;
        while (!(adapter.getItemAt(row) instanceof GameItem) || ((GameItem) adapter.getItemAt(row)).game.getGameId() != gameId) {
            row++;
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens the list started before (the tutorial)
        }
        gameList(activity).performItemClick(adapter.getView(row, null, gameList(activity)), row, row);
        assertNull("started before the game loaded", shadowOf(activity).getNextStartedActivity());
        final Intent[] opened = new Intent[1];
        await("the score screen started", () -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Activity score = AppStart.start(opened[0]);
        assertEquals(RWFGameScoreActivity.class, score.getClass());
        assertFalse("the score screen found no game", score.isFinishing());

        // their turn: continue goes back to the list, which finds the end-of-round event when it resumes
        score.findViewById(R.id.game_score_action_button).performClick();
        assertNotNull(EventBus.getDefault().getStickyEvent(RWFTheirTurnDoneGameScoreEvent.class));
    }

    @Test
    public void newGamesFromTheCreateTab() throws Exception {
        final Activity activity = signInAndLaunch("tl_carol");
        final long carol = games.userId("tl_carol");

        clickCreate(activity, GameCreateItem.Instabot);
        await("the instabot game", () -> games.play().gameIds(games.instabotId()).size() == 1);
        assertEquals(games.play().gameIds(carol), games.play().gameIds(games.instabotId()));

        clickCreate(activity, GameCreateItem.RandomOpponent);
        await("the random game", () -> games.play().gameIds(carol).size() == 2);

        // by user name: the name typed in the search screen's field, its search row finds the player and starts the game
        long dave = games.createUser("tl_dave", "secret1", "Dave");
        clickCreate(activity, GameCreateItem.UserName);
        Activity search = AppStart.start(shadowOf(activity).getNextStartedActivity());
        searchFor(search, "Dave");
        await("the start prompt", () -> positiveButton() != null);
        positiveButton().performClick();
        await("the game against dave", () -> games.play().gameIds(dave).size() == 1);
        assertEquals(games.play().gameIds(carol).get(2), games.play().gameIds(dave).get(0));

        // a name nobody has is refused
        searchFor(search, "Nobody Here");
        await("the refusal", () -> positiveButton() != null && ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.AlertDialogFragment_titleTextView))
                .getText().toString().equals(search.getString(com.meldelix.gamelist.StringResourceIds.error_message_user_search_username_not_found_title)));

        // pass-and-play starts the running game at once
        GameCreateFragment create = (GameCreateFragment) ((ListView) activity.findViewById(ResourceIds.game_create_list)).getOnItemClickListener();
        create.createPassAndPlay();
        assertEquals(RunningInGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookFriendsGoToTheSdk() throws Exception {
        final Activity activity = signInAndLaunch("tl_erin");
        clickCreate(activity, GameCreateItem.FacebookFriends);
        assertEquals(com.facebook.LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
