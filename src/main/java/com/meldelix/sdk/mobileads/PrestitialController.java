/*
 * Prestitial form of the interstitial controller that limits how often each ad slot may load and
 * sends lifecycle events to a PrestitialAdDelegate. A static map keyed by slot name holds the
 * earliest time a new load may start. notifyDelegateDisplayedAd sets that time from the displayed
 * ad's prestitial load interval, and precache reads it, skipping the load until the time has
 * passed. An ad selected as an interstitial is relabelled as a prestitial before the base
 * validation runs.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;

import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Interact with prestitial advertisements in your app
 */
public class PrestitialController extends InterstitialController
        implements PrestitialAd, SelectAdsListener {

    private static final String LOG_TAG = PrestitialController.class.getSimpleName();

    /**
     * Static, so every controller with the same slot name shares one load window; the
     * synchronizedMap wrapper makes each single get or put atomic.
     */
    private static Map<String, Date> mNextAllowedLoad =
            Collections.synchronizedMap(new HashMap<String, Date>());

    PrestitialAdDelegate mAdDelegate;

    public PrestitialController(Activity activity,
                                PrestitialControllerParameters parameters) {
        super(activity, parameters);
    }

    @Override
    protected boolean shouldShowAd() {
        // Always true for prestitials.
        return true;
    }

    @Override
    public void precache() {
        Date now = new Date();
        Date minLoadDate = mNextAllowedLoad.get(getAdSlotName());
        // With no entry (slot never displayed) the load goes ahead. Otherwise it is skipped while
        // now is at or before the stored date. For example, a display at time T with an interval
        // of 60 stores T+60s, so precache at T+30s calls onSkippedAdLoad and precache after T+60s
        // loads.
        if (minLoadDate != null && !now.after(minLoadDate)) {
            notifyDelegateSkippedLoad();
        } else {
            super.precache();
        }
    }

    @Override
    public void showIfAvailable() {
        // An IDLE controller has nothing loading or loaded, so the delegate is told the ad was
        // skipped rather than attempting a show.
        if (mLoadState == Interstitial.LoadState.IDLE) {
            notifyDelegateSkippedAd();
        } else {
            show(true);
        }
    }

    @Override
    void reset() {
        // Only when a load is still running and display is waiting on it: the display state and
        // the completion flag are cleared before the base reset runs.
        if (mLoadState == Interstitial.LoadState.LOADING_AD
                && mDisplayState == Interstitial.DisplayState.WAITING_FOR_AD) {
            mDisplayState = Interstitial.DisplayState.IDLE;
            mAdCompleted = false;
        }
        super.reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The delegate is only dropped when destruction was not deferred; with a deferred destroy
        // it stays set.
        if (!mDestroyDeferred) {
            mAdDelegate = null;
        }
    }
    
    @Override
    protected AdValidation validateAd(SelectAdsResult selectAdsResult) {
        if (selectAdsResult != null && selectAdsResult.ad != null
                && AdSlotType.Interstitial.equals(selectAdsResult.ad.getAdSlotType())) {
            // An ad selected as an interstitial is treated as a prestitial.
            selectAdsResult.ad.setAdSlotType(AdSlotType.Prestitial);
        }
        return super.validateAd(selectAdsResult);
    }

    /**
     * Sets the Prestitial delegate thats called for prestitial lifecycle
     * events.
     *
     * @param delegate
     *            The delegate for prestitial lifecycle events.
     */
    @Override
    public void setDelegate(PrestitialAdDelegate delegate) {
        mAdDelegate = delegate;
    }

    @Override
    void notifyDelegateLoadedAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onLoadedAd(getAdSlotName());
        }
    }

    @Override
    void notifyDelegateFailedToLoadAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onFailedToLoadAd(getAdSlotName());
        }
    }

    @Override
    void notifyDelegateDisplayedAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onDisplayedAd(getAdSlotName());
        }
        // The interval is in seconds, and multiplying by 1000L keeps the arithmetic in long. For
        // example, an interval of 300 allows the next load 300000 ms after display. The entry is
        // written whether or not a delegate is set.
        mNextAllowedLoad.put(getAdSlotName(),
                new Date(System.currentTimeMillis()
                        + (mAdResult.ad.getPrestitialLoadInterval() * 1000L)));
    }

    @Override
    void notifyDelegateFailedToDisplayAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onFailedToDisplayAd(getAdSlotName());
        }
    }

    @Override
    void notifyDelegateDismissedAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onDismissedAd(getAdSlotName(), mRewardCreditGranted);
        }
    }

    @Override
    void notifyDelegateSkippedAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onSkippedAd(getAdSlotName());
        }
    }

    void notifyDelegateSkippedLoad() {
        if (mAdDelegate != null) {
            mAdDelegate.onSkippedAdLoad(getAdSlotName());
        }
    }
}
