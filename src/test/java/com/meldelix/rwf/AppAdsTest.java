package com.meldelix.rwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.ListItemType;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.app.RWFApplication;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.InterstitialActivity;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.stubserver.AdServer;
import com.meldelix.stubserver.EconomyBackend;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.concurrent.Callable;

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
 * The ads as the app shows them against the ad engine stand-in: the banner and the rewarded offer
 * on the game list, the prestitial at its start, the interstitial on the score screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {

    private StubServer server;
    private AdServer ads;
    private GameServer games;
    private EconomyBackend economy;

    @Before
    public void setUp() {
        server = AppStart.startServer();
        ads = server.module(AdServer.class);
        games = server.module(GameServer.class);
        economy = server.module(EconomyBackend.class);
    }

    /**
     * Stops the ads SDK as the end of the app's process would (its periodic tasks first): the next
     * test's app starts it anew, before its server stand-in is up, for the user still signed in.
     */
    @After
    public void tearDown() throws Exception {
        Object manager = field(MeldelixAdsManager.class, "INSTANCE");
        HandlerThread tasks = (HandlerThread) field(field(manager, "mFactory"), "mHandlerThread");
        if (tasks != null) {
            tasks.quitSafely();
            tasks.join(10000);
        }
        Method stop = MeldelixAdsManager.class.getDeclaredMethod("stop", Context.class);
        stop.setAccessible(true);
        stop.invoke(manager, RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void gameListShowsBannerPrestitialAndRewardedAdWhoseCreditReachesTheCoins() throws Exception {
        String user = Long.toString(GameFlowTest.signInWithInstabotGame(games));
        RWFApplication.getInstance().onAppStarted(); // as the login screen does on success
        Activity list = AppStart.launch();

        final BannerView banner = find(list.getWindow().getDecorView(), BannerView.class);
        final WebView bannerPage = pageLoaded(field(banner, "mAdContainerDelegate"));
        assertTrue(shadowOf(bannerPage).getLastLoadDataWithBaseURL().data.contains(ads.engineUrl() + "/creatives/banner.png"));
        await("the banner shown", () -> banner.getChildCount() == 1 && banner.getChildAt(0) == bannerPage);

        final ListView rows = (ListView) list.findViewById(ResourceIds.game_list);
        GameListFragment fragment = (GameListFragment) ((GameListAdapter) rows.getAdapter()).fragment;
        WebView prestitial = pageLoaded(GameListFragment.getPrestitialAdOf(fragment));
        assertSame(prestitial, find(openedAd().get().getWindow().getDecorView(), WebView.class));

        await("the rewarded offer and the player's wallet", () -> row(rows, ListItemType.INCENTIVIZED_AD) >= 0
                && economy.balance("18", user, "coins") >= 0);
        // the banner's slot takes the banner's height: the games, the rewarded row and the coins bar stay on the page
        AppStart.idle(0);
        assertEquals(list.getResources().getDimensionPixelSize(R.dimen.ad_container_height), list.findViewById(ResourceIds.ad_container).getHeight());
        assertTrue(rows.getHeight() > 0 && list.findViewById(R.id.game_list_bottom_bar_store_button).getHeight() > 0);
        long coins = economy.balance("18", user, "coins");
        int at = row(rows, ListItemType.INCENTIVIZED_AD);
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        WebView rewarded = pageLoaded(fragment.getIncentivizedAd());
        assertSame(rewarded, find(openedAd().get().getWindow().getDecorView(), WebView.class));
        // what the page's button does: mraid.reward()
        shadowOf(rewarded).getWebViewClient().shouldOverrideUrlLoading(rewarded, "mraid://reward");
        await("the reward in the coins", () -> economy.balance("18", user, "coins") == coins + 5);
        // the game server keeps the same coins: refreshed, as the game list does on its return, the user shows the credit
        ServiceLocator.getUserManager().refreshUser();
        TextView coinText = (TextView) list.findViewById(R.id.game_list_bottom_bar_store_text);
        await("the credit on the game list", () -> NumberFormat.getInstance().format(coins + 5).equals(coinText.getText().toString()));

        // Back from a run (as GameEndRunnable opens it), a resign shows the interstitial; closing it leaves.
        Activity score = scoreScreenAfterRun();
        WebView interstitial = pageLoaded(RWFGameScoreActivity.getInterstitialAd((RWFGameScoreActivity) score));
        resign(score);
        ActivityController<InterstitialActivity> shown = openedAd();
        assertSame(interstitial, find(shown.get().getWindow().getDecorView(), WebView.class));
        find(shown.get().getWindow().getDecorView(), ImageButton.class).performClick();
        shown.pause().stop().destroy();
        await("the score screen left", () -> score.isFinishing());
    }

    @Test
    public void withoutAnInterstitialTheResignLeavesTheScoreScreen() throws Exception {
        ads.clearLineItems(AdServer.INTERSTITIAL_SLOT);
        GameFlowTest.signInWithInstabotGame(games);
        RWFApplication.getInstance().onAppStarted();
        Activity score = scoreScreenAfterRun();
        // (run after the other test, the app's start has begun the ads at the placeholder URL)
        await("the unfilled answer", () -> ads.selections().contains(Collections.singletonList(AdServer.INTERSTITIAL_SLOT)));
        resign(score);
        await("the score screen left", () -> score.isFinishing());
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(InterstitialActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    private static Activity scoreScreenAfterRun() throws Exception {
        Activity score = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), RWFGameScoreActivity.class)
                .putExtra("returningFromGame", true));
        AppStart.idle(100);
        return score;
    }

    /** The resign button of the score screen, and yes in its dialog. */
    private static void resign(Activity score) throws Exception {
        score.findViewById(R.id.action_bar_resign_button).performClick();
        AppStart.idle(0);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.AlertDialogFragment_positiveButton).performClick();
        AppStart.idle(0);
    }

    /** Opens the ad container the SDK started (Activities started before it are passed over). */
    private static ActivityController<InterstitialActivity> openedAd() throws Exception {
        final Intent[] found = new Intent[1];
        await("the ad container started", () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = InterstitialActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(InterstitialActivity.class, found[0]).setup();
    }

    private static int row(ListView rows, ListItemType type) {
        GameListAdapter adapter = (GameListAdapter) rows.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits for the ad's creative in its web view and tells it the page has loaded (Robolectric's
     * web views load nothing themselves).
     */
    private static WebView pageLoaded(final Object ad) throws Exception {
        final WebView[] web = new WebView[1];
        await("the creative in its web view", () -> {
            Object adapter = field(ad, "mQueuedCreativeAdapter");
            web[0] = (WebView) field(adapter != null ? adapter : field(ad, "mCreativeAdapter"), "mWebView");
            return web[0] != null && shadowOf(web[0]).getLastLoadDataWithBaseURL() != null;
        });
        shadowOf(web[0]).getWebViewClient().onPageFinished(web[0], shadowOf(web[0]).getLastLoadDataWithBaseURL().baseUrl);
        AppStart.idle(0);
        return web[0];
    }

    /** The field's value in the object (or the static one of a class); null for a null object. */
    private static Object field(Object of, String name) throws IllegalAccessException {
        for (Class<?> type = of instanceof Class ? (Class<?>) of : of == null ? null : of.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(of instanceof Class ? null : of);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            AppStart.idle(20);
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
