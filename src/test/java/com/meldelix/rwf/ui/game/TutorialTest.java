package com.meldelix.rwf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameActivity;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.rwf.ui.gamelist.RWFGameListActivity;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pre-game tutorial a new account is sent to from the game list, and the tutorial run it
 * starts: its death message, its skip question and its finish message.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private StubServer server;

    @Before
    public void start() {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // The app's preferences object outlives a test's application.
        ServiceLocator.getInstance().getPreferences().setHasShownGameFtue(false);
    }

    /** Signs the account in and opens the app at the game list; answers what the list started. */
    private Intent openApp(String login) throws Exception {
        AppStart.signIn(server.module(GameServer.class), login);
        Activity list = AppStart.launch();
        assertEquals(RWFGameListActivity.class, list.getClass());
        AppStart.idle(100);
        // The game list's page (a fragment of its pager) starts the tutorial.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the pre-game tutorial's run button and opens the tutorial run it starts. */
    private Activity runFrom(Activity preGame) {
        View run = preGame.findViewById(R.id.ftue_pre_game_run);
        run.performClick();
        assertFalse(run.isEnabled());                                   // a second tap can't launch again
        assertTrue(preGame.isFinishing());
        Intent game = shadowOf(preGame).getNextStartedActivity();
        assertEquals(RunningInGameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(RunningInGameJNI.getFtue());
        return AppStart.start(game);
    }

    /** Runs the engine's frames until the tutorial's message shows; answers its title. */
    private static String stepToMessage(Activity game) {
        View dialog = game.findViewById(R.id.ftue_message_layout);
        for (int i = 0; i < 1000 && dialog.getVisibility() != View.VISIBLE; i++) {
            RunningInGameJNI.step();
        }
        assertEquals(View.VISIBLE, dialog.getVisibility());
        return ((TextView) game.findViewById(R.id.ftue_message_title)).getText().toString();
    }

    private static int runFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            RunningInGameJNI.step();
        }
        return RunningInGameJNI.getPlayerDistance();
    }

    @Test
    public void aNewAccountRunsTheTutorialThroughDeathAndSkip() throws Exception {
        Intent tutorial = openApp("newrunner@example.com");
        assertEquals(RWFPreGameFTUEActivity.class.getName(), tutorial.getComponent().getClassName());
        Activity game = runFrom(AppStart.start(tutorial));
        assertTrue(ServiceLocator.getInstance().getPreferences().hasShownGameFtue());   // the flag is saved

        // The runner meets the first obstacle without jumping: the death message, then try again.
        assertEquals(game.getString(R.string.TutorialDeathTitle), stepToMessage(game));
        assertEquals(game.getString(R.string.TutorialDeathJumpGeneric),
                ((TextView) game.findViewById(R.id.ftue_message_body)).getText().toString());
        int distance = RunningInGameJNI.getPlayerDistance();
        game.findViewById(R.id.ftue_message_positive_button).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.ftue_message_layout).getVisibility());
        assertTrue(runFrames(20) > distance);                           // the run goes on

        // Skip: asked, confirmed, and the finish message ends the tutorial run.
        game.findViewById(R.id.ftue_skip_button).performClick();
        assertEquals(game.getString(R.string.TutorialSkipTitle), stepToMessage(game));
        game.findViewById(R.id.ftue_message_decline_button).performClick();
        assertEquals(game.getString(R.string.TutorialFinishTitle), stepToMessage(game));
        game.findViewById(R.id.ftue_message_positive_button).performClick();
        runFrames(2);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aPlayerWhoSawTheTutorialGoesStraightToTheGameList() throws Exception {
        ServiceLocator.getInstance().getPreferences().setHasShownGameFtue(true);
        assertNull(openApp("oldrunner@example.com"));
    }

    @Test
    public void declinedSkipAndBackOnTheDeathMessageKeepTheTutorialRunning() throws Exception {
        Activity game = runFrom(AppStart.start(openApp("backrunner@example.com")));
        int distance = runFrames(30);
        game.findViewById(R.id.ftue_skip_button).performClick();
        assertEquals(game.getString(R.string.TutorialSkipTitle), stepToMessage(game));
        assertEquals(distance, runFrames(5));                           // paused while asked
        game.findViewById(R.id.ftue_message_positive_button).performClick();
        assertTrue(game.findViewById(R.id.pause_button).isEnabled());
        assertTrue(runFrames(5) > distance);

        assertEquals(game.getString(R.string.TutorialDeathTitle), stepToMessage(game));
        distance = RunningInGameJNI.getPlayerDistance();
        game.onBackPressed();
        assertTrue(runFrames(5) > distance);
        assertFalse(game.isFinishing());
    }
}
