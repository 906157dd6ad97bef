/*
 * Runs the SDK's anonymous sign-in, its saved device and user ids, and its install tracker on
 * Robolectric against a StubServer started for each test. setUp resets the helper, initializes it
 * with app id "5011" and 7, and points its URL at the server; tearDown stops the server and resets
 * again. Tests read results through Authorization calls and the shared
 * MeldelixApplicationImpl.INSTANCE, and check the server side through the module the server hands
 * out for each API.
 */
package com.meldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.stubserver.InstallTracking;
import com.meldelix.stubserver.RpcApi;
import com.meldelix.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device sign-in, the saved ids and the install tracking, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // reset clears the helper's in-memory state before init runs; the restart test shows the
        // device and user ids survive a reset, being read back by init.
        MeldelixApplicationHelper.reset();
        MeldelixApplicationHelper.init(context, "5011", 7);
        // Set after init; the refusal test later sets it again with an extra path segment to get a
        // 404.
        MeldelixApplicationHelper.setMeldelixURL(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        MeldelixApplicationHelper.reset();
    }

    @Test
    public void anonymousUserRegistersTheDeviceAndGetsASession() {
        // The call returns its result directly, so it is checked on the next line with no waiting
        // or looper idling.
        TaskResult<Session> result = Authorization.authenticateAnonymousUser();

        assertNull(result.getError());
        Session session = result.getResult();
        assertTrue(session.isAnonymous());
        assertFalse(session.getAuthToken().isEmpty());
        assertFalse(session.getZid().isEmpty());
        // getExpires is in seconds, so it is compared with the current milliseconds divided by
        // 1000.
        assertTrue(session.getExpires() > System.currentTimeMillis() / 1000);
        // The session's user id is saved as the anonymous user id, which the restart test reads
        // back after init.
        assertEquals(session.getUserId(), MeldelixApplicationImpl.INSTANCE.getAnonymousUserId());
        assertEquals(1, server.module(RpcApi.class).registeredDevices());
    }

    @Test
    public void initKeepsTheDeviceAndUserIdsAcrossARestart() {
        String deviceId = MeldelixApplicationImpl.INSTANCE.getDeviceId();
        Session first = Authorization.authenticateAnonymousUser().getResult();

        // Repeats setUp's reset, init and URL steps as an app restart would, with the
        // application's stored data left in place.
        MeldelixApplicationHelper.reset();
        MeldelixApplicationHelper.init(context, "5011", 7);
        MeldelixApplicationHelper.setMeldelixURL(server.baseUrl());

        assertEquals(deviceId, MeldelixApplicationImpl.INSTANCE.getDeviceId());
        assertEquals(first.getUserId(), MeldelixApplicationImpl.INSTANCE.getAnonymousUserId());
        Session again = Authorization.authenticateAnonymousUser().getResult();
        assertEquals(first.getZid(), again.getZid());
        // The second sign-in with the kept ids gets the same zid but a new token, and the server
        // still counts one device, so the saved ids are reused and no second registration happens.
        assertFalse(first.getAuthToken().equals(again.getAuthToken()));
        assertEquals(1, server.module(RpcApi.class).registeredDevices());
    }

    @Test
    public void refusedTokenOrUnreachableApiGiveAnErrorAndNoSession() {
        // With "123" as the saved user id the server refuses the token; that refusal arrives as a
        // PLUGIN-domain error, not an HTTP one.
        MeldelixApplicationImpl.INSTANCE.setAnonymousUserId("123");
        TaskResult<Session> refused = Authorization.authenticateAnonymousUser();
        assertNull(refused.getResult());
        assertEquals(MeldelixError.Domain.PLUGIN, refused.getError().getDomain());

        // Clearing the id makes the next call a fresh registration, so its failure comes only from
        // the bad URL.
        MeldelixApplicationImpl.INSTANCE.setAnonymousUserId(null);
        // The extra "/v0" path makes the server answer 404, which comes back as an HTTP-domain
        // error with the status as its code.
        MeldelixApplicationHelper.setMeldelixURL(server.baseUrl() + "/v0");
        TaskResult<Session> notFound = Authorization.authenticateAnonymousUser();
        assertNull(notFound.getResult());
        assertEquals(MeldelixError.Domain.HTTP, notFound.getError().getDomain());
        assertEquals(404, notFound.getError().getCode());
        // A failed registration leaves no anonymous user id saved.
        assertNull(MeldelixApplicationImpl.INSTANCE.getAnonymousUserId());
    }

    @Test
    public void installTrackerReportsTheInstallWithItsReferrerOnce() throws Exception {
        // A fresh install, once the app's own tracker (its start tracked its launch) has no call
        // under way: it shares the pending events that the fresh one stores.
        Field instance = InstallTracker.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Field sending = InstallTracker.class.getDeclaredField("mSending");
        sending.setAccessible(true);
        // Polls the singleton's private mSending flag every 20 ms for up to 10 s, idling the main
        // looper each time so the running send can complete.
        for (long end = System.currentTimeMillis() + 10000; sending.getBoolean(instance.get(null)) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        InstallTracking tracking = server.module(InstallTracking.class);
        // Events already recorded, such as the app start's launch, are counted so that only later
        // ones are checked.
        int before = tracking.events().size();
        // Clearing the tracker's preferences and nulling sInstance make getInstance build a new
        // tracker that sees a fresh install.
        context.getSharedPreferences("meldelix_install_tracker", Context.MODE_PRIVATE).edit().clear().commit();
        instance.set(null, null);
        // Stored before the tracker is created so its install event can carry the referrer.
        context.getSharedPreferences("InstallReferrer", Context.MODE_PRIVATE).edit()
                .putString("install_referrer", "utm_source=friend").commit();
        InstallTracker tracker = InstallTracker.getInstance(context);

        // Two launches and a payment; the expected list has a single install ahead of them, so the
        // second launch reports no second install.
        tracker.appLaunch("5011");
        tracker.appLaunch("5011");
        tracker.paymentReceived("5011", 1.99);

        List<JSONObject> events = tracking.events();
        // Waits for four new events, the install, two launches and the payment, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; events.size() < before + 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            events = tracking.events();
        }
        events = events.subList(before, events.size());
        List<String> types = new ArrayList<>();
        for (JSONObject event : events) {
            types.add(event.getString("type"));
        }
        assertEquals(Arrays.asList("install", "launch", "launch", "payment"), types);
        // The install event comes first and carries the referrer stored above.
        assertEquals("utm_source=friend", events.get(0).getString("referrer"));
    }
}
