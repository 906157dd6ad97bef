/*
 * Checks MeldelixAdsManager's startup, periodic configuration fetch, pause and resume,
 * incentivized opt-in and pending-event upload against the AdServer module. advance idles the main
 * looper for the given seconds and then sleeps 200 ms so the SDK's own threads can handle what was
 * posted. Config fetches are counted as engine selections whose slot list equals CONFIG_SLOTS
 * exactly.
 */
package com.meldelix.sdk.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldelix.sdk.mobileads.MeldelixAdsManager.IncentivizedOptInValue;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.stubserver.AdServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starting the ads SDK against the ad engine stand-in, its periodic tasks and its event upload.
 */
@RunWith(RobolectricTestRunner.class)
public class MeldelixAdsManagerTest extends AdsTestSupport {

    /**
     * A config fetch selects both slots together, in this order.
     */
    private static final List<String> CONFIG_SLOTS = Arrays.asList(AdServer.CONFIG_SLOT, AdServer.XPROMO_CONFIG_SLOT);

    private int configFetches() {
        return Collections.frequency(engine.selections(), CONFIG_SLOTS);
    }

    private static void advance(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(200);
    }

    @Test
    public void startLoadsTheConfigurationAndReportsToTheEngine() throws Exception {
        startAds();
        assertTrue(MeldelixAdsManager.wasStarted());
        final DefaultAdConfiguration config = (DefaultAdConfiguration) MeldelixAdsManager.INSTANCE.getAdFactory().getConfiguration();
        // Until the engine's configuration arrives the version reads "default".
        assertEquals("default", config.getConfigVersion());

        advance(6);
        waitFor("the engine's configuration", () -> "stub-1".equals(config.getConfigVersion()));
        // 61 s covers the 60 s gap between event uploads, so the initialized event goes out.
        advance(61);
        waitFor("the initialized event", () -> engine.events("initialized").size() == 1);
        assertTrue(engine.events("loadedConfig").size() >= 1);
    }

    @Test
    public void pauseAndResumeStopAndRestartThePeriodicTasks() throws Exception {
        // With a 10 s refresh interval, 30 s of running time would bring about three fetches, so a
        // count still at 1 after the pause shows the tasks stopped.
        engine.setConfigValue("madConfiguration.refreshInterval", 10);
        startAds();
        final DefaultAdConfiguration config = (DefaultAdConfiguration) MeldelixAdsManager.INSTANCE.getAdFactory().getConfiguration();
        advance(6);
        waitFor("the engine's configuration", () -> "stub-1".equals(config.getConfigVersion()));
        assertEquals(1, configFetches());

        MeldelixAdsManager.pause();
        assertTrue(MeldelixAdsManager.isPaused());
        Thread.sleep(100);
        advance(30);
        assertEquals(1, configFetches());

        MeldelixAdsManager.resume();
        assertFalse(MeldelixAdsManager.isPaused());
        // Resuming fetches again, bringing the count to 2.
        waitFor("the config fetch after resume", () -> configFetches() == 2);
    }

    @Test
    public void incentivizedOptInIsKeptOnTheEngine() throws Exception {
        startAds();
        MeldelixAdsManager.setAppNetworkUserId("42");
        assertEquals(IncentivizedOptInValue.IncentivizedOptInUnset, MeldelixAdsManager.getIncentivizedOptIn());
        MeldelixAdsManager.setIncentivizedOptIn(IncentivizedOptInValue.IncentivizedOptOut);
        assertEquals(IncentivizedOptInValue.IncentivizedOptOut, MeldelixAdsManager.getIncentivizedOptIn());
        // The opt-out reaches the engine as w2eOptIn "false" for the user id set above.
        waitFor("the attribute on the engine", () -> "false".equals(engine.attributes("42").get("w2eOptIn")));
    }

    @Test
    public void eventsLeftPendingAreSentAfterARestart() throws Exception {
        // an upload that never finished in an earlier run left this event pending
        ZMobileAdsDatabase db = new ZMobileAdsDatabase(RuntimeEnvironment.getApplication());
        // Writes an event straight into the SDK's database and marks it pending, as an unfinished
        // upload would leave it.
        db.open();
        AdEvent stuck = new AdEvent("stuckEvent");
        stuck.setId(db.insertEvent(stuck));
        db.updatePendingOnEvents(Collections.singletonList(stuck), true);
        db.setTransactionSuccessful();
        db.close();

        startAds();
        // Starting the SDK alone must send it, and the engine must receive it exactly once.
        waitFor("the pending event at the engine", () -> engine.events("stuckEvent").size() == 1);
    }
}
