/*
 * Robolectric tests that drive the app against a stub server that is started before each test and
 * stopped after it. Each test signs in a user who has been granted 1000 coins and has a loaded
 * instabot game, then opens the score screen and taps through the boost selection (spin, upgrade,
 * respin, the run) or the chat. They check views, the boost manager's spent amount and spin count,
 * and the server's coin balance. Service calls answer through a Done callback that fills an
 * AtomicReference, and await idles the app until that reference is set.
 */
package com.meldelix.rwf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.BaseGameActivity;

import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFGame;

import com.meldelix.rwf.runningx.RunningInGameActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A signed-in user's game against the instabot: the score screen, the boosts it leads to, and the
 * game's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

    /**
     * Started anew by each test's setup and stopped after it.
     */
    private StubServer server;
    /**
     * The server's game module, used to grant coins, read balances and set config values.
     */
    private GameServer gwf;
    private long userId;

    @Before
    public void start() throws Exception {
        server = AppStart.startServer();
        gwf = server.module(GameServer.class);
        // Needs the server and its game module above, so it must follow them.
        userId = signInWithInstabotGame(gwf);
    }

    /**
     * Signs a new user in (AppStart.signIn), gives it 1000 coins, fetches its data and the config
     * as the login screen does, creates a game against the instabot and makes it the current one.
     */
    public static long signInWithInstabotGame(GameServer gwf) throws Exception {
        // Each step below waits for its answer before the next, because the created game's id is
        // needed to load it and await turns any error code into a failure.
        long userId = AppStart.signIn(gwf, "runner@example.com");
        gwf.grantCoins(userId, 1000);
        final AtomicReference<Object> synced = new AtomicReference<Object>();
        // Fetched after the grant, so the app's copy of the user is read after the coins were
        // added on the server.
        ServiceLocator.getUserManager().fetchCurrentUser(new Done<Void>(synced));
        await(synced);
        final AtomicReference<Object> config = new AtomicReference<Object>();
        ServiceLocator.getDataManager().fetchConfig(new Done<java.util.Map<String, Object>>(config));
        await(config);
        final AtomicReference<Object> created = new AtomicReference<Object>();
        ServiceLocator.getGameManager().createInstabotGame(new Done<WFGame>(created));
        // await answers Object, so the created game is cast back to read its id.
        WFGame game = (WFGame) await(created);
        final AtomicReference<Object> loaded = new AtomicReference<Object>();
        ServiceLocator.getGameManager().loadGame(game.getGameId(), new Done<GameRound>(loaded));
        await(loaded);
        return userId;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void scoreScreenPlayLeadsToBoostsSpinUpgradeAndTheRun() throws Exception {
        Activity score = openScoreScreen();
        assertEquals("Round 1", text(score, R.id.game_score_round_one_label));
        assertEquals(score.getString(R.string.GameScoreActionButtonPlay), text(score, R.id.game_score_action_button));
        score.findViewById(R.id.game_score_action_button).performClick();
        // The intent the score screen's button started is turned into a running activity by
        // AppStart.start.
        FragmentActivity boosts = (FragmentActivity) AppStart.start(shadowOf(score).getNextStartedActivity());
        assertTrue(boosts instanceof RWFBoostSelectionActivity);
        int spinCost = Integer.parseInt(text(boosts, R.id.boost_spin_cost));

        boosts.findViewById(R.id.boost_spin_run_button).performClick();
        // Lets the spin's delayed main-looper work run before the slot and spent amount are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(spinCost, RWFBoostSelectionFragment.getBoostManager(fragment(boosts)).getSpentAmount());
        View slot = boosts.findViewById(R.id.boost_one_container);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(RWFBoostSelectionFragment.getBoostManager(fragment(boosts)).getFormattedDescription(0),
                ((TextView) slot.findViewById(R.id.boost_description)).getText().toString());

        int upgradeCost = Integer.parseInt(((TextView) slot.findViewById(R.id.boost_upgrade_cost)).getText().toString());
        slot.findViewById(R.id.boost_upgrade_button).performClick();
        AppStart.idle(100);
        // Spending adds up in the boost manager, so a spin cost of 50 and an upgrade cost of 30
        // would give 80.
        assertEquals(spinCost + upgradeCost, RWFBoostSelectionFragment.getBoostManager(fragment(boosts)).getSpentAmount());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.boost_container_check_1).getVisibility());
        assertEquals(View.INVISIBLE, boosts.findViewById(R.id.boost_skip_spin_again_button).getVisibility());
        assertEquals(1100, gwf.coins(userId));                                // spent with the move only

        // The same button tapped a second time now starts the run and finishes the boost screen.
        boosts.findViewById(R.id.boost_spin_run_button).performClick();
        Intent run = shadowOf(boosts).getNextStartedActivity();
        assertEquals(RunningInGameActivity.class.getName(), run.getComponent().getClassName());
        assertTrue(boosts.isFinishing());
    }

    @Test
    public void respinAndSpinsBeyondTheCoinsOpenTheUpsell() throws Exception {
        Activity score = openScoreScreen();
        score.findViewById(R.id.game_score_action_button).performClick();
        FragmentActivity boosts = (FragmentActivity) AppStart.start(shadowOf(score).getNextStartedActivity());
        boosts.findViewById(R.id.boost_spin_run_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        boosts.findViewById(R.id.boost_skip_spin_again_button).performClick(); // respin
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The first spin plus one respin give two spins.
        assertEquals(2, RWFBoostSelectionFragment.getBoostManager(fragment(boosts)).getNumSpins());

        // Granting minus the balance leaves zero, so a balance of 1100 gets -1100.
        gwf.grantCoins(userId, -gwf.coins(userId));                             // the wallet is emptied
        final AtomicReference<Object> synced = new AtomicReference<Object>();
        // Refetched so the app sees the empty wallet before the next respin.
        ServiceLocator.getUserManager().fetchCurrentUser(new Done<Void>(synced));
        await(synced);
        boosts.findViewById(R.id.boost_skip_spin_again_button).performClick();
        AppStart.idle(200);
        // The refused spin leaves the count at two, and the upsell adds a fragment beside the root
        // one.
        assertEquals(2, RWFBoostSelectionFragment.getBoostManager(fragment(boosts)).getNumSpins());
        assertTrue(boosts.getSupportFragmentManager().getFragments().size() > 1);
    }

    @Test
    public void aSpinThatLeavesSlotsEmptyStillLeadsToTheRun() throws Exception {
        // One boost, once a spin at most: the second and third slots stay empty.
        gwf.setConfigValue("BoostProbabilities", "{\"DoubleStars\":{\"p\":\"1\",\"m\":\"1\"}}");
        // The config changed after setup signed in, so a second sign-in fetches it again; the
        // userId field still holds the first user.
        signInWithInstabotGame(gwf);
        Activity score = openScoreScreen();
        score.findViewById(R.id.game_score_action_button).performClick();
        FragmentActivity boosts = (FragmentActivity) AppStart.start(shadowOf(score).getNextStartedActivity());
        boosts.findViewById(R.id.boost_spin_run_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Slot index 1, the second one, holds no boost, yet the first slot still shows.
        assertEquals(null, RWFBoostSelectionFragment.getBoostManager(fragment(boosts)).getBoost(1));
        assertEquals(View.VISIBLE, boosts.findViewById(R.id.boost_one_container).getVisibility());

        boosts.findViewById(R.id.boost_spin_run_button).performClick();
        Intent run = shadowOf(boosts).getNextStartedActivity();
        assertEquals(RunningInGameActivity.class.getName(), run.getComponent().getClassName());
    }

    @Test
    public void chatFromTheScoreScreenSendsAMessage() throws Exception {
        Activity score = openScoreScreen();
        score.findViewById(R.id.action_bar_chat_button).performClick();
        Activity chat = AppStart.start(shadowOf(score).getNextStartedActivity());
        EditText field = (EditText) chat.findViewById(R.id.chat_view_message);
        // With the field empty, the send is refused with a toast.
        chat.findViewById(R.id.chat_view_send).performClick();                 // empty: refused
        assertEquals(chat.getString(R.string.error_message_chat_send_message_empty), ShadowToast.getTextOfLatestToast());

        field.setText("Good run!");
        chat.findViewById(R.id.chat_view_send).performClick();
        ListView list = (ListView) chat.findViewById(R.id.chat_view_list);
        // Polls for up to ten seconds, idling 20 ms at a time, until the sent message gives the
        // list a row.
        long end = System.currentTimeMillis() + 10000;
        while (list.getCount() == 0 && System.currentTimeMillis() < end) {
            AppStart.idle(20);
        }
        assertEquals(1, list.getCount());
        // A successful send clears the field.
        assertEquals("", field.getText().toString());
        // The row is built straight from the adapter, because the list is never laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Good run!", ((TextView) row.findViewById(R.id.chat_view_list_item_message)).getText().toString());
    }

    private Activity openScoreScreen() throws Exception {
        // The stand-in numbers games anew for each test, while the app's store outlives a test.
        ServiceLocator.getInstance().getCurrentSession().getGameState().getBoostManager().reset();
        // Opened with an explicit intent and idled 100 ms so its views are filled before tests
        // read them.
        Activity score = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), RWFGameScoreActivity.class));
        AppStart.idle(100);
        return score;
    }

    private static RWFBoostSelectionFragment fragment(FragmentActivity activity) {
        // The boost manager is reached through the boost activity's root fragment, which the cast
        // to BaseGameActivity exposes.
        return (RWFBoostSelectionFragment) ((BaseGameActivity) activity).findRootFragment();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles the app in 20 ms steps for up to ten seconds until a callback fills the reference,
     * then answers its value.
     */
    public static Object await(AtomicReference<Object> ref) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            AppStart.idle(20);
        }
        // Fails with "no answer" when nothing arrived before the deadline.
        assertNotNull("no answer", ref.get());
        // A ServiceErrorCode stored by onError fails the test and names the code.
        if (ref.get() instanceof ServiceErrorCode) {
            throw new AssertionError("error " + ref.get());
        }
        return ref.get();
    }

    /** Puts the result, or the error code, where the test waits for it. */
    public static final class Done<T> implements ResultCallback<T> {
        private final AtomicReference<Object> ref;

        public Done(AtomicReference<Object> ref) {
            this.ref = ref;
        }

        @Override
        public void onComplete(T result) {
            // A null result, such as a Void callback's, is stored as the string "null" so that
            // await, which waits for a non-null value, still sees the call as done.
            ref.set(result == null ? "null" : result);
        }

        @Override
        public void onError(ServiceErrorCode error, String message) {
            // The error code is stored where the result would go, and await turns it into a
            // failure.
            ref.set(error);
        }
    }
}
