package com.meldelix.rwf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.app.RWFApplication;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.stubserver.EconomyBackend;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as RunLauncher and the tests start it: the server stand-in on the loopback port of the
 * app's own settings, and the launcher Activity followed to the screen it shows.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Starts the server stand-in on the fixed port that the app's raw properties name, so the app
     * reaches it through what its onCreate and refresh() read. The economy, whose address the
     * app's settings don't carry, takes its URL override; the economy server gets the app's
     * receipt key.
     */
    public static StubServer startServer() {
        StubServer server = StubServer.start();
        EconomyManager.getSharedManager().setOverrideApiUrl(server.baseUrl() + EconomyBackend.PATH);
        server.module(EconomyBackend.class).setReceiptKey(RWFApplication.ECONOMY_RECEIPT_KEY);
        return server;
    }

    /**
     * Launches the manifest's launcher Activity and follows the Activities that finish at once,
     * handing on to another (the launcher goes on to the login or the game list), to the one that
     * stays on the screen.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /**
     * Creates, starts and resumes the Activity the intent names.
     */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No Activity " + intent.getComponent(), e);
        }
    }

    /**
     * Creates an account on the game server stand-in and signs it in through the app's own account
     * manager, as the login screen does; answers the new user's id.
     */
    public static long signIn(GameServer games, String login) throws InterruptedException {
        long id = games.createUser(login, "secret1", login);
        final Object[] result = new Object[1];
        ServiceLocator.getUserManager().login(login, "secret1", new ResultCallback<WFUser>() {
            @Override
            public void onComplete(WFUser user) {
                result[0] = user;
            }

            @Override
            public void onError(ServiceErrorCode error, String message) {
                result[0] = message;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            idle(0);
        }
        if (!(result[0] instanceof WFUser)) {
            throw new IllegalStateException("login failed: " + result[0]);
        }
        // As the login screen does on success: a deauthorization seen before no longer closes screens.
        BaseGameActivity.sessionExpired = false;
        return id;
    }

    /**
     * Runs the main looper for the given time, so that the replies of the server stand-in (taken
     * on the app's worker threads) reach the screens.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
