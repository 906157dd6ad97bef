package com.meldelix.sdk.mobileads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import com.meldelix.sdk.mobileads.model.IncentivizedCredit;
import com.meldelix.stubserver.AdServer;
import com.meldelix.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ads SDK against the ad engine stand-in: a started StubServer, the SDK pointed at it through
 * its URL override, a host activity, and a delegate that acknowledges each credit it gets.
 */
abstract class AdsTestSupport {

    StubServer server;
    AdServer engine;
    Activity activity;
    final List<IncentivizedCredit> credits = new ArrayList<IncentivizedCredit>();
    final AdsDelegate delegate = new AdsDelegate() {
        @Override
        public void processCredit(IncentivizedCredit credit) {
            credits.add(credit);
            MeldelixAdsManager.onProcessedCredit(credit);
        }
    };

    @Before
    public void startEngine() {
        server = StubServer.start();
        engine = server.module(AdServer.class);
        MeldelixAdsManager.setAdEngineUrlOverride(engine.engineUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopAll() throws Exception {
        // Let the periodic tasks' thread finish what it runs before the SDK tears its storage down.
        Field factory = MeldelixAdsManager.class.getDeclaredField("mFactory");
        factory.setAccessible(true);
        Object started = factory.get(MeldelixAdsManager.INSTANCE);
        if (started != null) {
            Field thread = DefaultAdFactory.class.getDeclaredField("mHandlerThread");
            thread.setAccessible(true);
            HandlerThread tasks = (HandlerThread) thread.get(started);
            tasks.quitSafely();
            tasks.join(10000);
        }
        MeldelixAdsManager.INSTANCE.stop(RuntimeEnvironment.getApplication());
        server.stop();
    }

    void startAds() {
        MeldelixAdsManager.start(activity, delegate);
    }

    /** Runs the main looper until the condition holds (the SDK's network and threads are real). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The web view an image or rich creative adapter loads its creative into (null before). */
    static WebView webViewOf(CreativeAdapter adapter) throws Exception {
        if (adapter == null) {
            return null;
        }
        Class<?> type = adapter.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField("mWebView");
                field.setAccessible(true);
                return (WebView) field.get(adapter);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        return null;
    }

    /** Waits for the adapter's creative to be put into its web view, then lets the page load. */
    static WebView loadPage(final Callable<CreativeAdapter> adapter) throws Exception {
        waitFor("the creative in its web view", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                WebView web = webViewOf(adapter.call());
                return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        WebView web = webViewOf(adapter.call());
        // what the web view tells once the page has loaded
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    /** Opens the InterstitialActivity the SDK started. */
    ActivityController<InterstitialActivity> openContainer() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !InterstitialActivity.class.getName().equals(intent.getComponent().getClassName())) {
            fail("InterstitialActivity was not started: " + intent);
        }
        return Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
    }
}
