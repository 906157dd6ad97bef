/*
 * Runs the avatar screen on Robolectric against the game server AppStart starts, first buying an
 * avatar online and then choosing it offline. The online part grants 500 coins on server and
 * client, buys the avatar_chef offer through the same click and confirm calls the fragment's
 * dialog makes, and waits for the file manager to show it owned, with no no-network screen
 * started. The offline part clears the active network on the shadowed ConnectivityManager, checks
 * that the click starts RWFNoNetworkActivity, and presses its try-again button with and without a
 * network.
 */
package com.meldelix.wfframework.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StoreOffer;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.avatar.RWFAvatarActivity;
import com.meldelix.rwf.ui.avatar.RWFAvatarFragment;
import com.meldelix.rwf.ui.gamelist.RWFNoNetworkActivity;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The no-network screen: the avatar screen opens it when an avatar is chosen while the device is
 * offline; its try-again button closes it only once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkScreenTest {

    /**
     * Started inside the test and stopped in tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineAvatarChoiceShowsNoNetworkUntilTheNetworkIsBack() throws Exception {
        server = AppStart.startServer();
        GameServer game = server.module(GameServer.class);
        // Coins go to the signed-in user on the server and are set on the client to match.
        game.grantCoins(AppStart.signIn(game, "nonet@example.com"), 500);
        ServiceLocator.getUserManager().setCoins(500);
        RWFAvatarActivity avatars = Robolectric.buildActivity(RWFAvatarActivity.class).setup().get();
        RWFAvatarFragment fragment = null;
        // Picks the avatar fragment from the activity's support fragments; if none is found it
        // stays null.
        for (Fragment f : avatars.getSupportFragmentManager().getFragments()) {
            if (f instanceof RWFAvatarFragment) {
                fragment = (RWFAvatarFragment)f;
            }
        }
        StoreOffer chef = offer("avatar_chef");

        // Bought online: the avatar is owned and no no-network screen comes up.
        fragment.onAvatarClicked(chef);
        // Confirms the purchase as the dialog's positive button would, naming the dialog by its
        // ordinal.
        fragment.onPositiveClick(DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal(), null);
        long end = System.currentTimeMillis() + 10000;
        boolean refreshed = false;
        // Polls for up to 10 s; once the server's store shows the avatar held, the user is
        // refreshed once so the client's inventory picks it up.
        while (!ServiceLocator.getFileManager().isOwned("avatar_chef") && System.currentTimeMillis() < end) {
            if (!refreshed && game.store().held(game.userId("nonet@example.com"), "avatar_chef") > 0) {
                // The user's data (and inventory) is fetched again, as the avatar screen does on resume.
                ServiceLocator.getUserManager().refreshUser();
                refreshed = true;
            }
            AppStart.idle(20);
        }
        assertTrue(ServiceLocator.getFileManager().isOwned("avatar_chef"));
        Intent next;
        // Drains every activity started so far, failing if any is the no-network screen.
        while ((next = shadowOf(avatars).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().equals(RWFNoNetworkActivity.class.getName()));
        }

        // Offline: choosing it opens the no-network screen.
        ConnectivityManager manager = (ConnectivityManager)avatars.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored below.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        fragment.onAvatarClicked(chef);
        // With no active network the click starts the no-network screen instead of buying.
        next = shadowOf(avatars).getNextStartedActivity();
        assertEquals(RWFNoNetworkActivity.class.getName(), next.getComponent().getClassName());

        // Try again stays while offline and closes the screen once the network is back.
        RWFNoNetworkActivity noNetwork = Robolectric.buildActivity(RWFNoNetworkActivity.class, next).setup().get();
        noNetwork.findViewById(R.id.no_network_try_again_button).performClick();
        // Still offline, try again leaves the screen open.
        assertFalse(noNetwork.isFinishing());
        shadowOf(manager).setActiveNetworkInfo(online);
        noNetwork.findViewById(R.id.no_network_try_again_button).performClick();
        // With the network restored the same button finishes the activity.
        assertTrue(noNetwork.isFinishing());
    }

    /** The avatar offer of this id, as the avatar screen loads them. */
    private static StoreOffer offer(String id) throws InterruptedException {
        // One slot for whatever the callback delivers, the offer list or the error code, so the
        // loop below can tell when it answered.
        final Object[] result = new Object[1];
        ServiceLocator.getServerManager().requestAvatars(new ResultCallback() {
            @Override
            public void onComplete(Object offers) {
                result[0] = offers;
            }

            @Override
            public void onError(ServiceErrorCode error, String message) {
                result[0] = error;
            }
        }, false);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s; on a timeout or an error the iteration or the List cast throws and the
        // test fails.
        while (result[0] == null && System.currentTimeMillis() < end) {
            AppStart.idle(20);
        }
        for (Object offer : (List<?>)result[0]) {
            if (offer != null && id.equals(((StoreOffer)offer).getIdentifier())) {
                return (StoreOffer)offer;
            }
        }
        // No offer with a matching identifier fails with the offers received.
        throw new AssertionError("No offer " + id + " in " + result[0]);
    }
}
