/*
 * Drives the gem store activity, the gem upsell dialog and the starter pack dialog against a stub
 * server started fresh for each test. setUp signs in a new user, opens the store, reads that
 * user's coin count from the server and waits until the app's own player progress shows the same
 * count, so every later coin check starts from one shared baseline. Each purchase test first taps
 * while billing answers unpaid and expects the cannot-connect alert with the coins unchanged. It
 * then sets BillingService.testPaid, registers a matching receipt on the server and polls until
 * the credited coins appear on the server and in the app. Work runs asynchronously, so the tests
 * advance the looper through until rather than asserting at once.
 */
package com.meldelix.rwf.ui.gemstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.UpsellTrigger;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.toybox.payments.BillingService;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.wfframework.datamodel.WFUserData;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gem store, the gem upsell and the starter pack: billing answers unpaid, so nothing is
 * bought; with the billing stand-in set to paid (here only) and the order marked genuine on the
 * server, the server's order check credits the coins and the screens show the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class GemStoreTest {

    private StubServer server;
    private GameServer games;
    private long userId;
    /**
     * The server's coin balance taken in setUp; the tests assert either no change or exactly +1500
     * or +500 against it.
     */
    private long coins;
    /**
     * The store opened in setUp; alert searches its fragment manager, and the upsell and starter
     * pack dialogs are shown on it.
     */
    private FragmentActivity store;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
        // The login name is built from System.nanoTime, so each setUp signs in under a new name.
        userId = AppStart.signIn(games, "tg_" + System.nanoTime());
        store = (FragmentActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), RWFGemStoreActivity.class));
        coins = games.coins(userId);
        // Both callbacks are empty because the result is read through player progress in the until
        // call below.
        ServiceLocator.getDataManager().requestUserData(new ResultCallback<WFUserData>() {
            @Override
            public void onComplete(WFUserData data) {
            }

            @Override
            public void onError(ServiceErrorCode error, String message) {
            }
        });
        // Without this wait, a later assertEquals(coins, ...) could compare against a balance the
        // app has not loaded yet.
        until(() -> ServiceLocator.getPlayerProgress().getCoins() == coins);
    }

    @After
    public void tearDown() throws InterruptedException {
        // testPaid is static, so it outlives this test instance; resetting it keeps the next
        // test's billing unpaid.
        BillingService.testPaid = false;
        // the requests a purchase sets off end here, not in the next test's looper
        AppStart.idle(1000);
        server.stop();
    }

    /**
     * Returns the first fragment that is an alert dialog, has the message's dialogOrdinal as its
     * id and is added, or null if there is none.
     */
    private WFNewAlertDialogFragment alert(DialogMessage message) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WFNewAlertDialogFragment && ((WFNewAlertDialogFragment) fragment).getDialogId() == message.dialogOrdinal()
                    && fragment.isAdded()) {
                return (WFNewAlertDialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Runs up to 500 zero-delay idle passes and stops early once the condition holds; the final
     * assertTrue fails the test if it never held.
     */
    private static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            AppStart.idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Marks the order that paid billing has checked for the SKU as one the store vouches for. */
    private void storeVouchesFor(String sku) {
        // Builds a receipt with one order whose productId is the SKU and whose orderId is the SKU
        // plus ".order"; for "coins_1500" the orderId is "coins_1500.order".
        games.acceptReceipt("{\"orders\":[{\"orderId\":\"" + sku + ".order\",\"productId\":\"" + sku + "\",\"purchaseState\":0}]}");
    }

    @Test
    public void gemStoreListsTheGemPacksAndBuysOnlyWhenPaid() throws Exception {
        final ListView list = (ListView) store.findViewById(R.id.gem_store_list_view);
        // The adapter fills asynchronously, so this waits for all three packs before reading any
        // cells.
        until(() -> list.getAdapter().getCount() == 3);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new cell for each
            // position.
            View cell = list.getAdapter().getView(i, null, list);
            TextView badge = (TextView) cell.findViewById(R.id.gem_store_product_icon_badge);
            // Each cell is read as title|coins|price|badge; the badge counts only when visible,
            // which is why the small pack ends in "|;".
            shown.append(((TextView) cell.findViewById(R.id.gem_store_item_title)).getText()).append('|')
                    .append(((TextView) cell.findViewById(R.id.gem_store_item_title2)).getText()).append('|')
                    .append(((TextView) cell.findViewById(R.id.gem_store_item_title3)).getText()).append('|')
                    .append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "").append(';');
        }
        assertEquals("Large Gem Pack|1,500 coins|9.99 USD|30% More;Medium Gem Pack|700 coins|4.99 USD|20% More;"
                + "Small Gem Pack|250 coins|1.99 USD|;", shown.toString());

        // Position 0 is the Large Gem Pack, so this is the 1,500-coin purchase while billing is
        // still unpaid.
        list.performItemClick(null, 0, 0);
        AppStart.idle(100);
        assertNotNull(alert(DialogMessage.PaymentFragment_BillingCannotConnect));
        assertEquals(coins, ServiceLocator.getPlayerProgress().getCoins());

        BillingService.testPaid = true;
        storeVouchesFor("coins_1500");
        list.performItemClick(null, 0, 0);
        // Waits for both the credit and the purchasing alert to be gone, so the purchase flow has
        // ended before the server check.
        until(() -> ServiceLocator.getPlayerProgress().getCoins() == coins + 1500 && alert(DialogMessage.StoreFragment_PurchasingCoins) == null);
        assertEquals(coins + 1500, games.coins(userId));
    }

    @Test
    public void upsellNamesTheGemPacksAndOpensTheStore() throws Exception {
        RWFGemUpsellDialogFragment upsell = new RWFGemUpsellDialogFragment();
        upsell.setCurrentCoins(30);
        upsell.setCurrencyName("Gems");
        upsell.setLocation("boost_page");
        upsell.show(store.getSupportFragmentManager(), "upsell");
        // Lets the dialog be added and its view built before getView is read.
        AppStart.idle(0);
        final View view = upsell.getView();
        // The price text fills in later, so the rows are read only once it is non-empty.
        until(() -> ((TextView) view.findViewById(R.id.gem_upsell_price)).getText().length() > 0);
        ViewGroup options = (ViewGroup) view.findViewById(R.id.gem_upsell_options_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            shown.append(((TextView) option.findViewById(R.id.gem_upsell_description)).getText()).append(' ')
                    .append(((TextView) option.findViewById(R.id.gem_upsell_price)).getText()).append(';');
        }
        // The upsell lists the packs from small to large, the reverse of the store's order, with
        // prices formatted differently.
        assertEquals("Small Gem Pack $1.99;Medium Gem Pack $4.99;Large Gem Pack $9.99;", shown.toString());

        Button seeMore = (Button) view.findViewById(R.id.gem_upsell_see_more_button);
        assertEquals("See More", seeMore.getText().toString());
        seeMore.performClick();
        AppStart.idle(100);
        Intent next = shadowOf(store).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RWFGemStoreActivity.class.getName(), next.getComponent().getClassName());
        // The store it opens logs its visits as coming from the prompt.
        FragmentActivity opened = (FragmentActivity) AppStart.start(next);
        RWFGemStoreListFragment list = (RWFGemStoreListFragment) opened.getSupportFragmentManager()
                .findFragmentByTag("RWFGemStoreActivity-RootFragment");
        // The opened store's location is the upsell's location "boost_page" with "oor_prompt_" in
        // front.
        assertEquals("oor_prompt_boost_page", list.getLocation());
    }

    @Test
    public void starterPackIsRefusedUnpaidAndCongratulatesWhenPaid() throws Exception {
        new RWFGemStarterPackDialogFragment().showStarterPack(store.getSupportFragmentManager(), UpsellTrigger.GemUpsell);
        AppStart.idle(0);
        // showStarterPack adds the dialog under the tag "starterpack"; the congratulation screen
        // uses "starterpack_congrats".
        RWFGemStarterPackDialogFragment pack = (RWFGemStarterPackDialogFragment) store.getSupportFragmentManager().findFragmentByTag("starterpack");
        Button buy = (Button) pack.getView().findViewById(R.id.gem_starter_pack_purchased_button);
        assertEquals("Buy", buy.getText().toString());
        buy.performClick();
        AppStart.idle(500);
        // An unpaid tap must not reach the congratulation screen.
        assertNull(store.getSupportFragmentManager().findFragmentByTag("starterpack_congrats"));
        assertNotNull(alert(DialogMessage.PaymentFragment_BillingCannotConnect));
        assertEquals(coins, ServiceLocator.getPlayerProgress().getCoins());

        BillingService.testPaid = true;
        storeVouchesFor("starterpack");
        // A new dialog instance is shown for the paid attempt and is looked up again by its tag.
        new RWFGemStarterPackDialogFragment().showStarterPack(store.getSupportFragmentManager(), UpsellTrigger.GemUpsell);
        AppStart.idle(0);
        pack = (RWFGemStarterPackDialogFragment) store.getSupportFragmentManager().findFragmentByTag("starterpack");
        pack.getView().findViewById(R.id.gem_starter_pack_purchased_button).performClick();
        until(() -> store.getSupportFragmentManager().findFragmentByTag("starterpack_congrats") != null);
        // The starter pack credits 500 coins on the server.
        assertEquals(coins + 500, games.coins(userId));
        // The app's local balance may catch up after the server's, so this check polls.
        until(() -> ServiceLocator.getPlayerProgress().getCoins() == coins + 500);
    }
}
