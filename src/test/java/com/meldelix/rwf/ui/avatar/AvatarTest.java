package com.meldelix.rwf.ui.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The avatar page: an avatar is unlocked with coins through the server's coin store, then
 * selected; one the player can't afford is not bought.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    private StubServer server;
    private GameServer games;
    private long userId;
    /**
     * Set by open(); both this and list are read by the helpers below.
     */
    private RWFAvatarActivity page;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
        // The nanoTime suffix keeps each test's login distinct on the game server.
        userId = AppStart.signIn(games, "av_" + System.nanoTime());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Gives the player this many coins and opens the avatar page from the profile page. */
    private void open(long coins) throws Exception {
        // Granting the difference leaves exactly the given coins, whatever the sign-in left: with
        // 0 coins, open(200) grants 200.
        games.grantCoins(userId, coins - games.coins(userId));
        Activity gameList = AppStart.launch();
        ((ViewPager) gameList.findViewById(R.id.pager)).setCurrentItem(0);
        // Lets the profile page show its buttons before the click.
        AppStart.idle(300);
        gameList.findViewById(R.id.profile_avatar_button).performClick();
        // The click only records the next intent; AppStart.start builds and resumes that Activity.
        page = (RWFAvatarActivity) AppStart.start(shadowOf(gameList).getNextStartedActivity());
        list = (ListView) page.findViewById(R.id.avatar_listview);
        // The avatars arrive after the page starts, so this waits, for up to 500 idles, until the
        // adapter has rows.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            AppStart.idle(0);
        }
    }

    /** The cell of the avatar with this name in the page's grid. */
    private View cell(String name) {
        // Only the first row is searched, three cells wide, so a name looked up must be among its
        // cells.
        View row = list.getAdapter().getView(0, null, list);
        for (int id : new int[] {R.id.avatar_grid_cell_one, R.id.avatar_grid_cell_two, R.id.avatar_grid_cell_three}) {
            View cell = row.findViewById(id);
            // contentEquals compares with the CharSequence that getText returns.
            if (name.contentEquals(((TextView) cell.findViewById(R.id.avatar_grid_cell_name)).getText())) {
                return cell;
            }
        }
        throw new AssertionError("no avatar " + name);
    }

    private void clickOk() throws Exception {
        // The confirm dialog is found by "dialog" plus the ordinal of the purchase-requested
        // message.
        android.support.v4.app.Fragment alert = page.getSupportFragmentManager().findFragmentByTag("dialog" + DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal());
        assertNotNull(alert);
        // The positive button confirms the purchase.
        alert.getView().findViewById(ResourceIds.AlertDialogFragment_positiveButton).performClick();
    }

    @Test
    public void avatarIsUnlockedWithCoinsAndSelected() throws Exception {
        open(200);
        assertEquals(View.VISIBLE, cell("Chef").findViewById(R.id.avatar_grid_cell_unlock).getVisibility());
        cell("Chef").findViewById(R.id.avatar_grid_cell_unlock).performClick();
        // Gives the click time to show the confirm dialog.
        AppStart.idle(100);
        clickOk();
        // 200 coins less the price of Chef leave 80, so this waits for the app to see the server's
        // charge.
        for (int i = 0; i < 500 && ServiceLocator.getPlayerProgress().getCoins() != 80; i++) {
            AppStart.idle(0);
        }
        AppStart.idle(300);
        assertEquals(1, games.store().held(userId, "avatar_chef"));
        assertEquals(80, games.coins(userId));
        assertEquals(80, ServiceLocator.getPlayerProgress().getCoins());
        // Five seconds of main-looper time let the action bar take up the new coin count.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("80", ((TextView) page.findViewById(R.id.action_bar_gem_count)).getText().toString());
        // The unlocked avatar is the player's: checked, with no price.
        assertEquals("avatar_chef", ServiceLocator.getUserManager().getCurrentUser().getExtendedData().get("avatar"));
        assertEquals(View.VISIBLE, cell("Chef").findViewById(R.id.avatar_grid_cell_check).getVisibility());
        // INVISIBLE hides the price yet keeps its space in the cell.
        assertEquals(View.INVISIBLE, cell("Chef").findViewById(R.id.avatar_grid_cell_cost_container).getVisibility());
    }

    @Test
    public void avatarCostingMoreThanTheCoinsIsNotBought() throws Exception {
        open(100);
        cell("Cowboy").findViewById(R.id.avatar_grid_cell_unlock).performClick();
        AppStart.idle(300);
        // Without enough coins no confirm dialog is shown.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("dialog" + DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal()));
        boolean upsell = false;
        // Either upsell fragment passes; the flag is ORed over all fragments of the page.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            upsell |= f instanceof RWFGemUpsellDialogFragment || f instanceof RWFGemStarterPackDialogFragment;
        }
        assertTrue(upsell);
        // Neither the coins nor the store changed on the server.
        assertEquals(100, games.coins(userId));
        assertEquals(0, games.store().held(userId, "avatar_cowboy"));
    }
}
