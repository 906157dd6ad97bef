/*
 * Drives the settings list of a signed-in user through Robolectric: each test starts a server,
 * signs a user in, builds SettingsActivity and finds its list. clickRow turns the index of one of
 * the six item rows into an adapter position by adding the list's header count, clicks it, and
 * then calls AppStart.idle before the checks. Row 4 starts no activity. Instead it loads the news
 * page into the NewsView, and the second test follows that view through page load, dismiss and
 * load error.
 */
package com.meldelix.wfframework.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.meldelix.gamelist.AppContext;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.ui.news.NewsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen of a signed-in user: its rows open their screens, its news row the news.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private StubServer server;
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        AppStart.signIn(server.module(GameServer.class), "set@example.com");
        // setup() takes the activity through create, start and resume, so the list exists before
        // findViewById looks it up.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = (ListView)activity.findViewById(ResourceIds.settings_list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        // The adapter counts header views too, so they are taken off to leave the six item rows
        // that the screens array below matches one by one.
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Indexed by row; null marks the news row, which must start nothing, and each name gets
        // the prefix com.meldelix. before it is compared.
        String[] screens = {"rwf.ui.gemstore.RWFGemStoreActivity", "wfframework.ui.settings.OptionsActivity",
                "wfframework.ui.settings.UserAccountSettingsActivity", "wfframework.ui.common.HelpActivity",
                null, "wfframework.ui.common.LegalActivity"};
        for (int row = 0; row < screens.length; row++) {
            clickRow(row);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each row is
            // checked only against what its own click started; with none it gives null.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[row] == null ? null : "com.meldelix." + screens[row],
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void newsRowShowsTheNewsPageAndDismissHidesIt() throws Exception {
        NewsView news = (NewsView)activity.findViewById(ResourceIds.settings_newsview);
        View dismiss = activity.findViewById(ResourceIds.settings_newsview_dismiss);
        WebView page = NewsView.getWebView(news);
        clickRow(4);
        assertEquals(AppContext.getNewsUrls(activity), shadowOf(page).getLastLoadedUrl());
        // The shadow WebView loads nothing, so onPageFinished is called by hand; the view is only
        // expected to show once it has run.
        shadowOf(page).getWebViewClient().onPageFinished(page, AppContext.getNewsUrls(activity));
        assertTrue(NewsView.isShown(news));
        assertEquals(View.VISIBLE, dismiss.getVisibility());

        dismiss.performClick();
        assertEquals(false, NewsView.isShown(news));
        assertEquals(View.GONE, dismiss.getVisibility());

        // A page that fails to load is taken away again.
        clickRow(4);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", AppContext.getNewsUrls(activity));
        assertEquals(false, NewsView.isShown(news));
    }

    @Test
    public void withoutNetworkRowsNeedingItExplainInsteadOfOpening() throws Exception {
        ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device reports no connection, and the rows that need one
        // must then start no screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        // These are the account settings, help and news rows of the screens array above.
        for (int row : new int[] {2, 3, 4}) {
            clickRow(row);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void clickRow(int row) throws InterruptedException {
        // Example: with one header view, row 4 is clicked at adapter position 5.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        AppStart.idle(20);
    }
}
