/*
 * Exercises three ad slots through MeldelixAdsManager with the engine served by a StubServer,
 * using AdsTestSupport for startup, waiting and page loading. A Recorder takes the prestitial and
 * banner delegate callbacks and records each as "callback:slot". Each test starts the SDK, waits
 * for a creative to reach its web view, finishes the page load by hand, and then checks the
 * callbacks and what the engine received.
 */
package com.meldelix.sdk.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.meldelix.stubserver.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the app's ads (AppAdsTest) don't show, against the ad engine stand-in: the banner's
 * impression report, the prestitial's load interval, the rewarded credit's acknowledgement.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest extends AdsTestSupport {

    /** What the SDK tells its ad delegates, as "callback:slot". */
    static final class Recorder implements PrestitialAdDelegate, BannerAdDelegate {
        /**
         * Synchronized so adds from SDK callbacks and reads from the test thread do not race.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public void onLoadedAd(String slot) { calls.add("loaded:" + slot); }
        public void onFailedToLoadAd(String slot) { calls.add("failedToLoad:" + slot); }
        public void onDisplayedAd(String slot) { calls.add("displayed:" + slot); }
        /**
         * The credited flag is dropped; rewards are checked through the support class's credits
         * list.
         */
        public void onDismissedAd(String slot, boolean credited) { calls.add("dismissed:" + slot); }
        public void onFailedToDisplayAd(String slot) { calls.add("failedToDisplay:" + slot); }
        public void onSkippedAd(String slot) { calls.add("skipped:" + slot); }
        public void onSkippedAdLoad(String slot) { calls.add("skippedLoad:" + slot); }
    }

    private final Recorder recorder = new Recorder();

    @Test
    public void bannerReportsItsImpression() throws Exception {
        startAds();
        BannerView banner = MeldelixAdsManager.createBannerView(activity, AdServer.BANNER_SLOT);
        banner.setDelegate(recorder);
        activity.setContentView(banner);
        banner.onViewShown();

        // The queued creative adapter is the one loading if there is one; otherwise the current
        // adapter.
        final BannerController controller = (BannerController) banner.mAdContainerDelegate;
        loadPage(() -> controller.mQueuedCreativeAdapter != null ? controller.mQueuedCreativeAdapter : controller.mCreativeAdapter);
        // The impression goes out with the next event upload at the latest (60 s apart).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor("the impression event", () -> engine.events("impression").size() == 1);
        assertEquals(AdServer.BANNER_SLOT, engine.events("impression").get(0).getString("adSlotName"));
        // The impression event and the tracking ping are two separate records on the engine, one
        // of each expected.
        waitFor("the tracking ping", () -> engine.trackedImpressions().size() == 1);
        banner.destroy();
    }

    @Test
    public void prestitialShowsAtMostOnceInItsLoadInterval() throws Exception {
        startAds();
        final PrestitialController ad = (PrestitialController) MeldelixAdsManager.createPrestitialAd(activity, AdServer.PRESTITIAL_SLOT);
        ad.setDelegate(recorder);
        ad.precache();
        loadPage(() -> ad.mCreativeAdapter);
        ad.showIfAvailable();
        // showIfAvailable starts InterstitialActivity; openContainer builds it so the displayed
        // callback fires.
        openContainer();
        assertTrue(recorder.calls.contains("displayed:" + AdServer.PRESTITIAL_SLOT));

        // A second precache inside the load interval is skipped and reported as skippedLoad, and
        // the engine saw only one selection for the slot.
        ad.precache();
        assertTrue(recorder.calls.contains("skippedLoad:" + AdServer.PRESTITIAL_SLOT));
        assertEquals(1, Collections.frequency(engine.selections(), Collections.singletonList(AdServer.PRESTITIAL_SLOT)));
    }

    @Test
    public void rewardedCreditIsAcknowledgedAndLeavesTheQueue() throws Exception {
        startAds();
        MeldelixAdsManager.registerIncentivizedAdSlotNames(Collections.singletonList(AdServer.INCENTIVIZED_SLOT), false);
        final IncentivizedController ad = (IncentivizedController) MeldelixAdsManager.createIncentivizedAd(activity, AdServer.INCENTIVIZED_SLOT);
        // Waits until the SDK has an ad for the slot before calling show.
        waitFor("an incentivized ad", () -> ad.isAvailable());

        ad.show();
        WebView web = loadPage(() -> ad.mCreativeAdapter);
        openContainer();
        // what the page's mraid.reward() sends
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://reward"));

        // The support class's delegate acknowledges each credit as it arrives, so the queue should
        // empty right after.
        waitFor("the credit at the delegate", () -> !credits.isEmpty());
        waitFor("the acknowledged credit to leave the queue",
                () -> MeldelixAdsManager.INSTANCE.getAdFactory().getIncentivizedCreditQueue().getCredits().isEmpty());
        // One reward gives exactly one credit.
        assertEquals(1, credits.size());
    }
}
