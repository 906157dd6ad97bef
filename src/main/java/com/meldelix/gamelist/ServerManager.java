package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFBuyCoinProductPackageResult;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The coin store of the game server (ServiceLocator.getServerManager()), over the request manager:
 * the coin packs (bought with real money), the coin products (items bought with coins one at a
 * time) and the product packages (offers, avatars and the gem packs, by category). Results and
 * errors reach the callbacks on the UI thread.
 * <p>
 * The package list is kept for five minutes, so the screens that show it one after the other do
 * not fetch it each time; a forced request, a purchase and an unlock fetch it anew.
 */
public class ServerManager {

    static final long PACKAGES_MAX_AGE_MILLIS = 5 * 60 * 1000L;

    private Context context;

    private List<StoreOffer> packages;
    private long packagesTime;

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context getContext() {
        return context != null ? context : AppContext.getInstance();
    }

    /** The coin packs. */
    public void loadCoinPacks(ResultCallback<List<PackProduct>> callback) {
        ServiceLocator.getConfigManager().loadGameList(getContext(), new Handler<List<PackProduct>>(getContext(), callback),
                ThreadMode.BackgroundThreadCallbackToUI);
    }

    /** The coin packs, for the game list's offers. */
    public void requestActiveGames(ResultCallback<List<PackProduct>> callback) {
        loadCoinPacks(callback);
    }

    /** The coin products with how many of each the user holds. */
    public void loadCoinProducts(ResultCallback<List<StoreItem>> callback) {
        ServiceLocator.getConfigManager().loadInboxMessages(getContext(), new Handler<List<StoreItem>>(getContext(), callback),
                ThreadMode.BackgroundThreadCallbackToUI);
    }

    /** The product packages. */
    public void loadCoinProductPackages(ResultCallback<List<StoreOffer>> callback) {
        refreshCoinProductPackages(callback, false);
    }

    /**
     * The product packages: the kept list while it is young enough, unless forced.
     */
    public void refreshCoinProductPackages(ResultCallback<List<StoreOffer>> callback, boolean force) {
        List<StoreOffer> kept = getKeptPackages();
        if (!force && kept != null) {
            ThreadManager.runOnUiThread(new KeptResultRunnable(callback, kept));
        } else {
            ServiceLocator.getConfigManager().loadOpenGames(getContext(), new PackagesHandler(this, getContext(), callback),
                    ThreadMode.BackgroundThreadCallbackToUI);
        }
    }

    /** The product packages, for the game list. */
    public void requestPendingGames(ResultCallback<List<StoreOffer>> callback) {
        refreshCoinProductPackages(callback, false);
    }

    /** The product packages, for the gem store and its offers. */
    public void requestProducts(ResultCallback callback) {
        refreshCoinProductPackages(callback, false);
    }

    /** The product packages, among them the avatars. */
    public void requestAvatars(ResultCallback callback, boolean force) {
        refreshCoinProductPackages(callback, force);
    }

    /**
     * Buys one coin product with coins.
     */
    public void unlockCoinProduct(String productIdentifier, ResultCallback<WFBuyCoinProductResult> callback) {
        forgetPackages();
        ServiceLocator.getConfigManager().buyCoinProduct(getContext(), productIdentifier,
                new Handler<WFBuyCoinProductResult>(getContext(), callback), ThreadMode.BackgroundThreadCallbackToUI);
    }

    /**
     * Buys an avatar's package with coins.
     */
    public void purchaseAvatar(String packageIdentifier, ResultCallback callback) {
        forgetPackages();
        ServiceLocator.getConfigManager().buyCoinProductPackage(getContext(), packageIdentifier,
                new Handler<WFBuyCoinProductPackageResult>(getContext(), callback), ThreadMode.BackgroundThreadCallbackToUI);
    }

    synchronized List<StoreOffer> getKeptPackages() {
        if (packages != null && System.currentTimeMillis() - packagesTime < PACKAGES_MAX_AGE_MILLIS) {
            return new ArrayList<StoreOffer>(packages);
        }
        return null;
    }

    synchronized void keepPackages(List<StoreOffer> list) {
        packages = list != null ? new ArrayList<StoreOffer>(list) : null;
        packagesTime = System.currentTimeMillis();
    }

    synchronized void forgetPackages() {
        packages = null;
    }

    /**
     * Hands a request's result or error to the callback.
     */
    static class Handler<T> extends BaseResponseHandler<T, Void> {
        Handler(Context context, ResultCallback callback) {
            super(context, callback);
        }
    }

    /**
     * Keeps the fetched package list before handing it on.
     */
    static class PackagesHandler extends BaseResponseHandler<List<StoreOffer>, Void> {
        final ServerManager manager;

        PackagesHandler(ServerManager manager, Context context, ResultCallback callback) {
            super(context, callback);
            this.manager = manager;
        }

        @Override
        public void onCallbackResult(int requestId, List<StoreOffer> result) {
            manager.keepPackages(result);
            super.onCallbackResult(requestId, result);
        }
    }

    static class KeptResultRunnable implements Runnable {
        final ResultCallback callback;
        final List<StoreOffer> result;

        KeptResultRunnable(ResultCallback callback, List<StoreOffer> result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            if (callback != null) {
                callback.onComplete(result);
            }
        }
    }
}
