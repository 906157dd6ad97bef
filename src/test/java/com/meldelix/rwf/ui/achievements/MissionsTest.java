package com.meldelix.rwf.ui.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.meldelix.gamelist.Mission;
import com.meldelix.gamelist.MissionManager;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFMissionResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The achievements screen opened from the profile page, and the missions the mission manager
 * takes from the player's data and turns in (bought out) through the server's mission path.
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
        userId = AppStart.signIn(games, "ms_" + System.nanoTime());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the achievements screen from the profile page; the missions come with the player's data. */
    private Mission open(String name, long coins) throws Exception {
        games.grantCoins(userId, coins - games.coins(userId));
        Activity list = AppStart.launch();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(0);
        AppStart.idle(500);
        list.findViewById(R.id.profile_achievements_button).performClick();
        achievements = AppStart.start(shadowOf(list).getNextStartedActivity());
        assertTrue(achievements instanceof RWFAchievementActivity);
        ServiceLocator.getMissionManager().loadMissions();
        for (Mission mission : ServiceLocator.getMissionManager().getMissions()) {
            if (name.equals(mission.getName())) {
                return mission;
            }
        }
        throw new AssertionError("no mission " + name);
    }

    private Object turnIn(Mission mission) throws Exception {
        final AtomicReference<Object> done = new AtomicReference<Object>();
        ServiceLocator.getMissionManager().turnIn(achievements, mission, true, new ResultCallback<WFMissionResult>() {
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
    public void missionBoughtOutPaysItsPriceAndReward() throws Exception {
        Mission first = open("first_run", 100);
        assertEquals(3, ServiceLocator.getMissionManager().getMissions().size());
        assertTrue(turnIn(first) instanceof WFMissionResult);
        // Price 5 paid, reward 10 given.
        assertEquals(105, games.coins(userId));
        assertEquals(105, ServiceLocator.getPlayerProgress().getCoins());
    }

    @Test
    public void missionCostingMoreThanTheCoinsIsNotBoughtOut() throws Exception {
        Mission stars = open("collect_stars", 10);
        assertTrue(!(turnIn(stars) instanceof WFMissionResult));
        assertEquals(10, games.coins(userId));
        assertEquals(3, ServiceLocator.getMissionManager().getMissions().size());
    }
}
