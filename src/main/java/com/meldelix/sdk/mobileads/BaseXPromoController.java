package com.meldelix.sdk.mobileads;

import android.app.Activity;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Loads one cross-promo ad for this slot through selectAds and reports load results. There is no
 * display state.
 */
abstract class BaseXPromoController extends BaseAdSlotController implements SelectAdsListener  {
    private final static String LOG_TAG = BaseXPromoController.class.getSimpleName();

    /** time at which the load started */
    private long mLoadStartTime;

    /** current state our controller is in */
    private LoadState mLoadState;

    /** request id which uniquely identifies this use case */
    private String mRequestId;

    /** contains the cause if xpromo fails */
    private FailureCause mFailureCause;
    /** contains a string message describing failure */
    private String mFailureMessage;

    /** the information about the ad so we can dispaly it */
    private SelectAdsResult mAdResult;

    public BaseXPromoController(Activity activity, BaseXPromoControllerParameters parameters) {
        super(activity, parameters);

        // initialize members
        this.mLoadStartTime = 0;
        this.mLoadState = LoadState.IDLE;
        this.mRequestId = null;
        this.mFailureCause = null;
        this.mFailureMessage = null;
        this.mAdResult = null;
    }

    protected LoadState getLoadState() {
        return this.mLoadState;
    }

    protected String getRequestId() {
        return this.mRequestId;
    }

    /**
     * Loads resources for the current ad and sets state to 'loaded' when finished.
     */
    protected void loadAd() {
        // set our state and validate parameters
        this.mLoadState = LoadState.LOADING_AD;
        this.mLoadStartTime = System.currentTimeMillis();

        // generate a new unique request id if we don't have one
        if (this.mRequestId == null) {
            // The id is reused across reloads until reset. onSelectAdsComplete drops results that
            // carry any other id.
            this.mRequestId = UUID.randomUUID().toString();
        }

        // record the attempt to load
        this.getReportService().reportLoadAd(this.getAdSlotName(), this.getAdSlotType(), this.mRequestId, false);

        // trigger selection of the specific ad
        this.getRemoteService().selectAds(Collections.singletonList(this.getAdSlotName()),
            this.mRequestId, this.getLocalTargetingParameters(), this);
    }

    /**
     * Ignored once IDLE, since the request was aborted. The cause is kept for getFailureCause even
     * when no load is in progress.
     */
    protected void handleAdFailure(FailureCause aFailCause, String aFailMsg) {
        // if we're already idle, then we've aborted and can ignore these results
        if (this.mLoadState == LoadState.IDLE) {
            return;
        }

        // we failed, save information about the failure so it gets presented to the delegate
        this.mFailureCause = aFailCause;
        this.mFailureMessage = aFailMsg;

        // report the failure and notify delegate of failure
        if (this.mLoadState == LoadState.LOADING_AD) {
            if (this.mFailureCause == null) {
                // A null cause becomes AdAbandoned here, so reportFailure's LoadFail default does
                // not apply on this path.
                this.mFailureCause = FailureCause.AdAbandoned;
            }

            this.reportFailure();
            this.notifyDelegateFailedToLoadAd();
        }
    }

    /**
     * Retrieves the selected ads result for the xpromo of this instance. To
     * get the ad referred to by the promotional, see {@link SelectAdsResult#ad}.
     * 
     * Comsumers of apis should be retrieving the ad using this method only when
     * logging an impression, 
     * 
     * @return the result of getting this xpromo.  This value will be null if the 
     *         xpromo is not ready.
     */
    protected SelectAdsResult getAdResult() {
        if (this.mAdResult == null) {
            // todo: log here, state is that results not available
        }
        return this.mAdResult;
    }

    /**
     * Gets the failure cause associated with this ad.  This is the reason the ad
     * failed.
     */
    protected FailureCause getFailureCause() {
        return this.mFailureCause;
    }
    
    private void reportFailure() {
        FailureCause failCause = this.mFailureCause;

        // we had a load failure that we can tell
        if (this.mLoadState == LoadState.LOADING_AD) {
            // Moving to FAILED means a repeated failure for the same request is not reported
            // again.
            this.mLoadState = LoadState.FAILED;
            failCause = (failCause == null ? FailureCause.LoadFail : failCause);

            // The flags are fixed here: not a precache, no creative load, display attempted, and 0
            // ms creative time.
            this.getReportService().reportFailedLoadAd(this.getAdSlotName(),
                    this.mAdResult, this.getAdSlotType(), false,
                    false, true, System.currentTimeMillis() - this.mLoadStartTime, 0L,
                            failCause, this.mFailureMessage);
        }
    }

    public void destroy() {
        this.reset();
    }

    protected void reset() {
        // set state to idle and break our references to stuff
        this.mLoadState = LoadState.IDLE;

        this.mAdResult = null;
        // With the id cleared, any selectAds result still in flight is dropped.
        this.mRequestId = null;

        this.mFailureCause = null;
        this.mFailureMessage = null;
    }

    /**
     * Loads the slot's promotion anew (the fetch of the news tab and the ticker); a fetch made
     * while one is loading is ignored.
     */
    public void fetch() {
        if (getLoadState() != LoadState.LOADING_AD) {
            reset();
            loadAd();
        }
    }

    public boolean isLoaded() {
        return getLoadState() == LoadState.AD_READY;
    }

    abstract void notifyDelegateLoadedAd();

    abstract void notifyDelegateFailedToLoadAd();

    // #region - ad selection listener

    @Override
    public void onSelectAdsComplete(String requestId, List<SelectAdsResult> results) {
        // check that this matches the current request
        if (this.mRequestId == null || !this.mRequestId.equals(requestId)) {

            // This also drops results after reset or destroy, when the id is null.
            return;
        }

        // clear out any current ad result
        this.mAdResult = null;

        // if there is at least one ad returned in the result, then use it
        if (results.size() > 0) {
            // Only the first result is used. An empty list leaves mAdResult null for validateAd.
            this.mAdResult = results.get(0);
        }

        // validate the ad result that we just got, if it is good, we're set to go
        AdValidation validation = this.validateAd(this.mAdResult);
        if (validation.isValid()) {
            // update state to ready then notify subclass
            this.mLoadState = LoadState.AD_READY;

            // we successfully loaded!  time to broadcast
            this.getReportService().reportLoadedAd(this.mAdResult.ad, false, false, true,
                    System.currentTimeMillis() - this.mLoadStartTime, 0L);
            // State is AD_READY before the delegate is notified.
            this.notifyDelegateLoadedAd();
        } else {
            // we failed to load, so handle this akin to a ad completed with failure
            handleAdFailure(validation.failureCause, validation.errorMessage);
        }
    }

    // #endregion

    /**
     * Load progress of the cross-promo ad.
     */
    enum LoadState {
        IDLE,
        LOADING_AD,
        AD_READY,
        FAILED
    }
}
