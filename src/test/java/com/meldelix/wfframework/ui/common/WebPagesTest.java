/*
 * Robolectric tests that open the help, legal and terms activities against a stub server, then use
 * the web view's shadow to check which address each page loaded and which extra headers went with
 * it. The first test signs a user in and launches the app before opening any page. The second runs
 * signed out and also checks that the accept button finishes the terms screen with an OK result.
 */
package com.meldelix.wfframework.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help, legal and terms pages: each loads its address from AppContext into its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Started before each test and stopped in tearDown, so every test talks to its own server
        // instance.
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void helpAndLegalLoadTheirPagesWithTheUsersAuthorization() throws Exception {
        AppStart.signIn(server.module(com.meldelix.stubserver.GameServer.class), "web@example.com");
        // Read after sign-in, so the Authorization header expected on the help page is the one
        // this user holds.
        String auth = ServiceLocator.getUserManager().getCurrentUser().getEncodedAuthentication();
        // The game list re-reads the app's properties (AppContext.refresh), as a user reaches Help.
        AppStart.launch();

        WebView help = page(Robolectric.buildActivity(HelpActivity.class).setup().get());
        assertEquals(AppContext.getHelpUrl(help.getContext()), shadowOf(help).getLastLoadedUrl());
        // Goes beyond matching AppContext: the help address must also lie under the stub game
        // server's own URL.
        assertTrue(shadowOf(help).getLastLoadedUrl().startsWith(server.module(com.meldelix.stubserver.GameServer.class).url()));
        assertEquals(auth, shadowOf(help).getLastAdditionalHttpHeaders().get("Authorization"));

        WebView legal = page(Robolectric.buildActivity(LegalActivity.class).setup().get());
        assertEquals(AppContext.getLegalUrl(legal.getContext()), shadowOf(legal).getLastLoadedUrl());
    }

    @Test
    public void termsAreReadSignedOutAndAcceptingAnswersOk() {
        assertFalse(ServiceLocator.getUserManager().hasCurrentUser());
        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        WebView page = page(terms);
        assertEquals(AppContext.getLegalUrl(terms), shadowOf(page).getLastLoadedUrl());
        // Signed out, the shadow records no extra headers at all, so the value is null rather than
        // a map lacking Authorization.
        assertNull(shadowOf(page).getLastAdditionalHttpHeaders());
        assertFalse(terms.isFinishing());

        terms.findViewById(ResourceIds.terms_of_service_accept).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
    }

    private static WebView page(Activity activity) {
        // All three screens are expected to hold their web view under the same id, which is why
        // one helper serves every test.
        return (WebView)activity.findViewById(ResourceIds.gwf_web_view);
    }
}
