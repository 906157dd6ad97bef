/*
 * Opens the store screens as a signed-in user of the test game server, then checks both the UI and
 * the server's records. setUp keeps the server's game module, through which tests sign in, set the
 * coin balance and read back coins and held items. tearDown clears BillingService.testPaid so a
 * paid test does not carry into the next one. showing finds an open dialog by a fragment tag built
 * from the dialog's ordinal, and find turns a product name into its list position. Every wait
 * polls at most 500 idles until the screen reaches the expected state.
 */
package com.meldelix.wfframework.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.DialogMessage;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.toybox.payments.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coin store and the store offer screen against the game server stand-in: coins spent on a
 * product, a purchase with too few coins refused, the offer shown and (unpaid) not bought.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StubServer server;
    private GameServer games;

    @Before
    public void setUp() {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
    }

    @After
    public void tearDown() {
        BillingService.testPaid = false;
        server.stop();
    }

    /**
     * Example: a dialog whose dialogOrdinal() is 3 is looked up under the tag dialog3; the result
     * is true only while the manager holds a fragment with that tag.
     */
    private static boolean showing(FragmentActivity activity, DialogMessage dialog) {
        FragmentManager manager = activity.getSupportFragmentManager();
        return manager.findFragmentByTag("dialog" + dialog.dialogOrdinal()) != null;
    }

    /**
     * Casts each adapter item to ProductSorter and compares names exactly; a name not found fails
     * the test with an AssertionError instead of returning -1.
     */
    private static int find(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.meldelix.gamelist.ProductSorter) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    @Test
    public void storeSpendsCoinsOnAProductAndRefusesWhenShort() throws Exception {
        long id = AppStart.signIn(games, "ts_buyer");
        // Paid billing raises no error, so only the four loads close the loading dialog.
        BillingService.testPaid = true;
        // Adds the difference so the balance ends at exactly 50 whatever it started at; example:
        // an account with 70 coins gets -20.
        games.grantCoins(id, 50 - games.coins(id));
        FragmentActivity store = (FragmentActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class));
        ListView products = (ListView) store.findViewById(ResourceIds.store_coinproducts_storeview);
        TextView balance = (TextView) store.findViewById(ResourceIds.store_bank_coin_value);
        // Waits until products are listed and the loading dialog has gone, since the balance and
        // click checks need both.
        for (int i = 0; i < 500 && (products.getAdapter().getCount() == 0 || showing(store, DialogMessage.StoreFragment_Loading)); i++) {
            AppStart.idle(0);
        }
        assertTrue(products.getAdapter().getCount() > 0);
        assertTrue(((ListView) store.findViewById(ResourceIds.store_coinpacks_storeview)).getAdapter().getCount() > 0);
        assertEquals("50", balance.getText().toString());
        assertTrue("loading dialog closed", !showing(store, DialogMessage.StoreFragment_Loading));

        // Positions are looked up by name so the clicks do not depend on list order; the position
        // is also passed as the item id.
        int respin = find(products, "Respin");
        products.performItemClick(null, respin, respin);
        // Polls the balance text until it reads 40, the 50 granted less the 10 this purchase is
        // expected to cost.
        for (int i = 0; i < 500 && !"40".equals(balance.getText().toString()); i++) {
            AppStart.idle(0);
        }
        // The server's own records are checked as well, so a balance that changed only on screen
        // would fail here.
        assertEquals(40, games.coins(id));
        assertEquals(1, games.store().held(id, "respin"));
        assertEquals("40", balance.getText().toString());

        // The cowboy avatar costs 150: refused on the screen, nothing sent.
        int cowboy = find(products, "Cowboy");
        products.performItemClick(null, cowboy, cowboy);
        AppStart.idle(100);
        assertTrue(showing(store, DialogMessage.StoreFragment_CoinsInsufficient));
        assertEquals(0, games.store().held(id, "avatar_cowboy"));
    }

    @Test
    public void offerScreenShowsTheOfferAndBuysNothingUnpaid() throws Exception {
        AppStart.signIn(games, "ts_offer");
        // The offerType extra picks the offer; the assertions below fix which one it must show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreOfferActivity.class).putExtra("offerType", 1);
        FragmentActivity offer = (FragmentActivity) AppStart.start(intent);
        View window = offer.findViewById(ResourceIds.offer_window);
        // The offer window is polled until it becomes visible, and only then are its texts read.
        for (int i = 0; i < 500 && window.getVisibility() != View.VISIBLE; i++) {
            AppStart.idle(0);
        }
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals("Welcome Offer", ((TextView) offer.findViewById(ResourceIds.offer_title)).getText().toString());
        assertEquals("Respin", ((TextView) offer.findViewById(ResourceIds.offer_item_name)).getText().toString());
        assertEquals("5", ((TextView) offer.findViewById(ResourceIds.offer_item_quantity)).getText().toString());

        // Billing answers unpaid: no purchase starts and the offer stays.
        offer.findViewById(ResourceIds.offer_accept).performClick();
        AppStart.idle(100);
        // Uses the same tag rule as showing: no purchasing dialog under that tag means no purchase
        // began.
        assertNull(offer.getSupportFragmentManager().findFragmentByTag("dialog" + DialogMessage.StoreFragment_PurchasingCoins.dialogOrdinal()));
        assertTrue(!offer.isFinishing());

        offer.findViewById(ResourceIds.offer_decline).performClick();
        AppStart.idle(100);
        // Only declining closes the screen, unlike the unpaid accept above.
        assertTrue(offer.isFinishing());
    }
}
