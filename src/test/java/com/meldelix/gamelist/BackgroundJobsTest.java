/*
 * Robolectric tests that drive the app's background work against a stub server started fresh for
 * each test: receivers fed by broadcasts, a background sync, a pending database reset and the
 * tracker's stats upload. Each test signs in through AppStart, sets up state on the server
 * (sometimes acting as another player through post), triggers the job and then polls with waitFor
 * until the effect shows. The main looper only advances when AppStart.idle is called, so every
 * wait steps it. Teardown clears a static session flag and stops the server, so no test depends on
 * what an earlier one left behind.
 */
package com.meldelix.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.meldelix.rwf.AppStart;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.InstallTracking;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.ui.gamelist.GameListActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's jobs that run without a screen of their own: the install referrer and deauthorization
 * receivers, turn notifications after a background sync, a pending database reset, and the
 * tracker's stats upload.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private StubServer server;
    private GameServer games;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
    }

    @After
    public void stop() {
        // A static field outlives the test instance, so it is reset here to keep the ended session
        // of one test out of the next.
        BaseGameActivity.sessionExpired = false;
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's network runs on real threads). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Deadline of 10 seconds. The condition is checked before each 20 ms idle step, so a
        // condition already true returns without idling at all.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            AppStart.idle(20);
        }
    }

    /** A call another player's client makes to the game server, signed with Basic credentials. */
    private JSONObject post(String login, String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(games.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Every stub user is assumed to have the password secret1. NO_WRAP keeps Base64 from
        // adding a line break to the header value.
        c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((login + ":secret1").getBytes("UTF-8"), Base64.NO_WRAP));
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // Checked before reading, because getInputStream throws for error statuses and would hide
        // the code.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        // The \A delimiter makes the Scanner return the whole body as one token. An empty body
        // would throw NoSuchElementException.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void installReferrerIsSavedAndSentByTheInstallTracker() throws Exception {
        // setPackage limits delivery to this app's own receivers.
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend");
        app.sendBroadcast(referral.setPackage(app.getPackageName()));
        // Runs the queued main-looper work so the receiver has stored the referrer before the
        // preference is read.
        AppStart.idle(0);
        assertEquals("utm_source=friend", app.getSharedPreferences("InstallReferrer", Context.MODE_PRIVATE).getString("install_referrer", null));
        final InstallTracking tracking = server.module(InstallTracking.class);
        waitFor("the referrer at the install tracker", () -> tracking.events().toString().contains("utm_source=friend"));

        // a broadcast without a referrer keeps the saved one
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        AppStart.idle(0);
        assertEquals("utm_source=friend", app.getSharedPreferences("InstallReferrer", Context.MODE_PRIVATE).getString("install_referrer", null));
    }

    /**
     * Waits until the closed game list has started the login screen with USER_DEAUTHORIZED (other
     * screens may start meanwhile: a refresh that meets the ended session also starts the login
     * screen).
     */
    private static Intent awaitDeauthorizedLogin(Activity list) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] login = new Intent[1];
        waitFor("the login screen, told of the deauthorization", () -> {
            // Drains the started intents one by one. Any intent without USER_DEAUTHORIZED is
            // dropped, and the loop stops as soon as one with it is kept.
            for (Intent next; login[0] == null && (next = shadowOf(list).getNextStartedActivity()) != null; ) {
                login[0] = next.getBooleanExtra("USER_DEAUTHORIZED", false) ? next : null;
            }
            return list.isFinishing() && login[0] != null;
        });
        return login[0];
    }

    @Test
    public void deauthorizationSendsTheGameListBackToLogin() throws Exception {
        long id = AppStart.signIn(games, "deauth@example.com");
        Activity list = AppStart.launch();
        assertTrue(list.getClass().getName(), list instanceof GameListActivity);

        // The password changed on another device: the server answers 401 and the session ends.
        post("deauth@example.com", "/users/" + id, "application/x-www-form-urlencoded", "user[password]=secret2");
        // The app still signs its calls with secret1. Now that the password is secret2, this
        // reload meets the 401 that ends the session.
        ServiceLocator.getUserManager().reloadUser();
        waitFor("the logout", () -> !ServiceLocator.getUserManager().isLoggedIn());
        Intent next = awaitDeauthorizedLogin(list);
        assertEquals(ActivityRegistry.getInstance().getLoginActivity().getName(), next.getComponent().getClassName());
        FragmentActivity login = (FragmentActivity) AppStart.start(next);
        // The alert's tag is "dialog" followed by the ordinal of the Deauthorized message.
        waitFor("the session-expired alert", () -> login.getSupportFragmentManager()
                .findFragmentByTag("dialog" + DialogMessage.UserLoginFragment_Deauthorized.ordinal()) != null);

        // A later deauthorization still runs.
        AppStart.signIn(games, "deauth2@example.com");
        Activity again = AppStart.launch();
        // The second deauthorization arrives only as the app's broadcast, with no server answer
        // behind it. This checks that the receiver still reacts after the first deauthorization.
        again.sendBroadcast(new Intent(ApiRequest.getUserDeauthorizedAction(again)));
        awaitDeauthorizedLogin(again);
    }

    @Test
    public void backgroundSyncNotifiesTheOpponentsMove() throws Exception {
        games.createUser("bob@example.com", "secret1", "bob");
        long ann = AppStart.signIn(games, "turn@example.com");
        // Bob opens a game against Ann, and the new game's id comes from the JSON reply.
        long game = post("bob@example.com", "/games", "application/x-www-form-urlencoded", "game[opponent_id]=" + ann)
                .getLong("id");
        post("bob@example.com", "/moves", "application/json", new JSONObject().put("move", new JSONObject()
                .put("game_id", game).put("move_index", 0).put("from_y", 120).put("to_y", 3)).toString());

        // A Background reason is expected to notify, while Force below is expected not to.
        ServiceLocator.getSyncService().sync(app, SyncReason.Background);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the turn notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // getLongExtra falls back to 0, so a notification without GAME_ID fails this check.
        assertEquals(game, shadowOf(shown.get(0).contentIntent).getSavedIntent().getLongExtra("GAME_ID", 0));
        assertTrue(shadowOf(shown.get(0).contentIntent).getSavedIntent().getBooleanExtra("FROM_NOTIFICATION", false));

        // a foreground sync of the same state shows nothing new
        manager.cancelAll();
        ServiceLocator.getSyncService().sync(app, SyncReason.Force);
        // There is no condition to wait for when nothing should appear, so the sync gets a fixed
        // 500 ms instead.
        AppStart.idle(500);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void pendingDatabaseResetCompletesOnceWhenDone() throws Exception {
        AppStart.signIn(games, "reset@example.com");
        // Sets the flag first so needsDatabaseReset is true when the reset starts.
        Analytics.getSessionService().putBoolean("DbReset", true);
        // One entry per onComplete call. The expected [false] means the callback ran exactly once,
        // and only after the pending flag had been cleared.
        final List<Boolean> pendingAtEachCompletion = new ArrayList<Boolean>();
        ServiceLocator.getDataManager().resetDatabase(new ResultCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                pendingAtEachCompletion.add(ServiceLocator.getDataManager().needsDatabaseReset());
            }

            @Override
            public void onError(ServiceErrorCode code, String message) {
                fail(message);
            }
        });
        waitFor("the reset", () -> !ServiceLocator.getDataManager().needsDatabaseReset());
        // Extra idling after the flag clears, so a late second onComplete would still be recorded.
        AppStart.idle(500);
        assertEquals(Collections.singletonList(false), pendingAtEachCompletion);
    }

    @Test
    public void trackedCountsReachTheStatsEndpoint() throws Exception {
        long ann = AppStart.signIn(games, "stats@example.com");
        SessionManager tracker = Analytics.getTracker();
        tracker.trackCount("tplat_count", "jobs", "upload", null, null, "1", null);
        // The count is only checked at the server, so waitFor polls statsEvents until a batch
        // holding it arrives.
        tracker.clearCache();
        waitFor("the stats batch", () -> games.statsEvents().toString().contains("tplat_count"));
        for (JSONObject event : games.statsEvents()) {
            if (event.toString().contains("tplat_count")) {
                // Each uploaded event with the count must name the signed-in user as its uploader.
                assertEquals(ann, event.getLong("uploaded_by"));
            }
        }
        assertFalse(games.statsEvents().isEmpty());
    }
}
