/*
 * Opens LeaderboardActivity from the profile button of the launched game list and checks its rows
 * by reading the LeaderboardAdapter's entries. Games come from play, which creates a game through
 * the GameManager, submits one move and polls until the stub server holds it. play and until are
 * public static so other test classes can set up games the same way. Dialogs are found by the tag
 * "dialog" plus the message's ordinal, both in clickOk and in the last test. Each test starts its
 * own server and stops it afterwards, so users and games don't carry over between tests.
 */
package com.meldelix.rwf.ui.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.LeaderboardAdapter;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The leaderboard as the profile page opens it: the friends' boards of this week, the other
 * periods, everyone's board, and a challenge from the board that creates a game.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    private StubServer server;
    private GameServer games;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The signed-in user starts a game against the opponent and runs distance metres with stars. */
    public static void play(final GameServer games, long me, long opponent, int distance, int stars) throws Exception {
        // Holds the WFGame on success or the ServiceErrorCode on error, so the wait below also
        // ends on failure; in that case the cast to WFGame throws.
        final AtomicReference<Object> created = new AtomicReference<Object>();
        ServiceLocator.getGameManager().createGame(opponent, new ResultCallback<WFGame>() {
            public void onComplete(WFGame game) {
                created.set(game);
            }

            public void onError(ServiceErrorCode error, String message) {
                created.set(error);
            }
        }, WFGameCreationType.UserName);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return created.get() != null;
            }
        });
        final long gameId = ((WFGame) created.get()).getGameId();
        // Submits one move carrying the given distance and stars; the board scores it as distance
        // plus stars, so 500 and 20 show as 520.
        ServiceLocator.getGameManager().createAndSubmitMove(gameId, me, 0, 0, 0, 0, distance, stars, "{}", 0, null);
        // Waits until the server has the move, so any board opened afterwards already counts the
        // score.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return games.play().moveCount(gameId) == 1;
            }
        });
    }

    /**
     * Up to 500 zero-delay idle passes, stopping as soon as the condition holds; the final
     * assertTrue fails the test otherwise.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            AppStart.idle(0);
        }
        assertTrue(condition.call());
    }

    static void clickOk(FragmentActivity activity, DialogMessage dialog) throws Exception {
        // Alert fragments are tagged "dialog" followed by the message's ordinal; a missing one
        // fails with the message's name.
        android.support.v4.app.Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("dialog" + dialog.ordinal());
        assertNotNull("no dialog " + dialog, alert);
        // Taps the positive button, then idles so the work that the tap starts can run.
        alert.getView().findViewById(ResourceIds.AlertDialogFragment_positiveButton).performClick();
        AppStart.idle(100);
    }

    /** Opens the leaderboard from the profile page of the game list. */
    private static LeaderboardActivity openFromProfile() throws Exception {
        // Page 0 of the pager holds the profile page and its leaderboard button.
        Activity list = AppStart.launch();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(0);
        AppStart.idle(300);
        list.findViewById(R.id.profile_leaderboard_button).performClick();
        // Under Robolectric the click only records the intent, so the test starts that activity
        // itself.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), next.getComponent().getClassName());
        return (LeaderboardActivity) AppStart.start(next);
    }

    /** The rows of the list once it shows any, as "name score;" each. */
    private static String rows(final ListView list) throws Exception {
        // Rows arrive asynchronously, so this waits for at least one before reading; null entries
        // are shown as "-".
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        LeaderboardAdapter adapter = (LeaderboardAdapter) list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.append(adapter.getEntry(i) == null ? "-" : adapter.getEntry(i).getName() + " " + adapter.getEntry(i).getScore()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void boardShowsPeriodsAndScopesAndChallengesAFriend() throws Exception {
        long bob = games.createUser("lb_bob", "secret1", "lb_bob");
        long alice = AppStart.signIn(games, "lb_alice");
        play(games, alice, bob, 500, 20);
        final LeaderboardActivity board = openFromProfile();
        final ListView list = (ListView) board.findViewById(R.id.leaderboard_list_view);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // This week's friends' board: alice with 500 + 20 = 520 above bob with 0.
        assertEquals("lb_alice 520;lb_bob 0;", rows(list));
        assertEquals("This Week", board.getActionBarTitle());

        board.findViewById(R.id.action_bar_popup_indicator).performClick();
        // The popup's second option switches to last week, where both players have 0 and bob is
        // listed first.
        LeaderboardActivity.getPopupWindow(board).getContentView().findViewById(R.id.leaderboard_popup_text_two).performClick();
        assertEquals("Last Week", board.getActionBarTitle());
        assertEquals("lb_bob 0;lb_alice 0;", rows(list));
        board.findViewById(R.id.action_bar_popup_indicator).performClick();
        // The third option is All Time; it idles longer before the title and time-left text are
        // checked.
        LeaderboardActivity.getPopupWindow(board).getContentView().findViewById(R.id.leaderboard_popup_text_three).performClick();
        AppStart.idle(500);
        assertEquals("All Time", board.getActionBarTitle());
        assertEquals("All time", ((TextView) board.findViewById(R.id.leaderboard_time_left)).getText().toString());
        assertEquals("lb_alice 520;lb_bob 0;", rows(list));

        // Everyone's board lists those with a score only; back to the friends' board.
        board.findViewById(R.id.leaderboard_action_bar_scope).performClick();
        AppStart.idle(500);
        // Everyone's board lists only players with a score, so bob at 0 is left out.
        assertEquals("lb_alice 520;", rows(list));
        board.findViewById(R.id.leaderboard_action_bar_scope).performClick();
        // A second tap on the scope button returns to the friends' board.
        AppStart.idle(500);
        assertEquals("lb_alice 520;lb_bob 0;", rows(list));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches bob's row by GWF id rather than by position, then taps it to raise the
            // start-game dialog.
            if (((LeaderboardAdapter) list.getAdapter()).getEntry(i) != null && ((LeaderboardAdapter) list.getAdapter()).getEntry(i).getGWFId() == bob) {
                list.performItemClick(null, i, i);
            }
        }
        AppStart.idle(100);
        clickOk(board, DialogMessage.LeaderboardFragment_StartGame);
        final long bobId = bob;
        // bob already has the game from play, so a second game means the challenge created one.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return games.play().gameIds(bobId).size() == 2;
            }
        });
    }

    @Test
    public void friendsBoardAfterLoggingOutHoldsTheNextUsersOpponentsOnly() throws Exception {
        long ann = AppStart.signIn(games, "lb_ann");
        play(games, ann, games.createUser("lb_old", "secret1", "lb_old"), 200, 0);
        // Logging out between the users is what must clear the first user's opponents from the
        // board.
        ServiceLocator.getUserManager().logout(null);
        long cid = AppStart.signIn(games, "lb_cid");
        play(games, cid, games.createUser("lb_new", "secret1", "lb_new"), 100, 0);
        // Only cid and cid's opponent appear; ann and lb_old do not.
        assertEquals("lb_cid 100;lb_new 0;", rows((ListView) openFromProfile().findViewById(R.id.leaderboard_list_view)));
    }

    @Test
    public void playerNotOnEveryonesBoardCannotChallengeThere() throws Exception {
        long bob = AppStart.signIn(games, "lb_bob2");
        play(games, bob, games.createUser("lb_carol", "secret1", "lb_carol"), 300, 5);
        AppStart.signIn(games, "lb_dave");
        final LeaderboardActivity board = openFromProfile();
        final ListView list = (ListView) board.findViewById(R.id.leaderboard_list_view);
        // Switches to everyone's board before the rows load.
        board.findViewById(R.id.leaderboard_action_bar_scope).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // lb_bob2 scores 300 + 5 = 305; lb_carol has no score, so her row is not shown.
        assertEquals("lb_bob2 305;", rows(list));
        list.performItemClick(null, 0, 0);
        AppStart.idle(100);
        assertNotNull(board.getSupportFragmentManager().findFragmentByTag("dialog" + DialogMessage.LeaderboardFragment_InvalidPlayerSelected.ordinal()));
        // The refused tap creates no game, so bob still has only the game from play.
        assertEquals(1, games.play().gameIds(bob).size());
    }
}
