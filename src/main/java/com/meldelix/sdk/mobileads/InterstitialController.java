package com.meldelix.sdk.mobileads;

import android.app.Activity;

import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Main logic/state-holder for a single Interstitial ad.
 */
class InterstitialController extends BaseInterstitialController implements
        InterstitialAd, SelectAdsListener {

    private static final String LOG_TAG = InterstitialController.class.getSimpleName();

    private InterstitialAdDelegate mAdDelegate;
    private Runnable mCloseDelayRunnable = null;
    private boolean mCloseAllowed = false;
    private int mCloseDelaySec = 0;
    private Runnable mDisplayTimeoutRunnable = null;
    private final Random mRandom = new Random();
    /**
     * Field initializers run after super() returns and in textual order, so getConfiguration() is
     * usable here and mRandom is already set. The first decision on whether to show is made once,
     * at construction.
     */
    private boolean mPretendToShowAd = !shouldShowAd();

    public InterstitialController(Activity activity,
                                  InterstitialControllerParameters params) {
        super(activity, params);
    }

    /**
     * Decides, based on the configured ad frequency percentage, whether an ad is shown.
     *
     * @return true if should display ad to user.
     */
    protected boolean shouldShowAd() {
        final boolean shouldShow;
        int frequency = getConfiguration().getDefaultInterstitialAdFrequency();
        // Out-of-range frequencies are clamped here and draw no random number.
        if (frequency <= 0) {
            // Never show an ad.
            shouldShow = false;
        } else if (frequency >= 100) {
            // Always show an ad.
            shouldShow = true;
        } else {
            // Show an ad based on frequency percentage.
            shouldShow = mRandom.nextInt(100) + 1 <= frequency;
        }

        return shouldShow;
    }

    /**
     * Create and return an instance of CreativeAdapter appropriate to the given AdModel.
     *
     * @return instance of CreativeAdapter
     */
    CreativeAdapter createCreativeAdapter(AdModel ad) {

        CreativeAdapter creativeAdapter = null;
        // Each supported creative type maps to one adapter; any other type is logged and yields
        // null.
        switch (ad.getAdCreativeType()) {
            case Image:
                // Image Interstitial
                creativeAdapter = new ImageCreativeAdapter(
                        ad,
                        ImageCreativeAdapter.PlacementType.Interstitial,
                        this,
                        getReportService(),
                        getConfiguration());
                break;
            case Rich:
                // Ads with internal features access get the internal MRAID adapter; all other rich
                // ads get the external one.
                if (ad.hasInternalFeaturesAccess()) {
                    // MRAID Internal
                    creativeAdapter = new MRAIDInternalCreativeAdapter(
                            ad,
                            MRAIDCreativeAdapter.PlacementType.Interstitial,
                            this,
                            getReportService(),
                            getConfiguration());
                } else {
                    // MRAID External
                    creativeAdapter = new MRAIDCreativeAdapter(
                            ad,
                            MRAIDCreativeAdapter.PlacementType.Interstitial,
                            this,
                            getReportService(),
                            getConfiguration());
                }
                break;
            case ThirdParty:
                // Rentavik 3rd Party
                creativeAdapter = new RentavikInterstitialCreativeAdapter(
                        ad,
                        getLocalTargetingParameters(),
                        this,
                        getReportService(),
                        getConfiguration());
                break;
            case Video:
                // Video Interstitial
                creativeAdapter = new VideoCreativeAdapter(
                        ad,
                        this,
                        getReportService(),
                        getConfiguration());
                break;
            default:
                AdLog.e(LOG_TAG, "CreativeAdapter not implemented yet for "
                        + ad.getAdCreativeType());
        }

        return creativeAdapter;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // InterstitialAd methods

    /**
     * Call to query for an Interstitial ad. The delegate is notified on success
     * (Interstitial.AdDelegate.onLoadedAd) or failure (Interstitial.AdDelegate.onFailedToLoadAd).
     */
    @Override
    public void precache() {
        if (getLoadState() == Interstitial.LoadState.FAILED) {
            // reset() also rerolls the pretend decision, so a retry after failure may switch
            // between pretending and a real request.
            reset(false);
        } else if (getLoadState() != Interstitial.LoadState.IDLE) {
            // Already pending or has something ready
            return;
        }

        // No request is made and the load state is not changed. A later precache() while still
        // IDLE notifies the delegate again.
        if (mPretendToShowAd) {
            // Slot machine stops at 0, so never actually request an ad.
            // However, still need to tell ad delegate that an ad is available,
            // so notify it here.
            notifyDelegateLoadedAd();
        } else {
            // Make request to load ad.
            loadAd();
        }
    }

    /**
     * Call to trigger the processing and display of the Interstitial ad on screen.
     * The user will be able to interact and the ad will go away on its own or when
     * the user dismisses the ad.
     * <p/>
     * Once a user dismisses the ad, an ad is automatically queried for and a delegate
     * callback (Interstitial.AdDelegate.onLoadedAd or Interstitial.AdDelegate.onFailedToLoadAd)
     * will be invoked. Ad queries can only take place if the ad is marked as dismissable.
     */
    @Override
    public void show() {
        show(false);
    }

    /**
     * Call to trigger the processing and display of the Interstitial ad on screen.  The user will
     * be able to interact and the ad will go away on its own or when the user dismisses the ad.
     * <p/>
     * Once the ad is dismissed, an ad is automatically queried for and a delegate callback
     * (Interstitial.AdDelegate.onLoadedAd or Interstitial.AdDelegate.onFailedToLoadAd) will
     * be invoked. Ad queries can only take place if the 'replaceOnDismissal' argument
     * is 'true' or the ad returned is marked as being dismissable.
     *
     * @param replaceOnDismissal Refresh the ad once dismissed.  Pass true to override the setting.
     */
    @Override
    public void show(boolean replaceOnDismissal) {
        // A show request while an ad is already on screen is ignored, and no pretend decision is
        // consumed.
        if (getDisplayState() != Interstitial.DisplayState.IDLE) {
            // Already showing an ad
            return;
        }
        // A skipped ad is still reported, with zero revenue, so skips are counted. The reroll
        // comes after the delegate callback, so a precache() made from inside onSkippedAd still
        // sees the old pretend flag.
        if (mPretendToShowAd) {
            getReportService().reportSkippedAd(
                    getAdSlotName(),
                    0 /* revenueAmount */, getAdSlotType());
            // Pretend to show the ad, but don't actually show anything.
            notifyDelegateSkippedAd();
            // Roll again to decide whether the next ad is actually shown.
            mPretendToShowAd = !shouldShowAd();
        } else {
            // Not pretending so show the ad.
            super.show(replaceOnDismissal);
        }
    }

    /**
     * @return true/false depending on ad "ready to show" state.
     */
    @Override
    public boolean isLoaded() {
        return getLoadState() == Interstitial.LoadState.AD_READY;
    }

    /**
     * NON-API method.  Used to notify the InterstitialController of an Activity
     * onResume() call from the caller via the InterstitialAdActivityContainer.
     * <p/>
     * The InterstitialAdActivityContainer already receives this notification from its
     * own onResume() method being called.
     */
    @Override
    public void onResumeActivity() {
        // Pass along to current CreativeAdapter
        if (mCreativeAdapter != null) {
            mCreativeAdapter.onCallerActivityResume();
        }
    }

    /**
     * NON-API method.  Used to notify the InterstitialController of an Activity
     * onPause() call from the caller via the InterstitialAdActivityContainer.
     * <p/>
     * The InterstitialAdActivityContainer already receives this notification from its
     * own onPause() method being called.
     */
    @Override
    public void onPauseActivity() {
        // Pass along to current CreativeAdapter
        if (mCreativeAdapter != null) {
            mCreativeAdapter.onCallerActivityPause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // A deferred destroy keeps the delegate, so callbacks still pending from the active ad can
        // reach it.
        if (!mDestroyDeferred) {
            // Do not release the listener, as ad is/was active IF destroy was not synchronous.
            mAdDelegate = null;
        }
    }

    @Override
    public void setDelegate(InterstitialAdDelegate delegate) {
        mAdDelegate = delegate;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // SelectAdsListener methods

    @Override
    public void onSelectAdsComplete(String requestId, List<SelectAdsResult> results) {
        // Results are matched to the latest request id; stale or unrelated responses are dropped.
        // While mRequestId is null, every response is ignored.
        if ((mRequestId != null) && mRequestId.equals(requestId)) {
            mAdResult = null;
            // Only the first result is used. An empty list leaves mAdResult null, and validateAd
            // must reject it, because mAdResult.ad is read once validation passes.
            if (results.size() > 0) {
                mAdResult = results.get(0);
            }

            AdValidation validation = validateAd(mAdResult);
            if (validation.isValid()) {
                mCreativeAdapter = createCreativeAdapter(mAdResult.ad);
                // The default switch branch returns null, so validateCreativeAdapter is what turns
                // an unsupported creative type into a failure.
                validation = validateCreativeAdapter(mCreativeAdapter);
            }

            if (validation.isValid()) {
                mCloseDelaySec = mAdResult.ad.getInterstitialCloseDelay();
                // Only a negative value means the server gave no delay; zero is kept and allows
                // close at once.
                if (mCloseDelaySec < 0) {
                    // Server did not return close delay, so get default.
                    mCloseDelaySec = getConfiguration().getDefaultInterstitialCloseDelaySeconds();
                }

                // Everything is ready, load the ad itself.
                loadAdCreative();
            } else {
                // Handle if there is a validation error of any step above.
                adCompleted(validation.failureCause, validation.errorMessage);
            }
        }
    }

    /**
     * @return true/false depending on whether close is allowed or not.
     */
    @Override
    public boolean isCloseAllowed() {
        return mCloseAllowed;
    }

    /**
     * Called by the CreativeAdapter to start a delay before close is allowed.
     * The amount of time before close is allowed comes from the ad,
     * or uses a configured default value.
     */
    @Override
    protected void startCloseDelay() {
        // The runnable clears its own reference before running, so a later cancelCloseDelay() does
        // not try to remove one that has already fired.
        mCloseDelayRunnable = new Runnable() {
            @Override
            public void run() {
                mCloseDelayRunnable = null;
                setCloseAllowed();
            }
        };

        // With no delay the runnable is created but never posted. The reference stays set, and
        // cancelCloseDelay() then removes nothing.
        if (mCloseDelaySec > 0) {
            // Multiplying by 1000L keeps the milliseconds in long, so large second values such as
            // 3,000,000 do not overflow int.
            getHandler().postDelayed(mCloseDelayRunnable, mCloseDelaySec * 1000L);
        } else {
            // No delay, so close immediately allowed.
            setCloseAllowed();
        }
    }

    /**
     * Called by the super-class to cancel the close delay, which may not have closed yet.
     */
    @Override
    void cancelCloseDelay() {
        if (mCloseDelayRunnable != null) {
            getHandler().removeCallbacks(mCloseDelayRunnable);
            mCloseDelayRunnable = null;
        }
    }

    /**
     * Called at the end of the close delay, to allow an ad to be closed.
     */
    void setCloseAllowed() {
        mCloseAllowed = true;

        // Pass along to current CreativeAdapter
        if (mCreativeAdapter != null) {
            mCreativeAdapter.onCloseAllowedChanged();
        }
    }

    /**
     * Called by super-class to start a timeout, where if reached would force the ad to be closed.
     * Typically this only plays a role in videos closing if for some reason the video could not
     * be processed.
     */
    @Override
    void startDisplayTimeout() {
        mDisplayTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                mDisplayTimeoutRunnable = null;
                onDisplayTimeout();
            }
        };
        // Seconds are converted to milliseconds as a long, as with the close delay.
        getHandler().postDelayed(mDisplayTimeoutRunnable,
                getConfiguration().getDefaultInterstitialTimeoutSeconds() * 1000L);
    }

    /**
     * Automatically called once the display timeout has been reached. This only occurs if this
     * timeout is started and the ad/video does not close itself in the specified interval.
     */
    final void onDisplayTimeout() {
        adCompleted(AdEvent.FailureCause.AdAbandoned, "onDisplayTimeout");
    }

    /**
     * Called by the super-class to cancel the display timeout, which may not have fired yet.
     */
    @Override
    void cancelDisplayTimeout() {
        if (mDisplayTimeoutRunnable != null) {
            getHandler().removeCallbacks(mDisplayTimeoutRunnable);
            mDisplayTimeoutRunnable = null;
        }
    }

    /**
     * Requests the ad selection for this slot when idle.
     */
    @Override
    protected void loadAd() {
        // Only an IDLE slot issues a request. super.loadAd() runs first, and the mRequestId it
        // leaves is the id that onSelectAdsComplete matches against.
        if (getLoadState() == Interstitial.LoadState.IDLE) {
            super.loadAd();

            getRemoteService().selectAds(
                Collections.singletonList(getAdSlotName()),
                mRequestId,
                getLocalTargetingParameters(),
                this);
        }
    }

    /**
     * Reset everything back to a known initial state.
     */
    @Override
    protected void reset(boolean deleteRequestId) {
        super.reset(deleteRequestId);

        // Every reset rolls again for the next cycle. Close is blocked until the next close delay
        // runs.
        mPretendToShowAd = !shouldShowAd();
        mCloseAllowed = false;
    }

    /**
     * Notify the ad delegate that a load is complete and called with an ad to render.
     */
    @Override
    void notifyDelegateLoadedAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onLoadedAd(getAdSlotName());
        }
    }

    /**
     * Notify the ad delegate that a load failed and there is no ad currently to render.
     */
    @Override
    void notifyDelegateFailedToLoadAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onFailedToLoadAd(getAdSlotName());
        }
    }

    /**
     * Notify the ad delegate that an ad has been rendered to the user.
     */
    @Override
    void notifyDelegateDisplayedAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onDisplayedAd(getAdSlotName());
        }
    }

    /**
     * Notify the ad delegate that an ad failed to render to the user.
     */
    @Override
    void notifyDelegateFailedToDisplayAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onFailedToDisplayAd(getAdSlotName());
        }
    }

    /**
     * Notify the ad delegate that an ad has been completed.
     */
    @Override
    void notifyDelegateDismissedAd() {
        if (mAdDelegate != null) {
            // The reward flag is passed on dismissal, so the delegate learns whether credit was
            // granted in this display.
            mAdDelegate.onDismissedAd(getAdSlotName(), mRewardCreditGranted);
        }
    }

    /**
     * Notify the ad delegate that the slot machine skipped showing ad to user.
     */
    @Override
    void notifyDelegateSkippedAd() {
        if (mAdDelegate != null) {
            mAdDelegate.onSkippedAd(getAdSlotName());
        }
    }
}
