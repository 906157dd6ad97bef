package com.meldelix.rwf.ui.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.Mission;
import com.meldelix.gamelist.MissionManager;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameActivity;
import com.meldelix.rwf.runningx.RunningInGameGLView;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFMissionResult;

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

/**
 * The achievements screen opened from the profile page, with the missions and tasks the server
 * keeps in the player's data; a run counting the active achievement, which is then turned in; and
 * the turn-ins (plain or bought out) the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest {

    private StubServer server;
    private GameServer games;
    private long userId;
    private Activity achievements;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // The next test's app starts a fresh mission manager, with no missions of this player.
        ServiceLocator.setStoreManager(null);
    }

    /** Waits until the missions of the player's data (fetched when the game list shows) are read. */
    private MissionManager awaitMissions() throws Exception {
        for (int i = 0; i < 500 && ServiceLocator.getMissionManager().getMissions() == null; i++) {
            AppStart.idle(0);
        }
        return ServiceLocator.getMissionManager();
    }

    /** Signs in with these coins and opens the achievements screen from the profile page. */
    private Mission open(String name, long coins) throws Exception {
        userId = AppStart.signIn(games, "ms_" + System.nanoTime());
        games.grantCoins(userId, coins - games.coins(userId));
        Activity list = AppStart.launch();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(0);
        awaitMissions();
        AppStart.idle(500);
        list.findViewById(R.id.profile_achievements_button).performClick();
        achievements = AppStart.start(shadowOf(list).getNextStartedActivity());
        assertTrue(achievements instanceof RWFAchievementActivity);
        for (Mission mission : ServiceLocator.getMissionManager().getMissions()) {
            if (name.equals(mission.getName())) {
                return mission;
            }
        }
        throw new AssertionError("no mission " + name);
    }

    /** The active achievement's row of the screen: title, progress, gems. */
    private static String activeRow(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.achievement_listview)).getAdapter();
        View row = adapter.getView(1, null, (ListView) screen.findViewById(R.id.achievement_listview));
        return text(row, R.id.achievement_cell_title) + " " + text(row, R.id.achievement_cell_progress) + " " + text(row, R.id.achievement_cell_gems);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Object turnIn(Mission mission, boolean buy) throws Exception {
        final AtomicReference<Object> done = new AtomicReference<Object>();
        ServiceLocator.getMissionManager().turnIn(achievements, mission, buy, new ResultCallback<WFMissionResult>() {
            public void onComplete(WFMissionResult result) {
                done.set(result);
            }

            public void onError(ServiceErrorCode error, String message) {
                done.set(error == null ? "error" : error);
            }
        });
        for (int i = 0; i < 500 && done.get() == null; i++) {
            AppStart.idle(0);
        }
        return done.get();
    }

    @Test
    public void theScreenListsTheServersAchievementsWithTheirTasks() throws Exception {
        open("first_run", 100);
        assertEquals(3, ServiceLocator.getMissionManager().getAchievementMissions().size());
        assertEquals("Run 350 meters 0/350 10", activeRow(achievements));
    }

    @Test
    public void aRunCountsTheActiveAchievementWhichIsTurnedInForItsReward() throws Exception {
        userId = GameFlowTest.signInWithInstabotGame(games);
        assertEquals("first_run", awaitMissions().getActiveMission().getName());
        long coins = games.coins(userId);
        RunningInGameJNI.setFtue(false);
        RunningInGameActivity run = Robolectric.buildActivity(RunningInGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunningInGameActivity.class)).setup().get();
        Field view = RunningInGameActivity.class.getDeclaredField("mView");
        Field renderer = RunningInGameGLView.class.getDeclaredField("mRenderer");
        view.setAccessible(true);
        renderer.setAccessible(true);
        RunningInGameGLView.EngineRenderer frames = (RunningInGameGLView.EngineRenderer) renderer.get(view.get(run));
        frames.onSurfaceChanged(null, 320, 480);
        for (int i = 0; i < 2000 && run.findViewById(R.id.try_again_layout).getVisibility() != View.VISIBLE; i++) {
            int meters = RunningInGameJNI.getPlayerDistance();
            if (meters % 100 == 95 && meters < 300) {
                frames.onTouch(MotionEvent.ACTION_DOWN, 0, 0);   // jumps the obstacles up to 300 m
            }
            frames.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        run.findViewById(R.id.try_again_finished_button).performClick();
        // 350 meters complete the task; its status goes to the server, then the turn-in.
        for (int i = 0; i < 500 && games.coins(userId) == coins; i++) {
            AppStart.idle(0);
        }
        assertEquals(coins + 10, games.coins(userId));
        assertEquals("collect_stars", ServiceLocator.getMissionManager().getActiveMission().getName());
        Activity screen = AppStart.start(new Intent(run, RWFAchievementActivity.class));
        assertEquals("Collect 50 stars 0/50 25", activeRow(screen));
    }

    @Test
    public void missionBoughtOutPaysItsPriceAndReward() throws Exception {
        Mission first = open("first_run", 100);
        assertTrue(turnIn(first, true) instanceof WFMissionResult);
        // Price 5 paid, reward 10 given; the next missions take its place on the screen.
        assertEquals(105, games.coins(userId));
        assertEquals(105, ServiceLocator.getPlayerProgress().getCoins());
        assertEquals(3, ServiceLocator.getMissionManager().getMissions().size());
        assertEquals("Collect 50 stars 0/50 25", activeRow(AppStart.start(new Intent(achievements, RWFAchievementActivity.class))));
        // Done once: the server has it no more, and nothing is paid again.
        assertTrue(!(turnIn(first, true) instanceof WFMissionResult));
        assertEquals(105, games.coins(userId));
    }

    @Test
    public void incompleteOrUnaffordableMissionsAreNotTurnedIn() throws Exception {
        Mission stars = open("collect_stars", 10);
        // Not done: the status the app reported counts none of the 50 stars.
        assertTrue(!(turnIn(stars, false) instanceof WFMissionResult));
        // Price 15 with 10 coins.
        assertTrue(!(turnIn(stars, true) instanceof WFMissionResult));
        assertEquals(10, games.coins(userId));
        assertEquals(3, ServiceLocator.getMissionManager().getMissions().size());
        assertEquals("Run 350 meters 0/350 10", activeRow(achievements));
    }
}
