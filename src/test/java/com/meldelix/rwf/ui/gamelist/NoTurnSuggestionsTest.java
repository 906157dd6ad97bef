package com.meldelix.rwf.ui.gamelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.rwf.ui.leaderboard.LeaderboardTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The no-turn suggestions (server variant rwf_noturn_v1_2 of 3 or more, no game on the player's
 * turn): the list's start and the end of a round show them, and a tap on one starts a game with
 * that player.
 */
@RunWith(RobolectricTestRunner.class)
public class NoTurnSuggestionsTest {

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

    /** The no-turn dialog on the list, with the names of its two suggestions. */
    private static RWFNoTurnUXDialogFragment suggestions(FragmentActivity list, String first, String second) {
        RWFNoTurnUXDialogFragment dialog = (RWFNoTurnUXDialogFragment) list.getSupportFragmentManager().findFragmentByTag("noturnux");
        assertEquals(first, ((TextView) dialog.getView().findViewById(R.id.no_turn_ux_first_name)).getText().toString());
        assertEquals(second, ((TextView) dialog.getView().findViewById(R.id.no_turn_ux_second_name)).getText().toString());
        return dialog;
    }

    @Test
    public void listStartAndRoundEndShowSuggestionsAndATapStartsAGame() throws Exception {
        games.setConfigValue("rwf_noturn_v1_2", 3);
        long bo = games.createUser("nt_bo", "secret1", "Bo");
        long cy = games.createUser("nt_cy", "secret1", "Cy");
        long amy = AppStart.signIn(games, "nt_amy");
        // The server's config, as the login screen fetches it.
        AtomicReference<Object> config = new AtomicReference<Object>();
        ServiceLocator.getDataManager().fetchConfig(new GameFlowTest.Done<Map<String, Object>>(config));
        GameFlowTest.await(config);
        // Both games wait on the opponents.
        LeaderboardTest.play(games, amy, bo, 100, 1);
        LeaderboardTest.play(games, amy, cy, 100, 1);
        long boGame = games.play().gameIds(bo).get(0);

        // The suggestions an earlier start of the list kept (as FriendsLoadCallback saves them).
        ServiceLocator.getInstance().getPreferences().setSuggestedFriends(bo + "," + cy);
        ServiceLocator.getInstance().getPreferences().setSuggestedFriendsCacheTime(System.currentTimeMillis());

        // The list's start shows them.
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = AppStart.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        ActivityController<RWFGameListActivity> list = Robolectric.buildActivity(RWFGameListActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        AppStart.idle(100);
        suggestions(list.get(), "Bo", "Cy").dismiss();
        AppStart.idle(100);

        // Shown twice before the first add has run (the list's view made and resumed in one pass),
        // it is added once.
        FragmentManager manager = list.get().getSupportFragmentManager();
        new RWFNoTurnUXDialogFragment().display(manager, "game_load");
        new RWFNoTurnUXDialogFragment().display(manager, "end_of_round");
        manager.executePendingTransactions();
        int shown = 0;
        for (Fragment fragment : manager.getFragments()) {
            shown += fragment instanceof RWFNoTurnUXDialogFragment ? 1 : 0;
        }
        assertEquals(1, shown);
        suggestions(list.get(), "Bo", "Cy").dismiss();

        // So does the end of a round: the score screen's continue, back on the list.
        list.pause();
        ServiceLocator.getGameManager().loadGame(boGame, new GameFlowTest.Done<GameRound>(new AtomicReference<Object>()));
        GameListTest.await("the game's round", () -> ServiceLocator.getGameManager().getActiveGameId() == boGame);
        Activity score = AppStart.start(new Intent(context, RWFGameScoreActivity.class));
        score.findViewById(R.id.game_score_action_button).performClick();
        list.resume();
        AppStart.idle(100);
        RWFNoTurnUXDialogFragment dialog = suggestions(list.get(), "Bo", "Cy");

        dialog.getView().findViewById(R.id.no_turn_ux_first_row).performClick();
        GameListTest.await("the game with bo", () -> games.play().gameIds(bo).size() == 2);
        assertEquals(games.play().gameIds(amy).get(2), games.play().gameIds(bo).get(1));
    }
}
