/*
 * Runs one shared economy SDK session for the app. start initializes the SDK at most once and then
 * starts it for the given user. As the SDK's EconomyListener, this class relays purchase,
 * transaction and sync events to each registered EconomyEventListener under the read lock. start
 * must come first, because it stores the context, user and PurchaseRecord that startEconomy,
 * onTransactionFailed and onPurchaseFinished read later. When the SDK has already started, start
 * calls onStarted directly, which notifies listeners, clears startInProgress and fetches the
 * custom attributes if none are stored.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.sdk.economy.Economy;
import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.EconomyListener;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EconomyController implements EconomyListener {

    private static final String TAG = EconomyController.class.getSimpleName();
    /**
     * True while a startup call to the SDK is outstanding. compareAndSet in start lets only one
     * caller begin startup, and onStarted or the early return in startEconomy sets it back to
     * false.
     */
    AtomicBoolean startInProgress = new AtomicBoolean(false);
    /**
     * Never reset, so initialize runs at most once for the singleton, even if start is called
     * again before the SDK reports that it has started.
     */
    private AtomicBoolean startRequested = new AtomicBoolean(false);
    /**
     * Set once initialize returns. A later start call that finds the SDK not yet started uses it
     * to retry startEconomy without initializing again.
     */
    private volatile boolean started = false;

	/**
	 * Filled by CustomAttributesCallback; null means the attributes have not arrived, and
	 * onStarted then requests them.
	 */
	Map<String, Map<String, String>> optimizations = null;
    private static EconomyController instance;
    /**
     * Every notification loop holds the read lock, so several SDK callbacks can iterate the
     * listeners at the same time.
     */
    private ReentrantReadWriteLock listenersLock = new ReentrantReadWriteLock();
    private Set<EconomyEventListener> listeners;
    private Context appContext;
    /**
     * Written by start and read by startEconomy and onTransactionFailed; its max field is the try
     * count handed to startup.
     */
    private volatile PurchaseRecord config;
    private WFUser currentUser;
    private EconomyManager economyManager = EconomyManager.getSharedManager();

    private EconomyController() {
        listeners = new HashSet<EconomyEventListener>();

    }

    public synchronized static EconomyController getInstance() {
        if (instance == null) {
            instance = new EconomyController();
        }

        return instance;
    }

    public void start(Context context, WFUser user, PurchaseRecord record) {

        // Keeps the application context rather than the caller's; onPurchaseFinished later hands
        // it to InstallTracker.
        this.appContext = context.getApplicationContext();
        currentUser = user;
        config = record;

        if (!economyManager.hasStarted()) {
            if (startRequested.compareAndSet(false, true)) {
                // Falls back to "Unknown" when the package lookup throws, so a failed lookup does
                // not stop initialization.
                String version = "Unknown";
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    
                }

                // config.active switches the SDK to its SMOKE test environment before initialize
                // runs.
                if (config.active) {
                    economyManager.setUseTestEnvironment(EconomyManager.TestEnvironment.SMOKE);
                }

                // Defaults to the first store source and switches only when AppContext reports the
                // other store as the installation source.
                EconomyManager.InstallationSource source = EconomyManager.InstallationSource.GOOGLE_PLAY_STORE;
                if (AppContext.licenseSalt(context).getInstallationSource() == InstallationSource.AmazonAppstore) {
                    source = EconomyManager.InstallationSource.AMAZON_APP_STORE;
                }

                economyManager.initialize(context, this, EconomyManager.FeatureMode.FULL_ECONOMY, version, this.config.amount, this.config.min, source, this.config.label);
                started = true;
            }

            // started is true only in the instance that ran initialize, and compareAndSet keeps a
            // second startup from beginning while one is outstanding. Example: two start calls
            // arrive before the SDK starts; the first initializes and calls startEconomy, and the
            // second finds startInProgress true and does nothing.
            if (started && startInProgress.compareAndSet(false, true)) {
                startEconomy(config.max, user);
            }
        } else {
            onStarted();
        }

        return;

    }

    private void fetchOptimizations() {
        economyManager.fetchCustomAttributes("optimizations", new CustomAttributesCallback(this));
    }

    final void onStarted() {

        if (listeners != null) {
            listenersLock.readLock().lock();
            for (EconomyEventListener listener : listeners) {
                listener.onStarted();
            }
            listenersLock.readLock().unlock();
        }

        // Cleared after the listeners run, so a later start call can begin startup again.
        startInProgress.set(false);

        
        // A failed fetch leaves optimizations null, so the next onStarted requests it again.
        if (optimizations == null) {
            fetchOptimizations();
        }



    }

    void notifyError(EconomyErrorCode code, String message) {


        if (listeners != null) {
            listenersLock.readLock().lock();
            for (EconomyEventListener listener : listeners) {
                listener.onError(code, message);
            }
            listenersLock.readLock().unlock();
        }
    }

    /**
     * Asks the SDK directly instead of reading the started field, which only records that
     * initialize was called.
     */
    public boolean isStarted() {
		EconomyManager manager = EconomyManager.getSharedManager();
		return manager.hasStarted();
	}

    /**
     * True once the economy has started and holds a catalog (read by the rewarded-ad checks).
     */
    public boolean isCatalogLoaded() {
        return economyManager.hasStarted() && economyManager.getCatalog() != null;
    }

    /**
     * Without a session token, or with server id 0, startup is skipped and startInProgress
     * cleared, so a later start call can retry. Otherwise the server id goes to startup as a
     * decimal string, and tryCount is carried by EconomyStartupListener.
     */
    void startEconomy(int tryCount, WFUser currentUser) {

        if (currentUser.getDapiSessionToken() == null || currentUser.getServerId() == 0) {
            startInProgress.set(false);
            return;
        }

        economyManager.startup(Economy.Snid.GWF, Long.toString(currentUser.getServerId()), currentUser.getDapiSessionToken(), null, null,
                config.step, config.offset, new EconomyStartupListener( this, tryCount, currentUser));
        return;
    }

    /**
     * Notifies the listeners and returns true to the SDK for every purchase.
     */
    @Override
    public boolean handlePurchase(RealMoneyPurchase realMoneyPurchase, String s) {

        if (listeners != null) {
            listenersLock.readLock().lock();
            for (EconomyEventListener listener : listeners) {
                listener.onPurchaseHandled();
            }
            listenersLock.readLock().unlock();
        }
        return true;
    }

    @Override
    public void onPurchaseError(String s, EconomyErrorCode economyErrorCode, String s1) {
    }

    @Override
    public void onPurchaseFinished(RealMoneyPurchase realMoneyPurchase) {
        if (listeners != null) {
            listenersLock.readLock().lock();
            for (EconomyEventListener listener : listeners) {
                listener.onPurchaseHandled();
                listener.onPurchase(realMoneyPurchase);
            }
            listenersLock.readLock().unlock();
        }

        // Reports the app id as a string and the item price as a double; any exception is
        // swallowed so tracking cannot break the purchase callback.
        try {
            InstallTracker.getInstance(appContext).paymentReceived("" + AppContext.getInstance().getAppId(),
                    realMoneyPurchase.getItemPrice().getPriceAsDouble());
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onRestoreNonConsumablePurchasesError(EconomyErrorCode economyErrorCode, String s) {

        return;
    }

    @Override
    public void onRestoreNonConsumablePurchasesInitiated() {
        return;
    }



    @Override
    public void onSyncFailed(EconomyErrorCode economyErrorCode, String s) {
        return;
    }

    @Override
    public void onTransactionFailed(TransactionRecord transactionRecord, EconomyErrorCode economyErrorCode, String s) {
        if (listeners != null) {
            listenersLock.readLock().lock();
            for (EconomyEventListener listener : listeners) {
                listener.onTransactionError(transactionRecord, economyErrorCode, s);
            }
            listenersLock.readLock().unlock();
        }

        // After the listeners hear of the failure, startup runs again with config.max as the try
        // count, but only once start has stored a user and a record.
        if (currentUser != null && config != null) {
            startEconomy(config.max, currentUser);
        }

        return;

    }

    @Override
    public void onTransactionWarning(TransactionRecord transactionRecord) {
        return;
    }

    @Override
    public void onTransactionFinished(TransactionRecord transactionRecord) {

        if (listeners != null) {
            listenersLock.readLock().lock();
            for (EconomyEventListener listener : listeners) {
                listener.onTransaction(transactionRecord);
            }
            listenersLock.readLock().unlock();
        }
        return;
    }

    @Override
    public void onSync(boolean b) {
        if (listeners != null) {
            listenersLock.readLock().lock();
            for (EconomyEventListener listener : listeners) {
                listener.onSync(b);
            }
            listenersLock.readLock().unlock();
        }

        return;
    }

    @Override
    public void onPurchaseCancel(String s) {
        return;
    }

    @Override
    public void onPurchaseWarning(String s) {
        return;
    }

    @Override
    public void onPurchaseSuccessPendingGrant(String s) {
    	return;
    }
}
