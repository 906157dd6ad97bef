/*
 * Wraps the ads SDK in static helpers that an activity calls across its lifecycle. init configures
 * the SDK with the attribution, game id and service URL. The create methods build banner and
 * interstitial ads only once the ads manager has started, and the other helpers show, precache,
 * pause, resume or destroy them. Every helper that takes an ad accepts null and then does nothing,
 * so callers can pass a create result straight through even when ads never started. Incentivized
 * credits are acknowledged back to the SDK through a delegate.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.meldelix.sdk.MeldelixApplicationHelper;
import com.meldelix.sdk.mobileads.AdsDelegate;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.InterstitialAd;
import com.meldelix.sdk.mobileads.PrestitialAd;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

public final class AdHelper {

    private static final String TAG = AdHelper.class.getSimpleName();

    /**
     * Each AdHelper object builds its own delegate, which holds that object as its owner.
     */
    private final AdsDelegate creditDelegate = new CreditDelegate(this);

    public static void init(Context context, String attributionId, int gameId) {
        MeldelixApplicationHelper.init(context, attributionId, gameId);
        // The service URL is read from the AppContext singleton, so that singleton must already
        // exist when init runs.
        MeldelixApplicationHelper.setMeldelixURL(AppContext.getInstance().getMeldelixUrl());
    }

    public static boolean isStarted() {
        return MeldelixAdsManager.wasStarted();
    }

    /**
     * Returns null while the ads manager has not started, and attachBanner and releaseBanner
     * accept that null.
     */
    public static BannerView createBanner(Activity activity) {
        BannerView bannerView = null;

        if (MeldelixAdsManager.wasStarted()) {
            bannerView = MeldelixAdsManager.createBannerView(activity, AppContext.getInstance().getBannerAdId());
        }

        return bannerView;
    }

    /**
     * Same contract as createBanner: null when the ads manager was not started.
     */
    public static InterstitialAd createInterstitialAd(Activity activity) {
        InterstitialAd ad = null;

        if (MeldelixAdsManager.wasStarted()) {
            ad = MeldelixAdsManager.createInterstitialAd(activity, AppContext.getInstance().getInterstitialAdId());
        }

        return ad;
    }

    public static void precacheInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.precache();
        }
    }

    /**
     * Does nothing for a null banner, such as the one createBanner returns before the ads manager
     * starts.
     */
    public static void attachBanner(BannerView banner, ViewGroup container) {
        if (banner != null) {
            // any failure while adding the banner is only logged
            try {
                container.addView(banner);
            } catch (Throwable t) {
                Log.w(TAG, "Error adding ad to ad container.", t);
            }
        }
    }

    public static void showInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public static void showPrestitial(PrestitialAd prestitialAd) {
        if (prestitialAd != null) {
            prestitialAd.showIfAvailable();
        }
    }

    public static void releaseBanner(BannerView banner) {
        if (banner != null) {
            banner.destroy();
        }
    }

    public static void destroyInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public static void releasePrestitial(PrestitialAd prestitialAd) {
        if (prestitialAd != null) {
            prestitialAd.destroy();
        }
    }

    /**
     * Passes the activity's pause through so the interstitial follows its lifecycle; a null ad is
     * ignored.
     */
    public static void pauseInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.onPauseActivity();
        }
    }

    /**
     * Counterpart of pauseInterstitial for the activity's resume; a null ad is ignored.
     */
    public static void resumeInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.onResumeActivity();
        }
    }

    // every incoming credit is accepted
    private static boolean shouldProcessCredit(IncentivizedCredit credit) {
        boolean shouldProcessCredit = true;

        return shouldProcessCredit;
    }

    // acknowledges incentivized credits to the ads SDK
    private static final class CreditDelegate implements AdsDelegate {

        final AdHelper owner;

        CreditDelegate(AdHelper owner) {
            this.owner = owner;
        }

        /**
         * Reports the credit back to the ads manager once shouldProcessCredit accepts it, which
         * marks it as handled on the SDK side.
         */
        @Override
        public void processCredit(IncentivizedCredit integerCredit) {

            if (shouldProcessCredit(integerCredit)) {
                MeldelixAdsManager.onProcessedCredit(integerCredit);
            }
        }

    }
}
