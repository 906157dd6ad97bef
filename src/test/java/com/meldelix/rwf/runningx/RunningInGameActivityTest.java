package com.meldelix.rwf.runningx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A run in the game, driven through the GL view's renderer as its frames would, to its results and
 * the move the game server then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningInGameActivityTest {

    private StubServer server;
    private GameServer gwf;

    @Before
    public void start() throws Exception {
        server = AppStart.startServer();
        gwf = server.module(GameServer.class);
        GameFlowTest.signInWithInstabotGame(gwf);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRunEndsInResultsAndSendsTheMove() throws Exception {
        long gameId = ServiceLocator.getInstance().getCurrentGameId();
        RunningInGameJNI.setFtue(false);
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
        assertTrue(RunningInGameJNI.getPlayerDistance() > 0);
        int before = gwf.play().moveCount(gameId);
        run.findViewById(R.id.try_again_finished_button).performClick();
        for (int i = 0; i < 200 && (gwf.play().moveCount(gameId) == before || run.findViewById(R.id.game_results_layout).getVisibility() != View.VISIBLE); i++) {
            renderer.onDrawFrame(null);
            AppStart.idle(20);
        }
        assertEquals(View.VISIBLE, run.findViewById(R.id.game_results_layout).getVisibility());
        assertTrue(gwf.play().moveCount(gameId) > before);                 // the run's move reached the server
        run.findViewById(R.id.game_result_finish_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(run.isFinishing());
    }
}
