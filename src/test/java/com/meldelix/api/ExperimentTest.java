/*
 * Drives Experiment.INSTANCE against a StubServer started fresh for each test, with the
 * application helper reset and pointed at that server before each test and reset again after it.
 * Every call answers through an Answer handler whose get() blocks until the answer arrives, so the
 * tests read asynchronous results in sequence. Test a covers calls before init, then lookups,
 * exposure and goal logging after it. Test b covers unknown names, an outdated version and a
 * failed call, and test c covers init with a Facebook session.
 */
package com.meldelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.sdk.MeldelixApplicationHelper;
import com.meldelix.sdk.Session;
import com.meldelix.stubserver.Dapi;
import com.meldelix.stubserver.StubServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Experiment.INSTANCE against the server stand-in, which holds rwf_boost_price (v3, all users in
 * variant 2 "half_price") and rwf_tutorial_length (v1, all users in variant 1 "short").
 * Experiment is a process-wide singleton: the test that calls before init runs first (by name).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExperimentTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // Reset before init so helper state from an earlier test does not carry over; tearDown
        // resets it again.
        MeldelixApplicationHelper.reset();
        MeldelixApplicationHelper.init(context, "5011", 7);
        MeldelixApplicationHelper.setMeldelixURL(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        MeldelixApplicationHelper.reset();
    }

    @Test
    public void a_beforeInitTheDefaultsThenTheServersExperiments() throws Exception {
        Answer<Integer> early = new Answer<>();
        Experiment.INSTANCE.get("rwf_boost_price", 3, early);
        // Before init, a single lookup still answers, with 0 rather than the server's variant, and
        // a multi lookup answers null.
        assertEquals(Integer.valueOf(0), early.get());
        Answer<Map<String, Integer>> earlyMulti = new Answer<>();
        Experiment.INSTANCE.getMulti(new Experiment.MultiExpModel("9"), earlyMulti);
        assertNull(earlyMulti.get());

        Experiment.INSTANCE.init(context, SocialUtil.SNID.GamesWithFriends);

        Answer<Integer> variant = new Answer<>();
        Experiment.INSTANCE.get("rwf_boost_price", 3, variant);
        // After init, the same name and version give the server's variant 2.
        assertEquals(Integer.valueOf(2), variant.get());

        Answer<Integer> logged = new Answer<>();
        // logAndGet answers the variant and also records one exposure on the server.
        Experiment.INSTANCE.logAndGet("rwf_tutorial_length", 0, logged);
        assertEquals(Integer.valueOf(1), logged.get());
        // The first word of the recorded exposure is the id the client sent. It is read back so
        // the whole exposure text can be compared, and the single-entry list shows that the
        // earlier get calls recorded nothing.
        String zid = server.module(Dapi.class).exposures().get(0).split(" ")[0];
        assertEquals(Arrays.asList(zid + " rwf_tutorial_length 1"), server.module(Dapi.class).exposures());

        Experiment.MultiExpModel model = new Experiment.MultiExpModel("9");
        model.addExperiment("rwf_boost_price", 3);
        // Adding an experiment without a version, or one the server does not run, is allowed. The
        // one not running maps to 0 in the answer instead of being left out.
        model.addExperiment("rwf_tutorial_length");
        model.addExperiment("rwf_not_running");
        Answer<Map<String, Integer>> multi = new Answer<>();
        Experiment.INSTANCE.getMulti(model, multi);
        Map<String, Integer> expected = new HashMap<>();
        expected.put("rwf_boost_price", 2);
        expected.put("rwf_tutorial_length", 1);
        expected.put("rwf_not_running", 0);
        assertEquals(expected, multi.get());

        Answer<String> start = new Answer<>();
        // getDate takes either a DateType or a plain string selector, and both answer with the
        // date text the server holds.
        Experiment.INSTANCE.getDate("rwf_boost_price", Experiment.DateType.START, start);
        assertEquals("2015-03-01", start.get());
        Answer<String> lastChange = new Answer<>();
        Experiment.INSTANCE.getDate("rwf_tutorial_length", "2", lastChange);
        assertEquals("2015-04-10", lastChange.get());

        Answer<Boolean> goal = new Answer<>();
        // A goal is recorded in the same form as an exposure, after the same id, and the handler
        // answers true.
        Experiment.INSTANCE.logGoal("rwf_boost_price", "boost_bought", "3", goal);
        assertTrue(goal.get());
        assertEquals(Arrays.asList(zid + " rwf_boost_price boost_bought 3"), server.module(Dapi.class).goals());
    }

    @Test
    public void b_unknownExperimentsAndFailedCallsTakeTheDefaults() throws Exception {
        Experiment.INSTANCE.init(context, SocialUtil.SNID.GamesWithFriends);

        Answer<Integer> unknown = new Answer<>();
        Experiment.INSTANCE.get("rwf_not_running", 0, unknown);
        assertEquals(Integer.valueOf(0), unknown.get());
        Answer<Boolean> exists = new Answer<>();
        Experiment.INSTANCE.exists("rwf_not_running", exists);
        assertFalse(exists.get());
        Answer<Integer> oldVersion = new Answer<>();
        Experiment.INSTANCE.get("rwf_boost_price", 2, oldVersion);
        // The server runs version 3 of this experiment, so asking for version 2 gives 0, the same
        // as for an unknown name.
        assertEquals(Integer.valueOf(0), oldVersion.get());
        Answer<String> metadata = new Answer<>();
        Experiment.INSTANCE.getMetaData("rwf_not_running", metadata);
        // An unknown name gives null metadata, not an empty string.
        assertNull(metadata.get());

        // With the server stopped, the goal call fails, yet the handler still answers, with false,
        // instead of leaving get to time out.
        server.stop();
        Answer<Boolean> goal = new Answer<>();
        Experiment.INSTANCE.logGoal("rwf_boost_price", "boost_bought", "1", goal);
        assertFalse(goal.get());
    }

    @Test
    public void c_aNetworkSessionKeepsTheDapiTokenTheServerIssues() throws Exception {
        // The Facebook session is registered with the session manager before init is called with
        // SNID Facebook.
        Session session = new Session(Session.SOCIAL_NETWORK_ID_FACEBOOK, null, "4242", "fb-access", 0);
        MeldelixApplicationHelper.getSessionManager().addSession(session);
        Experiment.INSTANCE.init(context, SocialUtil.SNID.Facebook);

        Answer<Boolean> exists = new Answer<>();
        Experiment.INSTANCE.exists("rwf_boost_price", exists);
        assertTrue(exists.get());
        // After the first call, the session's API token must not read as text starting with "{".
        // Below, the session must still be valid after an exposure is logged.
        assertFalse(session.getApiToken().toString().startsWith("{"));

        Answer<Integer> variant = new Answer<>();
        Experiment.INSTANCE.logAndGet("rwf_boost_price", 3, variant);
        assertEquals(Integer.valueOf(2), variant.get());
        assertTrue(session.isValid());
    }

    /** A handler whose answer the test waits for. */
    private static final class Answer<T> implements Experiment.ExperimentHandler<T> {
        /**
         * A count of one: the first onResponse releases get, and a later call only overwrites
         * value.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private T value;

        @Override
        public void onResponse(T response) {
            // value is written before countDown, and a countDown happens-before the await that it
            // releases returns, so get sees the value without other locking.
            value = response;
            done.countDown();
        }

        T get() throws InterruptedException {
            // Fails the test with "no answer" if nothing arrives within ten seconds, instead of
            // blocking forever.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return value;
        }
    }
}
