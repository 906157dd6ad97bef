package com.meldelix.rwf.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.avatar.RWFAvatarActivity;
import com.meldelix.rwf.ui.leaderboard.LeaderboardTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile page of the game list: the player's name, XP and level after a run, and its button
 * to the avatar page (the leaderboard and achievements tests open theirs from here too).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileShowsThePlayerAndOpensItsScreens() throws Exception {
        long bob = games.createUser("pf_bob", "secret1", "pf_bob");
        long alice = AppStart.signIn(games, "pf_alice");
        LeaderboardTest.play(games, alice, bob, 500, 20);
        Activity list = AppStart.launch();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(0);
        AppStart.idle(500);
        assertEquals("pf_alice", text(list, R.id.profile_nickname_content));
        // The run gave 10 XP and one per star.
        assertEquals("30", text(list, R.id.profile_xp_total));
        assertEquals(RWFAvatarActivity.class.getName(), next(list, R.id.profile_avatar_button));
    }
}
