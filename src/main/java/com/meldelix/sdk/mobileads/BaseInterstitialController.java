package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.WindowManager;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.IncentivizedReward;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.UUID;

/**
 * This class is responsible for processing the events from the ad container (and ad 
 * creative controller) and coordinating these events.
 */
abstract class BaseInterstitialController extends BaseAdSlotController implements CreativeAdapterDelegate, InterstitialAdContainerDelegate {
    private static final String LOG_TAG = BaseInterstitialController.class.getSimpleName();

    /**
     * Load and display state move separately: a precache sets only load state, and show() moves
     * display state. reset() returns both to IDLE only when forced or when display state is not
     * IDLE.
     */
    protected Interstitial.LoadState mLoadState;
    protected Interstitial.DisplayState mDisplayState;
    /**
     * Set by the first adCompleted of a cycle so that onAdCompleted runs once. It also tells
     * onAdContainerCreated that a container opened after completion must be closed at once.
     */
    protected boolean mAdCompleted;

    private FailureCause mFailureCause;
    private String mFailureMessage; 
    private ProgressDialog mProgressDialog;

    private AdContainer mAdContainer;
    protected SelectAdsResult mAdResult;
    protected String mRequestId;

    protected CreativeAdapter mCreativeAdapter;

    protected boolean mRewardCreditGranted;

    protected IncentivizedCreditQueue mIncentivizedCreditQueue;

    // deferrals
    protected boolean mDestroyDeferred;

    // reporting
    private long mLoadStartTime;
    private long mLoadCreativeStartTime;
    /** Time at which attempt to display begins */ 
    private long mAttemptStartTime;
    /** Time at which ad begins displaying to user */
    private long mDisplayStartTime;
    private boolean mIsPrecache;
    /**
     * Once true, reportFailure reports nothing more this cycle. A cycle therefore yields either a
     * displayed impression or one unfulfilled record, never both.
     */
    private boolean mReportedImpression;
    private boolean mAttemptedToLoadCreative;

    /**
     * Registered with the provider in the constructor and sent to InterstitialActivity as the
     * DELEGATE_ID extra. It is unregistered only by destroy() from the idle state.
     */
    private final InterstitialAdContainerDelegateProvider.InterstitialAdContainerDelegateId mId;

    public AdContainer getAdContainer() {
        return this.mAdContainer;
    }

    public BaseInterstitialController(Activity activity, BaseInterstitialControllerParameters parameters) {
        super(activity, parameters);

        // initialize state
        this.mLoadState = Interstitial.LoadState.IDLE;
        this.mDisplayState = Interstitial.DisplayState.IDLE;
        this.mAdCompleted = false;

        this.mFailureCause = null;
        this.mFailureMessage = null;

        this.mAdContainer = null;
        this.mAdResult = null;
        this.mRequestId = null;

        this.mCreativeAdapter = null;

        this.mDestroyDeferred = false;

        // reporting vars
        this.mLoadStartTime = 0;
        this.mLoadCreativeStartTime = 0;
        this.mAttemptStartTime = 0;
        this.mDisplayStartTime = 0;
        this.mIsPrecache = false;
        this.mReportedImpression = false;
        this.mAttemptedToLoadCreative = false;

        this.mRewardCreditGranted = false;

        // create delegate binding
        this.mId = InterstitialAdContainerDelegateProvider.onDelegateCreated(this);
        
        this.mIncentivizedCreditQueue = parameters.mIncentivizedCreditQueue;
    }

    Interstitial.DisplayState getDisplayState() {
        return this.mDisplayState;
    }
    Interstitial.LoadState getLoadState() {
        return this.mLoadState;
    }
    long getAttemptStartTime() {
        return this.mAttemptStartTime;
    }
    long getDisplayStartTime() {
        return this.mDisplayStartTime;
    }

    void loadAd() {
        // set our state and validate parameters
        this.mLoadState = Interstitial.LoadState.LOADING_AD;
        this.mLoadStartTime = System.currentTimeMillis();
        // True only when loading starts without a display attempt. show() sets WAITING_FOR_AD
        // before it calls loadAd, so loads started by show() count as non-precache.
        this.mIsPrecache = this.mDisplayState == Interstitial.DisplayState.IDLE;
        // An existing id is kept so the load, attempt and result reports of one cycle share it; a
        // clearing reset drops it.
        if (this.mRequestId == null) {
            this.mRequestId = UUID.randomUUID().toString();
        }

        // record load attempt
        this.getReportService().reportLoadAd(this.getAdSlotName(), this.getAdSlotType(),
                this.mRequestId, this.mIsPrecache);
    }

    /**
     * Requires mCreativeAdapter to be set. The start time feeds the creative load duration in the
     * loaded and failed-load reports.
     */
    void loadAdCreative() {
        // start timer to record load of this ad creative
        this.mLoadCreativeStartTime = System.currentTimeMillis();
        this.mAttemptedToLoadCreative = true;

        // pass request to creative to begin loading itself
        this.mCreativeAdapter.loadAd(this.getActivityContext());
    }

    void show(boolean precachedOnly) {
        // A second show while an attempt or display is under way is ignored.
        if (this.mDisplayState != Interstitial.DisplayState.IDLE) {
            return;
        }

        // if we had a previous attempt at load, we'll reset in order to do a fresh attempt
        if (this.mLoadState == Interstitial.LoadState.FAILED 
                && !precachedOnly) {
            // Forced because display state is still IDLE here. A plain reset() would report but
            // keep the failed load state, ad result and creative.
            this.reset(true);
        }

        // update our state
        this.mDisplayState = Interstitial.DisplayState.WAITING_FOR_AD;
        this.mAttemptStartTime = System.currentTimeMillis();

        if (this.mRequestId == null) {
            this.mRequestId = UUID.randomUUID().toString();
        }

        // report attempt to display ad
        long loadTimeMs = 0;
        // Load time is reported as 0 when nothing was loaded yet, e.g. show() without a prior
        // precache.
        if (this.mLoadState != Interstitial.LoadState.IDLE) {
            loadTimeMs = System.currentTimeMillis() - this.mLoadStartTime;
        }

        // Without an ad result the request id is used as impression id, so the attempt is still
        // tied to its cycle.
        String impressionId = null;
        if (this.mAdResult != null) {
            impressionId = this.mAdResult.ad.getImpressionId();
        } else {
            impressionId = this.mRequestId;
        }

        AdModel model = null;
        if (mAdResult != null) {
            model = mAdResult.ad;
        }
        this.getReportService().reportAttemptAd(model, this.getAdSlotName(),
                this.getAdSlotType(), this.mLoadState.getJsonValue(), loadTimeMs, 0, impressionId);

        // if the game requested precached only and we haven't precached, we can't show
        if (precachedOnly) {
            // if we're currently loading an ad, then fail the ad as abandoned because we weren't
            // able to load one in time
            if (this.mLoadState == Interstitial.LoadState.LOADING_AD) {
                // Each branch ends through adCompleted. Display state is already WAITING_FOR_AD,
                // so the reset it runs reports the failure and notifies the delegate.
                this.adCompleted(FailureCause.AdAbandoned, "game called i12.show with precachedOnly flag but ad was still loading");
                return;
            }
            // if we haven't even attempted to load, then fail the ad because we never tried to precache
            else if (this.mLoadState == Interstitial.LoadState.IDLE) {
                this.adCompleted(FailureCause.NoAd, "game called i12.show with precachedOnly flag without ever trying to precache");
                return;
            }
            // likewise if we attempted but it failed, let's fail also
            else if (this.mLoadState == Interstitial.LoadState.FAILED) {
                this.adCompleted(this.mAdResult.failureCause, "game called i12.show with precachedOnly flag but precache failed");
                return;
            }
        }

        // if we haven't started attempting to load, then try to load now
        this.loadAd();

        // if the ad is ready, let's get now displaying.  if we're still waiting for the ad to load, then let's display
        // a loading dialog and a countdown timer for the maximum wait time.
        if (this.mLoadState == Interstitial.LoadState.AD_READY) {
            this.presentContainer();
        } else {
            this.presentLoadingDialog();
            this.startDisplayTimeout();
        }
    }

    /**
     * Called when the ad is completed.  This will result in the ad being closed and 
     * reseting our controller state.
     * Can be called directly by subclasses to end the ad.
     */
    protected void adCompleted() {
        // A null cause marks a normal end. reportFailure substitutes LoadFail or DisplayFail if
        // the cycle turns out to have failed.
        this.adCompleted(null, null);
    }

    /**
     * Called when the ad is completed.  This will result in the ad being closed and 
     * reseting our controller state.
     * Can be called directly by subclasses to end the ad.
     * 
     * @param failureCause enumeration indicating a failure cause
     * @param failureMessage message further describing the failure
     */
    protected void adCompleted(FailureCause failureCause, String failureMessage) {
        // if we're idle, then don't do anything and ignore it
        if (this.mDisplayState != Interstitial.DisplayState.IDLE
            || this.mLoadState != Interstitial.LoadState.IDLE) {

            // notify listener that they can potentially request a refund since they won't get their
            // reward.  This will increment the consumption count.
            if (!this.mAdCompleted) {
                // Runs once per cycle; repeated completions only overwrite the cause and message.
                this.onAdCompleted();
            }

            this.mAdCompleted = true;
            
            // Stored so that reportFailure, run from reset, can use them; a clearing reset drops
            // them afterwards.
            this.mFailureCause = failureCause;
            this.mFailureMessage = failureMessage;
            
            // With a container open, closeAd is called and the state is still reset right after.
            if (this.mAdContainer != null) {
                // if we're displaying, then we have to close it
                this.mAdContainer.closeAd();
            } else {
                // if we're waiting for the ad container, the container callback will shortly present itself
                // but since we're waiting for it, this will automatically fail and the creative shouldn't be able
                // to do anything with this container.  this is what we want, the ad to go away, so we'll leave it
                if (this.mDisplayState == Interstitial.DisplayState.OPENING_CONTAINER) {
                    if (!this.isDirect()) {
                        // Non-direct ads in OPENING_CONTAINER skip the reset. onAdContainerCreated
                        // then sees mAdCompleted, closes the new container and resets.
                        return; // device call back while we are waiting to open container
                    }
                    // else this is a direct ad, we need to clean up now
                }
            }

            this.reset();
        }
    }
    
    /**
     * Hook for subclasses, called at most once per cycle from adCompleted, before any state is
     * cleared.
     */
    protected void onAdCompleted() {
        
    }

    /**
     * Does nothing after an impression or unfulfilled record. A load failure is reported first and
     * moves load state to FAILED.
     */
    void reportFailure() {
        // report failure if we haven't reported an impression, otherwise we should just consider ourselves completed
        if (!this.mReportedImpression) {
            FailureCause failureCause = this.mFailureCause;

            // if we were still loading, then we tally a load failure
            if (this.mLoadState == Interstitial.LoadState.LOADING_AD) {
                this.mLoadState = Interstitial.LoadState.FAILED;
                if (failureCause == null) {
                    failureCause = FailureCause.LoadFail;
                }

                // Creative load time is 0 when no creative load was attempted. The display flag is
                // true when a show attempt was active.
                this.getReportService().reportFailedLoadAd(this.getAdSlotName(),
                        this.mAdResult, this.getAdSlotType(), this.mIsPrecache,
                        this.mAttemptedToLoadCreative,
                        (this.mDisplayState != Interstitial.DisplayState.IDLE),
                        System.currentTimeMillis() - this.mLoadStartTime,
                        (this.mAttemptedToLoadCreative ? System.currentTimeMillis() - this.mLoadCreativeStartTime : 0),
                        failureCause, this.mFailureMessage);
            }

            // if we were attempting display, then we tally a display failure
            if (this.mDisplayState.isAttemptingToDisplay()) {
                // A default cause chosen for the load failure carries into this report. With no
                // stored cause, both reports use LoadFail rather than DisplayFail.
                if (failureCause == null) {
                    failureCause = FailureCause.DisplayFail;
                }

                this.getReportService().reportFailedAd(this.getAdSlotName(),
                        this.mAdResult, this.getAdSlotType(),
                        System.currentTimeMillis() - this.mAttemptStartTime, 0, failureCause, this.mFailureMessage);
            }

            // if we failed while attempting display and we finished loading, then we tally an unfulfilled
            // impression.  if we haven't loaded yet then we don't really need to track anything right now since
            // we may still get an ad
            // TODO count unfulfilled still while loading even if still downloading ad
            // - in that case, only track it from the point the ad is completed downloading
            if (this.mDisplayState.isAttemptingToDisplay() && mLoadState.hasCompletedLoading()) {
                String impressionId = this.getImpressionId(this.mAdResult, this.mRequestId);
                String unfulfilledCause = this.getUnfulfilledCause(this.mAdResult, null, failureCause);

                this.getReportService().reportUnfulfilled(this.getAdSlotName(), impressionId, unfulfilledCause);
                // Marks the cycle as reported so a later reset or adDidAppear adds no second
                // record.
                this.mReportedImpression = true;
            }
        }
    }

    /**
     * Notifies the controller that an ad has appeared.
     */
    void adDidAppear() {
        // Display time is measured from the attempt start. For example, an attempt at 1000 ms and
        // appearance at 3500 ms report 2500 ms.
        this.mDisplayState = Interstitial.DisplayState.DISPLAYED_AD;

        this.cancelDisplayTimeout();

        // if an ad is allowed to close, then notify the creative now since they won't necessarily know on their own
        // TODO scrap this and make allowed to close getter so they can mediate internally
        if (this.isCloseAllowed()) {
            // The creative is told when close becomes allowed. Otherwise startCloseDelay runs,
            // which is a no-op unless overridden.
            this.mCreativeAdapter.onCloseAllowedChanged();
        } else {
            this.startCloseDelay();
        }

        // start timer and increment consumption count, consumption below is a best guess that the ad has
        // actually appeared so we'll report it now
        this.mDisplayStartTime = System.currentTimeMillis();
        // Displayed and impression reports go out once per cycle, even if adDidAppear is called
        // again.
        if (!this.mReportedImpression) {
            this.mReportedImpression = true;
            
            // display ad
            this.getReportService().reportDisplayedAd(this.mAdResult.ad, 
                    System.currentTimeMillis() - this.mAttemptStartTime, 0);
            this.getReportService().reportImpression(this.mAdResult.ad);
        }
        
        this.notifyDelegateDisplayedAd();
    }

    /**
     * Reset to an idle state so we can attempt to display again.
     */
    void reset() {
        // Not forced: with display state IDLE, only the reports and the reward flag reset happen.
        // Load state, ad result and creative are kept.
        this.reset(false);
    }

    /**
     * Reset to an idle state so we can attempt to display again.
     */
    void reset(boolean force) {
        // Dismissal duration is measured from mDisplayStartTime, which adDidAppear sets.
        if (this.mDisplayState == Interstitial.DisplayState.DISPLAYED_AD) { 
            // if we were displaying, then let the delegate know that we got dismissed
            // we only do this since they have no idea of our state so we'll let them know we successfully got
            // into our displayed state
            this.getReportService().reportDismissedAd(mAdResult.ad, System.currentTimeMillis() - this.mDisplayStartTime);
            this.notifyDelegateDismissedAd();
        } else if (this.mDisplayState.isAttemptingToDisplay()) {
            // we were attempting to display, so let's report
            this.reportFailure();
            this.notifyDelegateFailedToDisplayAd();
        } else if (this.mLoadState == Interstitial.LoadState.LOADING_AD) {
            // if we were attempting to load and we got cleared out, then we lost our ad, so let's report
            if (this.mFailureCause == null) {
                this.mFailureCause = FailureCause.AdAbandoned;
            }
            this.reportFailure();
            this.notifyDelegateFailedToLoadAd();
        } else if (this.mLoadState == Interstitial.LoadState.AD_READY
                   && this.mDisplayState == Interstitial.DisplayState.IDLE) {
            // we were idle but had an ad ready which was discarded, so let's report that
            this.getReportService().reportDiscardedAd(this.mAdResult.ad);
        }

        // if we are displayed, there are two reasons to be here:
        // 1. we've closed and are idle
        // 2. we're re-attempting to display the ad that is loaded
        // if we're in the case that includes a closed displayed ad, then we should notify the delegate; if we're in the
        // case where the previous promo is still displayed, then the delegate won't care, as far as they think, we're
        // still displayed
        if (force || this.mDisplayState != Interstitial.DisplayState.IDLE) {
            // After this block, callbacks holding the old creative or container are ignored,
            // because every callback compares against the current reference.
            this.mLoadState = Interstitial.LoadState.IDLE;
            this.mDisplayState = Interstitial.DisplayState.IDLE;

            this.mAdResult = null;
            this.mRequestId = null;
            this.mAdContainer = null;

            this.mReportedImpression = false;
            this.mAttemptedToLoadCreative = false;

            this.mAdCompleted = false;
            this.mFailureCause = null;
            this.mFailureMessage = null;

            this.dismissProgressDialog();

            this.cancelDisplayTimeout();
            this.cancelCloseDelay();

            if (this.mCreativeAdapter != null) {
                // destroyAd is called before the reference is dropped. Later callbacks from this
                // adapter fail the identity checks.
                this.mCreativeAdapter.destroyAd();
                this.mCreativeAdapter = null;
            }

            // if we had a destroy pending, let's do it now
            if (this.mDestroyDeferred) {
                // Cleared first. destroy() then finds display state IDLE, resets again with
                // nothing left to release, and unregisters.
                this.mDestroyDeferred = false;
                this.destroy();
            }
        }
        
        // Runs on every reset, forced or not, so each cycle can grant incentivized credit once.
        this.mRewardCreditGranted = false;
    }

    public void destroy() {
        // While an attempt or display is active, destroy is deferred and run from the reset that
        // ends the cycle. Unregistering releases the delegate id bound in the constructor.
        if (this.getDisplayState() != Interstitial.DisplayState.IDLE) {
            // let's defer it out until we're done with the current transaction
            this.mDestroyDeferred = true;
        } else {
            // reset our state
            this.reset(true);

            // unregister from container
            InterstitialAdContainerDelegateProvider.onDelegateDestroyed(this.mId);
        }
    }

    // #region - loading dialog oriented functions

    private void presentLoadingDialog() {
        // Not cancelable and not dimming. Only dismissProgressDialog, from onLoadedAd or a
        // clearing reset, removes it.
        this.mProgressDialog = new ProgressDialog(this.getActivityContext());
        this.mProgressDialog.setIndeterminate(true);
        this.mProgressDialog.setMessage(this.getActivityContext().getString(R.string.interstitial_loading_message));
        this.mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (this.mProgressDialog != null) {

            // A failed dismiss is logged, and the reference is dropped either way, so it is never
            // retried.
            try {
                this.mProgressDialog.dismiss();
            } catch (Exception e) {
                AdLog.e(LOG_TAG, "Could not properly dismiss progress dialog", e);
            }
            this.mProgressDialog = null;
        }
    }

    // #endregion

    // #region - actual interstitial container state logic

    /**
     * Presents the ad container and tells it that we have an ad ready to display.
     */
    private void presentContainer() {
        // Guards against opening twice. Requires mAdResult to be set.
        if (this.mDisplayState != Interstitial.DisplayState.OPENING_CONTAINER) {
            this.mDisplayState = Interstitial.DisplayState.OPENING_CONTAINER;

            // fire off activity goal even if i12 could not show this ad container (for some reason)?
            if (this.mAdResult.ad.isIncentivized()) {
                // Activity start is reported for incentivized ads before presentation, whether or
                // not the container opens.
                this.getReportService().reportActivityStarted(this.mAdResult.ad);
            }

            // determine how to present the creative
            if (this.isDirect()) {
                // present the interface as a direct ad
                long timeoutSeconds = this.mAdResult.ad.getLoadTimeout();
                // A negative ad timeout means unset, so the configured default in seconds is used.
                if (timeoutSeconds < 0) {
                    timeoutSeconds = this.getConfiguration().getDefaultInterstitialTimeoutSeconds();
                }

                // Direct creatives present themselves without a container and report back through
                // the direct-ad callbacks.
                this.mCreativeAdapter.showAd(null, timeoutSeconds);
            } else {
                // present the ad container that will block for the duration
                Intent intent = new Intent(getActivityContext(), InterstitialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra carries the id registered with the provider in the constructor.
                intent.putExtra("DELEGATE_ID", mId.getId());
                getActivityContext().startActivity(intent);
            }
        }
    }

    /**
     * Hooks for subclasses that delay closing; no-ops here.
     */
    void startCloseDelay() {
        // no op
    }

    void cancelCloseDelay() {
        // no op
    }

    /**
     * Started only while waiting for the ad to load. Cancelled in adDidAppear and in a clearing
     * reset.
     */
    abstract void startDisplayTimeout();

    abstract void cancelDisplayTimeout();

    // #endregion

    // #region - CreativeAdapterDelegate implementation

    @Override
    public void onLoadedAd(CreativeAdapter creative) {
        // this may never be the case (timing bug!) but if it doesn't match then we're already dumped
        if (this.mCreativeAdapter == creative) {
            // update state to ready then notify subclass
            this.mLoadState = Interstitial.LoadState.AD_READY;

            // successfully loaded
            this.getReportService().reportLoadedAd(this.mAdResult.ad, mIsPrecache, false,
                    (this.mDisplayState != Interstitial.DisplayState.IDLE),
                    System.currentTimeMillis() - this.mLoadStartTime,
                    System.currentTimeMillis() - this.mLoadCreativeStartTime);

            // The delegate hears of the load before a waiting show is presented.
            this.notifyDelegateLoadedAd();
            
            // if we're waiting for to show, so let's show now
            if (this.getDisplayState() == Interstitial.DisplayState.WAITING_FOR_AD) {
                // The dialog goes away before the container opens.
                this.dismissProgressDialog();
                this.presentContainer();
            }
        }
    }

    /**
     * Routed through adCompleted so LoadFail reaches reportFailure via reset. Here and in the
     * other creative callbacks, adapters other than the current one are ignored.
     */
    @Override
    public void onFailedToLoadAd(CreativeAdapter creative) {
        // this may never be the case (timing bug!) but if it doesn't match then we're already dumped
        if (this.mCreativeAdapter == creative) {
            // report failure so we can get reset
            this.adCompleted(FailureCause.LoadFail, "onFailedToLoadAd");
        }
    }

    @Override
    public void onDisplayedDirectAd(CreativeAdapter creative) {
        if (this.mCreativeAdapter == creative) {
            this.adDidAppear();
        }
    }

    @Override
    public void onFailedToDisplayDirectAd(CreativeAdapter creative) {
        // if the ad failed to display, then get out of waiting display state and report failures
        if (this.mCreativeAdapter == creative) {
            this.adCompleted(FailureCause.DisplayFail, "onFailedToDisplayDirectAd");
        }
    }

    @Override
    public void onDirectAdClosed(CreativeAdapter creative) {
        if (this.mCreativeAdapter == creative) {
            this.adCompleted();
        }
    }

    // #endregion

    // #region - InterstitialAdContainerDelegate implementation

    @Override
    public void onAdContainerCreated(AdContainer container) {
        // check our state and validate this container
        if (this.mLoadState != Interstitial.LoadState.AD_READY) {
            // not ready to present
            container.closeAd();
            // A container that arrives without a ready ad is closed and not stored, so its later
            // callbacks fail the identity checks.
            return;
        }

        // save a reference to the current container
        this.mAdContainer = container;

        // check if the ad was completed before the container was created
        if (this.mAdCompleted) {
            // Completes the cleanup that adCompleted skipped while the container was opening.
            this.mAdContainer.closeAd(); 
            this.reset();
        } else {
            // tell the creative to display itself
            if (this.mCreativeAdapter.showAd(this.mAdContainer, 0)) {
                // if the creative reports that it's displayed, then let's land that plane
                this.adDidAppear();
            }
        }
    }

    @Override
    public void onAdContainerVisible(AdContainer container) {
        // forward the state change (only if our container is current)
        if (this.mAdContainer == container && this.mCreativeAdapter != null) {
            this.mCreativeAdapter.onAdVisible();
        }
    }

    @Override
    public void onAdContainerHidden(AdContainer container) {
        // forward the state change (only if our container is current)
        if (this.mAdContainer == container && this.mCreativeAdapter != null) {
            this.mCreativeAdapter.onAdHidden();
        }
    }

    @Override
    public void onAdContainerDestroyed(AdContainer container) {
        // if our current container got destroyed, the ad is abandoned
        if (this.mAdContainer == container) {
            // After a normal close mAdContainer is null, so only a destroy during an active cycle
            // counts as abandoned.
            this.adCompleted(FailureCause.AdAbandoned, "onAdContainerDestroyed");
        }
    }

    @Override
    public void onUserRequestedClose(AdContainer container) {
        // sometimes we're just unlucky and we don't get a destroy before this message gets delivered, so we'll
        // check if our container is current before blindly papering over the creative's shutdown
        if (this.mAdContainer == container) {
            // if the user can't close, then get out
            if (!this.isCloseAllowed()) {
                // Close requests are dropped while close is not allowed.
                return;
            }

            // if we have a creative controller, let it take the close request
            if (this.mCreativeAdapter != null) {
                // The creative takes the request; adCompleted is not called here.
                this.mCreativeAdapter.requestClose();
            } else {
                // no creative handler? then we need to very wrongly assume it's safe to die
                this.adCompleted();
            }
        }
    }

    @Override
    public void onAdStart() {
    }

    /**
     * False when no creative is set. adCompleted then keeps waiting for the container in
     * OPENING_CONTAINER.
     */
    protected final boolean isDirect() {
        return (this.mCreativeAdapter != null ? this.mCreativeAdapter.isDirect() : false);
    }

    @Override
    public void onIncentivizedAdCredit() {
        // Credit is granted at most once per cycle. The flag is set even when the ad carries no
        // reward of worth, so later calls in the cycle do nothing.
        if (!mRewardCreditGranted) {
            mRewardCreditGranted = true;
            
            AdModel ad = null;
            if (mAdResult != null) {
                ad = mAdResult.ad;
            }
            
            IncentivizedReward reward = null;
            if (ad != null) {
                reward = ad.getIncentivizedReward();
            }
            
            if (ad != null && reward != null && reward.hasWorth()) {
                this.getReportService().reportActivityClientComplete(ad);
                
                // Without a queue, the credit is still reported and the toast still shown.
                if (mIncentivizedCreditQueue != null) {
                    mIncentivizedCreditQueue.addCredit(ad.getIncentivizedCredit());
                }
                mCreativeAdapter.showToast(ad.getIncentivizedCongratsMsg(), ad.getToastDuration());
            }
        }
    }

    // #endregion

    // #region - notification methods (delegate or internal callback driven)

    abstract void notifyDelegateLoadedAd();

    abstract void notifyDelegateFailedToLoadAd();

    abstract void notifyDelegateDisplayedAd();

    abstract void notifyDelegateSkippedAd();

    abstract void notifyDelegateFailedToDisplayAd();

    abstract void notifyDelegateDismissedAd();

    // #endregion

    /**
     * The interstitial's two states: loading of the ad and its display.
     */
    interface Interstitial {
        /**
         * Contains the possible state values for the load status of the ad.
         */
        enum LoadState {
            /** Nothing loaded or loading */
            IDLE("idle"),

            /** Ad selection or creative load under way */
            LOADING_AD("loading"),

            /** Creative loaded and ready to present */
            AD_READY("ready"),

            /** The last load failed */
            FAILED("failed");

            private final String mJsonValue;

            LoadState(String jsonValue) {
                mJsonValue = jsonValue;
            }

            /**
             * Returns the value sent in attempt reports.
             */
            String getJsonValue() {
                return mJsonValue;
            }

            /**
             * Returns true once loading has ended, with an ad or with a failure.
             */
            boolean hasCompletedLoading() {
                return this == AD_READY || this == FAILED;
            }
        }

/**
 * Contains the possible state values for the display status of the ad.
 */
enum DisplayState {
    /** Not attempting to display */
    IDLE, 

    /** Attempt to display but waiting for ad; will display once ad is loaded */
    WAITING_FOR_AD, 

    /** Container is being opened for display; ad could not be hidden at this point */
    OPENING_CONTAINER, 

    /** Ad has appeared and is presently visible; can hide */
    DISPLAYED_AD;

    /**
     * Returns true is value is attempting to display. 
     */
    public boolean isAttemptingToDisplay() {
        // DISPLAYED_AD is excluded, so reset reports a shown ad as dismissed, not as a failed
        // display.
        return this == WAITING_FOR_AD 
                || this == OPENING_CONTAINER;
    }
}
    }
}
