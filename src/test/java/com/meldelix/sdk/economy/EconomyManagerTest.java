/*
 * Drives the shared economy manager through startup, purchases, incentives, coupons, custom
 * attributes, an offline start and a restart against an EconomyBackend on a StubServer. Every
 * listener callback is turned into a string on one blocking queue, and next() takes them in order
 * with a 10 s limit, so each test asserts its callbacks in the sequence they arrive. setUp puts
 * the key the Google store front reads into the manifest meta-data, starts the server and
 * initializes the manager; tearDown undoes offline account creation and tears the manager and
 * server down before the next test reuses the singleton. Balances are checked on both the client
 * and the backend.
 */
package com.meldelix.sdk.economy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meldelix.sdk.economy.listener.ApplyCouponListener;
import com.meldelix.sdk.economy.listener.CustomAttributesListener;
import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.listener.StartupListener;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.stubserver.EconomyBackend;
import com.meldelix.stubserver.StubServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The economy against the server stand-in: startup, virtual and real money purchases, incentives,
 * custom attributes, the offline fallback and a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class EconomyManagerTest {

    /**
     * The user id passed to startup and used to look up the backend's balances, quantities and
     * attributes.
     */
    private static final String SNUID = "4242";

    /**
     * One shared instance for all tests, which is why tearDown resets it after each.
     */
    private final EconomyManager manager = EconomyManager.getSharedManager();
    /** What the listeners heard, e.g. "startup:ok", "finished:<id>", "failed:InsufficientCurrency". */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Events listener = new Events();
    /**
     * Startup reports "startup:ok" or "startup:" plus the error code; tests match these strings
     * exactly.
     */
    private final StartupListener startup = new StartupListener() {
        @Override public void onSuccess() { events.add("startup:ok"); }
        @Override public void onError(EconomyErrorCode code, String message) { events.add("startup:" + code); }
    };
    /**
     * For calls that only succeed or fail, such as preparing or applying an incentive and
     * discarding server transactions.
     */
    private final GenericRequestListener request = new GenericRequestListener() {
        @Override public void onSuccess() { events.add("ok"); }
        @Override public void onError(EconomyErrorCode code, String message) { events.add("error:" + code); }
    };
    private StubServer server;
    private EconomyBackend backend;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Google store front needs a public key in the manifest's meta-data; billing stays unpaid.
        Bundle metaData = new Bundle();
        metaData.putString("GOOGLE_PLAY_BASE_64_ENCODED_PUBLIC_KEY", "test-placeholder");
        // Written into Robolectric's package info for this package so the manager finds it in the
        // application's meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        server = StubServer.start();
        backend = server.module(EconomyBackend.class);
        initialize();
    }

    @After
    public void tearDown() {
        // Undone first so the offline test's setting does not carry over to the next test through
        // the shared manager.
        manager.disallowOfflineAccountCreation();
        manager.tearDown();
        manager.onDestroy();
        server.stop();
    }

    private void initialize() {
        // Set before initialize; the incentive test sets it again after switching the test
        // environment.
        manager.setOverrideApiUrl(server.baseUrl() + EconomyBackend.PATH);
        manager.initialize(app, listener, EconomyManager.FeatureMode.FULL_ECONOMY, "1.0", 7, 1,
                EconomyManager.InstallationSource.GOOGLE_PLAY_STORE, EconomyBackend.DEFAULT_RECEIPT_KEY);
    }

    private void startup() throws InterruptedException {
        manager.startup(Economy.Snid.GWF, SNUID, "token", null, null, 0, 0, startup);
        // Fails the test unless the first callback after startup is the success.
        assertEquals("startup:ok", next());
    }

    private String next() throws InterruptedException {
        // poll waits up to 10 s; a null means no callback came and fails the test with "no event".
        String event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event", event);
        return event;
    }

    private Item item(String sku) {
        // Looks items up by SKU with a null variant code.
        return manager.getCatalog().getItemBySkuAndVariantCode(sku, null);
    }

    @Test
    public void startupLoadsCatalogCurrenciesAndBalances() throws Exception {
        startup();
        assertTrue(manager.hasStarted());
        assertEquals("coins", manager.getCurrencies().get(0).getCode());
        assertEquals("Gems", manager.getCurrency("gems").getNamePlural());
        // 150 coins at start; the purchase tests expect 50 after one hat, so the hat costs 100
        // coins.
        assertEquals(150, manager.getVirtualBalance("coins"));
        assertEquals(5, manager.getCatalog().getAllItems().size());
        assertEquals("ad_reward_coins", manager.getCatalog().getZadeRewardAdItemsForSlot("incentivized").get(0).getSku());
        assertTrue(manager.getGoodByCode("hat").isDurable());
        // A durable good not yet owned is offered; after it is bought the purchase test expects
        // false.
        assertTrue(manager.shouldOfferForPurchase(item("hat_coins")));
    }

    @Test
    public void virtualPurchaseWithEnoughCoinsTakesCoinsAndGivesTheGood() throws Exception {
        startup();
        String id = manager.purchaseVirtual(item("hat_coins"), "coins", 1);
        // The client balance and inventory change at once, before the finished callback is taken.
        assertEquals(50, manager.getVirtualBalance("coins"));
        assertEquals(1, manager.getQuantityInInventory("hat"));
        assertEquals("finished:" + id, next());
        // After the transaction finishes the backend holds the same 50 coins and one hat.
        assertEquals(50, backend.balance("18", SNUID, "coins"));
        assertEquals(1, backend.quantity("18", SNUID, "hat"));
        // A durable good already owned is no longer offered.
        assertFalse(manager.shouldOfferForPurchase(item("hat_coins")));
    }

    @Test
    public void virtualPurchaseWithoutEnoughCoinsFails() throws Exception {
        startup();
        manager.purchaseVirtual(item("hat_coins"), "coins", 1);
        assertTrue(next().startsWith("finished:"));
        // 50 coins left is less than the hat's 100, so checkBalance says no before the second
        // purchase tries.
        assertFalse(manager.checkBalance(item("hat_coins"), "coins", 1));
        manager.purchaseVirtual(item("hat_coins"), "coins", 1);
        // The failure arrives through onTransactionFailed and leaves the backend at 50 coins and
        // one hat.
        assertEquals("failed:InsufficientCurrency", next());
        assertEquals(50, backend.balance("18", SNUID, "coins"));
        assertEquals(1, backend.quantity("18", SNUID, "hat"));
    }

    @Test
    public void realMoneyPurchaseEndsUnpaid() throws Exception {
        startup();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The store front answers BillingNotSupported through onPurchaseError, and no gems reach
        // the client or the backend.
        manager.purchase(item("gems_10"), activity, new HashMap<String, String>());
        assertEquals("purchaseError:gems_10:BillingNotSupported", next());
        assertEquals(0, manager.getVirtualBalance("gems"));
        assertEquals(0, backend.balance("18", SNUID, "gems"));
    }

    @Test
    public void preparedIncentiveIsGrantedOnceApplied() throws Exception {
        // The development environment sends each request directly (NetworkMode.HTTP).
        manager.setUseTestEnvironment(EconomyManager.TestEnvironment.DEVELOPMENT);
        // Set again after the environment switch so requests still go to the backend.
        manager.setOverrideApiUrl(server.baseUrl() + EconomyBackend.PATH);
        startup();
        Item reward = item("ad_reward_coins");
        manager.applyIncentive(reward, null, request);
        // Applying before preparing fails with ApplyIncentiveError.
        assertEquals("error:ApplyIncentiveError", next());
        manager.prepareIncentive(reward, null, request);
        assertEquals("ok", next());
        manager.applyIncentive(reward, null, request);
        assertEquals("ok", next());
        // 150 plus the reward gives 175, so the ad reward is 25 coins, granted once on the
        // successful apply.
        assertEquals(175, manager.getVirtualBalance("coins"));
        assertEquals(175, backend.balance("18", SNUID, "coins"));
    }

    @Test
    public void couponIsRedeemedOnce() throws Exception {
        startup();
        manager.applyCoupon("WELCOME50", listener);
        // The coupon's TransactionRecord has reason "coupon", and the balance goes from 150 to
        // 200, a 50-coin grant.
        assertEquals("coupon:coupon", next());
        assertEquals(200, manager.getVirtualBalance("coins"));
        manager.applyCoupon("WELCOME50", listener);
        // Redeeming the same code again and an unknown code each fail through onError with their
        // own code.
        assertEquals("error:AlreadyUsedCouponCodeError", next());
        manager.applyCoupon("NOSUCHCODE", listener);
        assertEquals("error:InvalidCouponCodeError", next());
        assertEquals(200, backend.balance("18", SNUID, "coins"));
    }

    @Test
    public void incurredPurchaseIsSentOnceServerTransactionsAreDiscarded() throws Exception {
        // This startup overload takes one more argument, and the purchase below stays local: the
        // client has 50 coins while the backend still has 150.
        manager.startup(Economy.Snid.GWF, SNUID, "token", null, null, 0, 0, 0, startup);
        assertEquals("startup:ok", next());
        manager.purchaseVirtual(item("hat_coins"), "coins", 1);
        // The local purchase moves the checkpoint to 1; the last synced checkpoint reaches 1 only
        // after the commit.
        assertEquals(1, manager.getCurrentCheckpoint());
        assertEquals(50, manager.getVirtualBalance("coins"));
        assertEquals(150, backend.balance("18", SNUID, "coins"));
        // The request listener hears "ok" first, then the committed transaction finishes, which is
        // the order the two next() calls expect.
        manager.discardServerTransactionsAndCommitIncurred(request);
        assertEquals("ok", next());
        assertTrue(next().startsWith("finished:"));
        assertEquals(50, backend.balance("18", SNUID, "coins"));
        assertEquals(1, manager.getLastSyncedCheckpoint());
    }

    @Test
    public void customAttributesRoundTrip() throws Exception {
        startup();
        manager.storeCustomAttribute("optimizations", "boost_price", "30", listener);
        // The listener prints a map from namespace to key/value map, so one stored value shows as
        // {optimizations={boost_price=30}}; storing and fetching return the same shape.
        assertEquals("attributes:{optimizations={boost_price=30}}", next());
        manager.fetchCustomAttributes("optimizations", listener);
        assertEquals("attributes:{optimizations={boost_price=30}}", next());
        assertEquals("30", backend.attributes("18", SNUID, "optimizations").get("boost_price"));
    }

    @Test
    public void startupWithTheServerDownFallsBackToOffline() throws Exception {
        // With the server stopped, startup fails with ServerCommunicationError and the manager
        // stays not started.
        server.stop();
        manager.startup(Economy.Snid.GWF, SNUID, "token", null, null, 0, 0, startup);
        assertEquals("startup:ServerCommunicationError", next());
        assertFalse(manager.hasStarted());

        // Offline creation with coins and gems, 20 starting coins and no goods; the next startup
        // succeeds without the server and uses that balance.
        manager.allowOfflineAccountCreation(Arrays.asList("coins", "gems"), Collections.singletonMap("coins", 20L),
                Collections.<String, Integer>emptyMap());
        startup();
        assertTrue(manager.hasStarted());
        assertEquals(20, manager.getVirtualBalance("coins"));
    }

    @Test
    public void balancesSurviveARestart() throws Exception {
        startup();
        manager.purchaseVirtual(item("hat_coins"), "coins", 1);
        assertTrue(next().startsWith("finished:"));
        // close and then stopping the server make the next startup run without the backend, so the
        // 50 coins and the hat come from what the manager kept locally.
        manager.close();
        server.stop();

        initialize();
        startup();
        assertEquals(50, manager.getVirtualBalance("coins"));
        assertEquals(1, manager.getQuantityInInventory("hat"));
    }

    /** Turns every callback into an event string. */
    private class Events implements EconomyListener, CustomAttributesListener, ApplyCouponListener {
        /**
         * Coupon success records the transaction's reason.
         */
        @Override public void onSuccess(TransactionRecord record) { events.add("coupon:" + record.getReason()); }
        @Override public void onError(EconomyErrorCode code, String message) { events.add("error:" + code); }
        @Override public void onSuccess(Map<String, Map<String, String>> attributes) { events.add("attributes:" + attributes); }
        @Override public boolean handlePurchase(RealMoneyPurchase purchase, String digest) { events.add("handle:" + purchase.getItemSku()); return true; }
        @Override public void onPurchaseCancel(String sku) { events.add("purchaseCancel:" + sku); }
        @Override public void onPurchaseError(String sku, EconomyErrorCode code, String message) { events.add("purchaseError:" + sku + ":" + code); }
        /**
         * Callbacks with empty bodies add nothing, so next() never returns them.
         */
        @Override public void onPurchaseFinished(RealMoneyPurchase purchase) { }
        @Override public void onPurchaseSuccessPendingGrant(String sku) { }
        @Override public void onPurchaseWarning(String sku) { events.add("purchaseWarning:" + sku); }
        @Override public void onRestoreNonConsumablePurchasesError(EconomyErrorCode code, String message) { }
        @Override public void onRestoreNonConsumablePurchasesInitiated() { }
        @Override public void onSync(boolean full) { }
        @Override public void onSyncFailed(EconomyErrorCode code, String message) { }
        @Override public void onTransactionFailed(TransactionRecord record, EconomyErrorCode code, String message) { events.add("failed:" + code); }
        /**
         * Finished and warning events carry the transaction id that purchaseVirtual returns.
         */
        @Override public void onTransactionFinished(TransactionRecord record) { events.add("finished:" + record.getTransactionIdentifier()); }
        @Override public void onTransactionWarning(TransactionRecord record) { events.add("warning:" + record.getTransactionIdentifier()); }
    }
}
