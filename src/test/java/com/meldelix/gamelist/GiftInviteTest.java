package com.meldelix.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.GameListAdapter;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListActivity;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.wfframework.ui.gifts.GiftInboxActivity;
import com.meldelix.wfframework.ui.multifbinvite.MFSAbandonmentDialog;
import com.meldelix.wfframework.ui.multifbinvite.MFSBlankActivity;
import com.meldelix.wfframework.ui.multifbinvite.MFSRewardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gift inbox (Facebook's app requests) and the bulk invites of Facebook friends with the
 * coins the game server holds for the friends who joined. Facebook can't be reached: its SDK's
 * network work is held by an executor that runs nothing, and its request dialog is answered here.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftInviteTest {

    private StubServer server;
    private GameServer games;
    private Executor sdkExecutor;
    private GameListActivity list;
    private final List<Runnable> heldForFacebook = new ArrayList<Runnable>();

    @Before
    public void setUp() {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
        // The invite queue lives as long as the app's process: each test starts without one.
        MfsInviteManager.getInstance().pendingInviteIds = null;
        sdkExecutor = Settings.getExecutor();
        Settings.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                heldForFacebook.add(command);
            }
        });
    }

    @After
    public void tearDown() {
        Settings.setExecutor(sdkExecutor);
        Analytics.getNetwork().clearSession(RuntimeEnvironment.getApplication());
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void giftInboxFromTheRequestLinkShowsAndAcceptsGifts() throws Exception {
        AppStart.signIn(games, "gi_amy");
        // A launch after the first one (the first goes through the login screen).
        AppContext.getInstance().firstLaunch = false;
        Context context = RuntimeEnvironment.getApplication();
        Intent link = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .setData(Uri.parse("rwf://launch?request_ids=111_42"));
        Activity launcher = AppStart.start(link);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GiftInboxActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<GiftInboxActivity> inbox = Robolectric.buildActivity(GiftInboxActivity.class, opened).setup();
        AppStart.idle(0);

        // Nothing has come from Facebook: nothing to accept.
        ListView rows = (ListView) inbox.get().findViewById(ResourceIds.gift_inbox_list);
        View accept = inbox.get().findViewById(ResourceIds.gift_inbox_accept_button);
        View toggle = inbox.get().findViewById(ResourceIds.gift_inbox_select_all_button);
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(accept.isEnabled());

        // Facebook's answer comes in (a gift from Bob, a game request from Cy); back on the inbox.
        ServiceLocator.getNetworkManager().mergeRequests(new ArrayList<AppRequest>(Arrays.asList(
                new AppRequest("111_42", "Coins for you", "{\"gift\":\"coins\"}", 42, "Bob", 2000),
                new AppRequest("112_43", "Race me", "{\"challenge\":1}", 43, "Cy", 1000))));
        inbox.pause().resume();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Bob", ((AppRequest) rows.getAdapter().getItem(0)).getFromName());
        assertTrue(accept.isEnabled());

        // The toggle shows the game requests instead, and back.
        toggle.performClick();
        assertEquals("Cy", ((AppRequest) rows.getAdapter().getItem(0)).getFromName());
        toggle.performClick();
        assertEquals("Bob", ((AppRequest) rows.getAdapter().getItem(0)).getFromName());

        // Accepting uses the requests up: the SDK gets their deletion.
        accept.performClick();
        assertEquals(1, heldForFacebook.size());
    }

    @Test
    public void bulkInvitesFromTheGameListReachTheServerAndJoinedFriendsEarnCoins() throws Exception {
        long bea = AppStart.signIn(games, "gi_bea");
        openInviteRound();

        // Facebook answers the request dialog: sent. The friends are invited and not offered again.
        answerRequestDialog(sent(), null);
        for (int i = 0; i < 250 && list.getSharedPreferences("mfs", 0).getAll().size() < 2; i++) {
            AppStart.idle(0);
        }
        assertEquals(new HashSet<Long>(Arrays.asList(5001L, 5002L)), games.invitedFbIds(bea));
        assertEquals(2, list.getSharedPreferences("mfs", 0).getAll().size());

        // Friend 5001 joins: a plain refresh of the list collects the coins held for them once, and the dialog tells.
        long friend = games.createUser("gi_friend", "secret1", "Friend");
        games.linkFacebook(friend, 5001, "friend-token");
        long coins = games.coins(bea);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started before (the instabot game's tutorial)
        }
        ((GameListFragment) ((GameListAdapter) ((ListView) list.findViewById(ResourceIds.game_list)).getAdapter()).fragment).setLoadingVisible(true);
        Activity reward = awaitStarted();
        assertEquals(MFSRewardDialog.class, reward.getClass());
        assertTrue(((TextView) reward.findViewById(ResourceIds.text_message)).getText().toString().endsWith("(1, +20)"));
        assertEquals(coins + 20, games.coins(bea));
        reward.findViewById(ResourceIds.ok_button).performClick();
        assertEquals(ActivityRegistry.getInstance().getStoreActivity().getName(),
                shadowOf(reward).getNextStartedActivity().getComponent().getClassName());

        // Nothing more to collect: no dialog, no coins.
        list.refreshInviteCount(null);
        AppStart.idle(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(coins + 20, games.coins(bea));
    }

    @Test
    public void aCancelledRoundAsksToGoOnAndAFailedSendKeepsTheFriendsOffered() throws Exception {
        AppStart.signIn(games, "gi_cy");
        Activity blank = openInviteRound();

        // Closed on Facebook: the "are you sure" screen; yes starts the round again.
        answerRequestDialog(null, new FacebookOperationCanceledException());
        assertTrue(blank.isFinishing());
        Activity sure = AppStart.start(shadowOf(blank).getNextStartedActivity());
        assertEquals(MFSAbandonmentDialog.class, sure.getClass());
        sure.findViewById(ResourceIds.button_yes).performClick();
        Activity again = AppStart.start(shadowOf(sure).getNextStartedActivity());
        assertEquals("games_list", ((MFSBlankActivity) again).getTrackScreen());
        assertEquals(2, MfsInviteManager.getRequestViews(again));

        // Sent on Facebook, but the game server is down: nobody is kept as invited.
        server.stop();
        server = null;
        answerRequestDialog(sent(), null);
        AppStart.idle(1000);
        assertTrue(again.isFinishing());
        assertTrue(again.getSharedPreferences("mfs", 0).getAll().isEmpty());
    }

    /**
     * Facebook connected with three friends (one already plays), a game to play, the game list, and
     * its invite row clicked: the round's blank screen is up with Facebook's request dialog.
     */
    private Activity openInviteRound() throws Exception {
        connectFacebook(9001, new long[] {5001, 5002, 5003}, new long[] {5003});
        createInstabotGame();
        list = (GameListActivity) AppStart.launch();
        AppStart.idle(200);
        ListView rows = (ListView) list.findViewById(ResourceIds.game_list);
        int row = rowOf(rows, ListItemType.MFS_INVITE);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Activity blank = AppStart.start(shadowOf(list).getNextStartedActivity());
        assertEquals(MFSBlankActivity.class, blank.getClass());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        return blank;
    }

    /** What Facebook's request dialog hands back when it closes. */
    private static void answerRequestDialog(Bundle values, FacebookException error) {
        ((WebDialog) ShadowDialog.getLatestDialog()).getOnCompleteListener().onComplete(values, error);
    }

    private static Bundle sent() {
        Bundle values = new Bundle();
        values.putString("request", "777");
        return values;
    }

    /** Facebook as a login there leaves it: an open session and the cached user with friends. */
    private static void connectFacebook(long fbId, long[] friends, long[] playing) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("facebook-session", 0).edit().putLong("fb_id", fbId).putString("first_name", "Amy").commit();
        for (long id : friends) {
            context.getSharedPreferences("all_facebook_friends", 0).edit().putString(Long.toString(id), "Friend " + id).commit();
        }
        for (long id : playing) {
            context.getSharedPreferences("app_facebook_friends", 0).edit().putString(Long.toString(id), "Friend " + id).commit();
        }
        Session session = new Session.Builder(context).setApplicationId(AppContext.getInstance().getFacebookAppId()).build();
        Session.setActiveSession(session);
        session.open(AccessToken.createFromExistingAccessToken("fb-token", null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        assertTrue(Analytics.getNetwork().loadUserData(context));
    }

    private static void createInstabotGame() throws Exception {
        AtomicReference<Object> created = new AtomicReference<Object>();
        ServiceLocator.getGameManager().createInstabotGame(new GameFlowTest.Done<WFGame>(created));
        assertTrue(GameFlowTest.await(created) instanceof WFGame);
    }

    private static int rowOf(ListView rows, ListItemType type) {
        GameListAdapter adapter = (GameListAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i).type == type) {
                return i;
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    private static Activity awaitStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            AppStart.idle(0);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return AppStart.start(next);
    }
}
