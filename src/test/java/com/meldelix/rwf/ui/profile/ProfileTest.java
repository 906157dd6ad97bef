package com.meldelix.rwf.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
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
 * The profile page of the game list: the player's name, all-time stats, rank on the whole board,
 * XP and level after a run, and its button to the avatar page (the leaderboard and achievements
 * tests open theirs from here too); and the coins the server holds, shown once the login screen
 * has signed the player in, with no rank before a score.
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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The game list's profile page. */
    private static View profile(Activity list) {
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(0);
        View profile = null;
        for (Fragment fragment : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            profile = fragment instanceof RWFProfileFragment ? fragment.getView() : profile;
        }
        return profile;
    }

    /** Waits until the view shows the text (the screens fill in as the server's answers arrive). */
    private static void await(View view, int id, String expected) throws InterruptedException {
        for (int i = 0; i < 250 && !expected.equals(text(view, id)); i++) {
            AppStart.idle(20);
        }
        assertEquals(expected, text(view, id));
    }

    @Test
    public void profileShowsThePlayerAndOpensItsScreens() throws Exception {
        long zed = AppStart.signIn(games, "pf_zed");                        // no friend of alice's
        LeaderboardTest.play(games, zed, games.createUser("pf_yan", "secret1", "pf_yan"), 900, 40);
        ServiceLocator.getUserManager().logout(null);
        long bob = games.createUser("pf_bob", "secret1", "pf_bob");
        long alice = AppStart.signIn(games, "pf_alice");
        LeaderboardTest.play(games, alice, bob, 500, 120);
        Activity list = AppStart.launch();
        View profile = profile(list);
        assertEquals("pf_alice", text(profile, R.id.profile_nickname_content));
        // All time: points are distance plus stars; on the whole board alice stands below zed.
        await(profile, R.id.profile_highest_score_content, "620");
        assertEquals("500", text(profile, R.id.profile_distance_content));
        assertEquals("120", text(profile, R.id.profile_stars_content));
        assertEquals("2", text(profile, R.id.profile_global_rank));
        // The run gave 10 XP and one per star: level 2 (110 XP), 130 more to level 3 (260).
        assertEquals("130", text(profile, R.id.profile_xp_total));
        assertEquals("2", text(profile, R.id.game_list_bar_current_level));
        assertEquals(list.getString(R.string.ProfileRequiredXpForNextLevelMessage, 130), text(profile, R.id.game_list_bar_xp_next_level));
        assertEquals(RWFAvatarActivity.class.getName(), next(list, R.id.profile_avatar_button));
    }

    @Test
    public void coinsGrantedBeforeLoginShowAfterIt() throws Exception {
        ServiceLocator.getUserManager().logout(null);
        long carol = games.createUser("carol@example.com", "secret1", "pf_carol");
        games.grantCoins(carol, 50);
        Activity login = AppStart.launch();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drops what the launch started before the login screen
        }
        ((EditText) login.findViewById(ResourceIds.user_login_select_gwf_email)).setText("carol@example.com");
        login.findViewById(ResourceIds.user_login_select_gwf_login).performClick();
        View password = login.findViewById(ResourceIds.user_password_gwf);
        for (int i = 0; i < 250 && password.getVisibility() != View.VISIBLE; i++) {
            AppStart.idle(20);
        }
        ((EditText) login.findViewById(ResourceIds.user_login_gwf_create_password)).setText("secret1");
        login.findViewById(ResourceIds.user_login_gwf_password_ok).performClick();
        Intent next = null;
        for (int i = 0; i < 250 && (next = shadowOf(login).getNextStartedActivity()) == null; i++) {
            AppStart.idle(20);
        }
        Activity listActivity = AppStart.start(next);
        View list = listActivity.getWindow().getDecorView();
        await(list, R.id.game_list_bottom_bar_store_text, "150");
        // carol has no score yet: no rank on the board.
        await(profile(listActivity), R.id.profile_global_rank, listActivity.getString(R.string.ProfileLeaderbaordsCellCurrentlyUnrankedMessage));
        games.grantCoins(carol, 25);                                          // while the list shows
        ServiceLocator.getUserManager().refreshUser();
        await(list, R.id.game_list_bottom_bar_store_text, "175");
    }
}
