package com.meldelix.rwf.runningx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.events.RWFTurnCompletedEvent;
import com.meldelix.rwf.game.RWFMove;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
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
 * A run in the game, driven through the GL view's renderer as its frames would, to its results and
 * the move the game server then holds; and a continue (pinch-me) after the run's free do-over, paid
 * with the move's coins, or opening the gem upsell when the coins are too few.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningInGameActivityTest {

    private StubServer server;
    private GameServer gwf;
    /**
     * Set only by runToTheContinueOffer; the results test builds its own activity and leaves this
     * null, so teardown skips the destroy for it.
     */
    private ActivityController<RunningInGameActivity> controller;
    private RunningInGameActivity run;
    /**
     * Reached through the view's private mRenderer field, since the test plays the part of the GL
     * thread.
     */
    private RunningInGameGLView.EngineRenderer renderer;

    @Before
    public void start() throws Exception {
        // The server must be up before the sign-in, which goes to it.
        server = AppStart.startServer();
        gwf = server.module(GameServer.class);
        GameFlowTest.signInWithInstabotGame(gwf);
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();                            // no run is left to resume
            ServiceLocator.getInstance().deleteGameState(ServiceLocator.getInstance().getCurrentGameId());
        }
        // Runs whether or not a controller was built.
        server.stop();
    }

    /** Starts a run and draws its frames until it crashes the second time, into the continue offer. */
    private void runToTheContinueOffer() throws Exception {
        // Set before the activity is built, as every test that starts a run here does.
        RunningInGameJNI.setFtue(false);
        controller = Robolectric.buildActivity(RunningInGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunningInGameActivity.class)).setup();
        run = controller.get();
        Field field = RunningInGameGLView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        renderer = (RunningInGameGLView.EngineRenderer) field.get(run.mView);
        // A 320 by 480 viewport is given once, before the first frame is drawn; the GL argument is
        // null throughout.
        renderer.onSurfaceChanged(null, 320, 480);
        runUntil(R.id.try_again_layout);
        // The first crash shows the try-again overlay; its continue is free, and the second crash
        // then brings the paid pinch-me offer.
        run.findViewById(R.id.try_again_continue_button).performClick();     // the free do-over
        runUntil(R.id.pinch_me_layout);
    }

    private void runUntil(int layout) {
        // At most 2000 frames of 16 ms each, about 32 seconds of main-looper time; the loop ends
        // early once the overlay shows, and the assertion below fails if it never does.
        for (int frames = 0; run.findViewById(layout).getVisibility() != View.VISIBLE && frames < 2000; frames++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(View.VISIBLE, run.findViewById(layout).getVisibility());
    }

    private String coinsShown() {
        // The amount is grouped as text, so 1100 coins read "1,100".
        return ((TextView) run.findViewById(R.id.pinch_me_coin_amount)).getText().toString();
    }

    @Test
    public void aContinuePaidWithCoinsRunsOnAndTheMovePaysForIt() throws Exception {
        // Read before the run, for the move count on the server below.
        long gameId = ServiceLocator.getInstance().getCurrentGameId();
        runToTheContinueOffer();
        assertEquals("1,100", coinsShown());
        // Kept so the later check proves the run went on past this point.
        int distance = RunningInGameJNI.getPlayerDistance();
        run.findViewById(R.id.pinch_me_continue_button).performClick();      // the first costs 100
        assertEquals(View.GONE, run.findViewById(R.id.pinch_me_layout).getVisibility());
        runUntil(R.id.pinch_me_layout);                                     // on to the next obstacle
        assertTrue(RunningInGameJNI.getPlayerDistance() > distance);
        // 1,100 less the 100 paid for the first continue.
        assertEquals("1,000", coinsShown());
        // The move text carries the continue's price as a quoted string.
        assertTrue(RWFMove.generateMoveText(0).contains("\"cost\":\"100\""));
        run.findViewById(R.id.pinch_me_finish_button).performClick();
        // Up to 200 rounds, each a frame and at least 20 ms of waiting, until the server holds a
        // move for this game.
        for (int i = 0; i < 200 && gwf.play().moveCount(gameId) == 0; i++) {
            renderer.onDrawFrame(null);
            AppStart.idle(20);
        }
        assertTrue(gwf.coins(gwf.userId("runner@example.com")) < 1100);       // the server took them
    }

    @Test
    public void tooFewCoinsForAContinueOpenTheGemUpsell() throws Exception {
        // Granting the difference sets the balance to exactly 60; with 1100 coins the grant is
        // minus 1040.
        gwf.grantCoins(gwf.userId("runner@example.com"), 60 - gwf.coins(gwf.userId("runner@example.com")));
        AtomicReference<Object> synced = new AtomicReference<Object>();
        // The app re-reads the user so its own coin count is 60 before the run, not the count of
        // the sign-in; await blocks until the callback fills synced.
        ServiceLocator.getUserManager().fetchCurrentUser(new GameFlowTest.Done<Void>(synced));
        GameFlowTest.await(synced);
        runToTheContinueOffer();
        // 60 coins are under the 100 that the first continue costs.
        run.findViewById(R.id.pinch_me_continue_button).performClick();
        // Runs the fragment transaction posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(run.getSupportFragmentManager().findFragmentByTag("exposePinchMe_tag"));
        // No continue was used, and the offer stays on screen behind the upsell.
        assertEquals(0, RunningInGameJNI.getNumMulligansUsed());
        assertEquals(View.VISIBLE, run.findViewById(R.id.pinch_me_layout).getVisibility());
    }

    @Test
    public void aRunEndsInResultsAndSendsTheMove() throws Exception {
        long gameId = ServiceLocator.getInstance().getCurrentGameId();
        RunningInGameJNI.setFtue(false);
        // Built outside the shared controller, so teardown neither destroys it nor deletes its
        // game state.
        RunningInGameActivity run = Robolectric.buildActivity(RunningInGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunningInGameActivity.class)).setup().get();
        Field field = RunningInGameGLView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        RunningInGameGLView.EngineRenderer renderer = (RunningInGameGLView.EngineRenderer) field.get(run.mView);
        renderer.onSurfaceChanged(null, 320, 480);
        int frames = 0;
        while (run.findViewById(R.id.try_again_layout).getVisibility() != View.VISIBLE && frames < 2000) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frames++;
        }
        assertEquals(View.VISIBLE, run.findViewById(R.id.try_again_layout).getVisibility());   // hit an obstacle
        // Shows the frames moved the player before the crash.
        assertTrue(RunningInGameJNI.getPlayerDistance() > 0);
        // Taken now so only the move of this run is counted.
        int before = gwf.play().moveCount(gameId);
        run.findViewById(R.id.try_again_finished_button).performClick();
        // Waits for both the move on the server and the results overlay, since one can come before
        // the other.
        for (int i = 0; i < 200 && (gwf.play().moveCount(gameId) == before || run.findViewById(R.id.game_results_layout).getVisibility() != View.VISIBLE); i++) {
            renderer.onDrawFrame(null);
            AppStart.idle(20);
        }
        assertEquals(View.VISIBLE, run.findViewById(R.id.game_results_layout).getVisibility());
        assertTrue(gwf.play().moveCount(gameId) > before);                 // the run's move reached the server
        run.findViewById(R.id.game_result_finish_button).performClick();
        // Two seconds of main-looper time let the steps posted by the finish click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(run.isFinishing());
        // the run's end goes back to the score screen and leaves the game list its turn event
        assertTrue(shadowOf(run).getNextStartedActivity().getBooleanExtra("returningFromGame", false));
        assertNotNull(EventBus.getDefault().getStickyEvent(RWFTurnCompletedEvent.class));
    }
}
