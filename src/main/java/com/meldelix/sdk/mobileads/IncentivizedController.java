/*
 * Drives incentivized ads without fetching them itself: the cache pushes each ad to onAdChanged,
 * which validates it, builds a candidate creative adapter, picks branded content and notifies the
 * delegate. isAvailable, getReward and the offer getters all read that validation result. When
 * loadAd runs, the queued ad and adapter move into the base-class fields and the creative is
 * loaded or the attempt ends. Failure and dismissal callbacks report the slot back to the cache as
 * dismissed.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.meldelix.sdk.mobileads.model.AdContent;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.IncentivizedReward;
import com.meldelix.sdk.mobileads.util.AdLog;

@SuppressWarnings("FieldCanBeLocal")
class IncentivizedController extends BaseInterstitialController implements IncentivizedAd, IncentivizedAdCacheListener
{
    private static final String LOG_TAG = IncentivizedController.class.getSimpleName();
    private IncentivizedAdDelegate mAdDelegate;
    /**
     * Latest ad pushed by the cache; it stays here until loadAd moves it into mAdResult and sets
     * this to null.
     */
    private SelectAdsResult mQueuedAdResult;
    private CreativeAdapter mQueuedCreativeAdapter; // Candidate creative adapter (not yet committed to view)
    private AdModel.AdCreativeType mCreativeType;
    private AdContent mBrandedContent;
    private IncentivizedAdCache mIncentivizedAdCache;
    /**
     * Starts with NoAd so nothing is available before the cache delivers a first ad.
     */
    private AdValidation mValidation;
    /**
     * Kept so cancelDisplayTimeout can remove exactly the runnable that was posted.
     */
    private Runnable mDisplayTimeoutRunnable = null;

    public IncentivizedController(Activity activity, IncentivizedControllerParameters params)
    {
        super(activity, params);
        mIncentivizedAdCache = params.mIncentivizedAdCache;
        mValidation = new AdValidation();
        mValidation.failureCause = AdEvent.FailureCause.NoAd;

        // Registered per ad slot so the cache calls onAdChanged for this slot; destroy unregisters
        // it.
        mIncentivizedAdCache.registerListener(getAdSlotName(), this);
    }

    /**
     * Factory method for producing creative adapter objects.
     * @param adModel the ad to create an adapter for
     * @return An adapter object for the given creative adapter model object, or null if the type is unsupported.
     */
    CreativeAdapter createCreativeAdapter(AdModel adModel)
    {
        BaseCreativeAdapter adapter = null;
        switch (adModel.getAdCreativeType()) {
            case Rich:
                // Rich ads whose model has internal features access get the internal MRAID
                // adapter, all others the plain one.
                adapter = (adModel.hasInternalFeaturesAccess()) ?
                    new MRAIDInternalCreativeAdapter(adModel, MRAIDCreativeAdapter.PlacementType.Interstitial, this, getReportService(), getConfiguration())
                    : new MRAIDCreativeAdapter(adModel, MRAIDCreativeAdapter.PlacementType.Interstitial, this, getReportService(), getConfiguration());
                break;
            case Video:
                adapter = new VideoCreativeAdapter(adModel, this, getReportService(), getConfiguration());
                break;
            case OfferWall:
                // Only the "trialpay" provider has an offer wall adapter; any other provider gets
                // null.
                if ("trialpay".equals(adModel.getProviderId())) {
                    adapter = new TrialPayOfferwallCreativeAdapter(adModel, this, getReportService(), getConfiguration());
                    break;
                }
                // other offer wall providers fall through to the unsupported case
            default:
                AdLog.e(LOG_TAG, "CreativeAdapter not implemented yet for " + adModel.getAdCreativeType());
                adapter = null;
              break;
        }

        return adapter;
    }

    boolean isRichContentSupported(int deviceApiVersion)
    {
        // API 8 and below give false, 9 and 10 true, 11 to 13 false, 14 and above true.
        return (deviceApiVersion > 8 && (deviceApiVersion < 11 || deviceApiVersion >= 14));
    }

    @Override
    protected void onAdCompleted()
    {
        if (getDisplayState() == Interstitial.DisplayState.DISPLAYED_AD) {
            // Seconds come from integer division, so 4999 ms reports 4; a state that is neither
            // displayed nor idle is reported as a drop-off measured from the attempt start
            // instead.
            getReportService().reportActivityStopTime(mAdResult.ad, ((System.currentTimeMillis() - getDisplayStartTime()) / 1000));
        } else if (getDisplayState() != Interstitial.DisplayState.IDLE) {
            getReportService().reportActivityDropoffTime(getAdSlotName(), mAdResult, ((System.currentTimeMillis() - getAttemptStartTime()) / 1000));
        }
    }

    @Override
    public void destroy()
    {
        // The queued adapter is destroyed here because it was never handed to the base class
        // through mCreativeAdapter.
        mIncentivizedAdCache.removeListener(this);
        mAdDelegate = null;
        if (mQueuedCreativeAdapter != null) {
            mQueuedCreativeAdapter.destroyAd();
            mQueuedCreativeAdapter = null;
        }
        super.destroy();
    }

    @Override
    public void offerShown()
    {
        if (mQueuedAdResult != null) {
            getReportService().reportPrompted(mQueuedAdResult.ad);
        }
    }

    @Override
    public void offerNotShown()
    {
        String cacheBusterResponse = getImpressionId(mQueuedAdResult, null);

        // The unfulfilled cause is derived from the queued ad and the current validation, with
        // NoAd as the default.
        String expectedFailureCause = getUnfulfilledCause(mQueuedAdResult, mValidation, AdEvent.FailureCause.NoAd);
        getReportService().reportUnfulfilled(getAdSlotName(), cacheBusterResponse, expectedFailureCause);
    }

    @Override
    public boolean isAvailable()
    {
        return mValidation.isValid();
    }

    @Override
    public IncentivizedReward getReward()
    {
        if (mValidation.isValid()) {
            // The isValid check matters because mQueuedAdResult is null once loadAd has consumed
            // it.
            return mQueuedAdResult.ad.getIncentivizedReward();
        }
        return null;
    }

    @Override
    public void show()
    {
        // Calls made while a display is already under way are ignored; an unavailable ad completes
        // at once with NoAd.
        if (getDisplayState() == Interstitial.DisplayState.IDLE) {
            if (isAvailable()) {
                super.show(false);
                // The cache is told only after the base display flow has been started.
                mIncentivizedAdCache.onDisplayedIncentivizedAd(getAdSlotName());
            } else {
                adCompleted(AdEvent.FailureCause.NoAd, "called IncentivizedController.show() but ad is not available");
            }
        }
    }

    @Override
    public void setDelegate(IncentivizedAdDelegate adDelegate)
    {
        mAdDelegate = adDelegate;
    }

    @Override
    public boolean isOfferWall()
    {
        // mCreativeType is only refreshed for valid ads, so the availability check keeps a
        // previous ad's type from leaking out.
        return (isAvailable() && mCreativeType == AdModel.AdCreativeType.OfferWall);
    }

    @Override
    public String getOfferText()
    {
        // Empty text is returned as null, the same rule the other offer getters follow.
        return (mBrandedContent != null && isAvailable() && !TextUtils.isEmpty(mBrandedContent.getOfferText()))
                ? mBrandedContent.getOfferText()
                : null;
    }

    @Override
    public String getOfferSubText()
    {
        return (mBrandedContent != null && isAvailable() && !TextUtils.isEmpty(mBrandedContent.getOfferSubText()))
                ? mBrandedContent.getOfferSubText()
                : null;
    }

    @Override
    public String getOfferImageURL()
    {
        // The branded asset's payload serves as the image URL.
        return (mBrandedContent != null && isAvailable() && !TextUtils.isEmpty(mBrandedContent.getPayload()))
                ? mBrandedContent.getPayload()
                : null;
    }

    private AdContent selectBrandedContent(AdModel adModel)
    {
        // The first BRANDED_ASSET in list order wins; a null model or no such content gives null.
        if (adModel != null) {
            for (AdContent content : adModel.getAdContents()) {
                if (content.getContentClass() == AdContent.ContentClass.BRANDED_ASSET) {
                    return content;
                }
            }
        }

        return null;
    }

    @Override
    void startDisplayTimeout()
    {
        mDisplayTimeoutRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                onDisplayTimeout();
            }
        };
        // The 1000L makes the product a long, so a setting of 30 becomes 30000 ms without int
        // overflow for large values.
        getHandler().postDelayed(mDisplayTimeoutRunnable, getConfiguration().getDefaultIncentivizedTimeoutSeconds() * 1000L);
    }

    final void onDisplayTimeout()
    {
        adCompleted(AdEvent.FailureCause.AdAbandoned, "onDisplayTimeout");
    }

    @Override
    void cancelDisplayTimeout()
    {
        if (mDisplayTimeoutRunnable != null) {
            getHandler().removeCallbacks(mDisplayTimeoutRunnable);
            // Nulled so a second cancel, or one with no timeout started, does nothing.
            mDisplayTimeoutRunnable = null;
        }
    }

    @Override
    public boolean isCloseAllowed()
    {
        return true;
    }

    @Override
    public void onAdChanged(SelectAdsResult adResult)
    {
        // Received new ad from cache; it is held as the candidate for the next load
        mQueuedAdResult = adResult;

        // Release candidate memory
        if (mQueuedCreativeAdapter != null) {
            mQueuedCreativeAdapter.destroyAd();
            mQueuedCreativeAdapter = null;
        }

        // Check if this ad is valid
        mValidation = validateAd(mQueuedAdResult);
        if (mValidation.isValid()) {
            // Ad is looking good: create and validate the ad items
            mQueuedCreativeAdapter = createCreativeAdapter(mQueuedAdResult.ad);
            // The adapter's validation replaces the ad-level result, so from here it alone decides
            // isAvailable.
            mValidation = validateCreativeAdapter(mQueuedCreativeAdapter);
            // Branded content and creative type change only for valid ads; otherwise they keep the
            // previous ad's values, which the getters hide behind isAvailable.
            mBrandedContent = selectBrandedContent(mQueuedAdResult.ad);
            mCreativeType = adResult.ad.getAdCreativeType();
        }

        // Notify
        if (mAdDelegate != null) {
            // The delegate hears about every change, valid or not, and can re-check isAvailable.
            mAdDelegate.onAdUpdated(getAdSlotName());
        }
    }

    @Override
    protected void loadAd()
    {
        if (getLoadState() == Interstitial.LoadState.IDLE) {
            // Runs only from the IDLE load state; after super.loadAd the fetch is replaced by
            // taking the queued ad handed over by the cache.
            super.loadAd();

            // Instead of making network request, take the queued ad from the cache
            mAdResult = mQueuedAdResult;
            // The base class now owns the adapter, so clearing mQueuedCreativeAdapter keeps
            // destroy and onAdChanged from destroying it a second time.
            mCreativeAdapter = mQueuedCreativeAdapter;
            // Read before failureCause is overwritten below, since that write changes the same
            // validation object.
            boolean adIsFresh = mValidation.isValid();
            mQueuedAdResult = null;
            mQueuedCreativeAdapter = null;

            // The queued ad has been consumed, so nothing is available until the next one arrives
            mValidation.failureCause = AdEvent.FailureCause.NoAd;
            if (adIsFresh) {
                loadAdCreative();
            } else {
                // A stale or missing ad ends the attempt through adCompleted instead of loading a
                // creative.
                adCompleted();
            }
        }
    }

    @Override
    protected AdValidation validateAd(SelectAdsResult adResult)
    {
        AdValidation adValidation = super.validateAd(adResult);
        if (adValidation.isValid()) {
            // RICH creative case: support for creatively-rich formats is limited to specific api levels
            if (adResult.ad.getAdCreativeType() == AdModel.AdCreativeType.Rich && !isRichContentSupported(Build.VERSION.SDK_INT)) {
                // A Rich ad that passes base validation is still rejected on excluded API levels,
                // such as 12.
                adValidation.failureCause = AdEvent.FailureCause.ContentUnsupported;
            }
        }
        return adValidation;
    }

    @Override
    void notifyDelegateLoadedAd()
    {
        // N/A for incentivized ads
    }

    @Override
    void notifyDelegateFailedToLoadAd()
    {
        // Load failures are not passed to mAdDelegate; the cache is told the slot was dismissed
        // instead.
        mIncentivizedAdCache.onDismissedIncentivizedAd(getAdSlotName());
    }

    @Override
    void notifyDelegateDisplayedAd()
    {
        if (mAdDelegate != null) mAdDelegate.onDisplayedAd(getAdSlotName());
    }

    @Override
    void notifyDelegateSkippedAd()
    {
        // N/A for incentivized ads
    }

    @Override
    void notifyDelegateFailedToDisplayAd()
    {
        if (mAdDelegate != null) mAdDelegate.onFailedToDisplayAd(getAdSlotName());

        mIncentivizedAdCache.onDismissedIncentivizedAd(getAdSlotName());
    }

    @Override
    void notifyDelegateDismissedAd()
    {
        // mRewardCreditGranted comes from the base class and tells the delegate whether the reward
        // was credited.
        if (mAdDelegate != null) mAdDelegate.onDismissedAd(getAdSlotName(), mRewardCreditGranted);
        // Failed display, dismissal and failed load all report the slot to the cache as dismissed.
        mIncentivizedAdCache.onDismissedIncentivizedAd(getAdSlotName());
    }

}
