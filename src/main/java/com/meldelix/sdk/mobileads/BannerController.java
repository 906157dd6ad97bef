/*
 * Runs one banner slot's ad cycle. rotate() asks the remote service for an ad, and
 * onSelectAdsComplete either reuses the current creative or builds and loads a new queued adapter.
 * The adapter's callbacks then lead to handleAdLoad or handleAdFailure. A loaded ad is only
 * swapped onto the container while the display state is READY_TO_ROTATE, and beginRotation then
 * schedules the next rotate() on the handler. One field pair holds the shown and queued ad results
 * and another the shown and queued adapters, and the load and display states gate every step.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.AdModel.AdCreativeType;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

class BannerController extends BaseAdSlotController implements BannerAd, BannerAdContainerDelegate, CreativeAdapterDelegate, SelectAdsListener {
  private static final String LOG_TAG = BannerController.class.getSimpleName();

  /**
   * Adapter whose creative is on the container now; presentAd destroys it when a queued adapter
   * takes its place.
   */
  protected CreativeAdapter mCreativeAdapter;
  /**
   * Adapter for the next ad while it loads or waits in AD_READY; it stays null when the selected
   * ad reuses the current creative.
   */
  protected CreativeAdapter mQueuedCreativeAdapter;
  protected SelectAdsResult mAdResult;
  /**
   * First result of the latest selectAds response; it becomes mAdResult once presented.
   */
  protected SelectAdsResult mQueuedAdResult;

  protected Banner.LoadState mLoadState = Banner.LoadState.IDLE;
  protected Banner.DisplayState mDisplayState = Banner.DisplayState.HIDDEN;

  private BannerAdDelegate mAdDelegate;
  private Runnable mRotationDelayRunnable = null;;
  private AdContainer mAdContainer;

  private long mLoadStartTime, mCreativeLoadStartTime, mAttemptStartTime;
  private boolean mIsPrecache = false;
  private boolean mAttemptedToLoadCreative = false;
  /**
   * Rotation attempts so far; reports receive it minus one, so the first attempt is reported as 0.
   */
  private int mAttemptCount = 0;

  private boolean mIsRotating = false;
  /**
   * Ads rendered since rotation began, compared with the ad's rotation cap in rotate().
   */
  private int mRenderCount = 0;

  /**
   * Id of the pending selectAds request; responses carrying any other id are ignored.
   */
  protected String mRequestId = null;
  /**
   * Volatile so a destroy() made on another thread is seen by rotate and beginRotation, which
   * return at once when it is set.
   */
  private volatile boolean mDestroyed = false;

  public BannerController(Activity activity, BannerControllerParameters parameters) {
    super(activity, parameters);
    mAdContainer = parameters.mAdContainer;
  }

  /**
   * Maps the creative type to an adapter, and Rich ads with internal-feature access get the
   * internal MRAID variant. Any other type returns null, and onSelectAdsComplete passes the result
   * to validateCreativeAdapter before loading.
   */
  CreativeAdapter createCreativeAdapter(AdModel ad) {
    BaseCreativeAdapter adapter = null;

    switch (ad.getAdCreativeType()) {
    case Image:
      adapter = new ImageCreativeAdapter(ad, ImageCreativeAdapter.PlacementType.Banner, this, getReportService(), getConfiguration());
      break;
    case Rich:
      if (ad.hasInternalFeaturesAccess()) {
        adapter = new MRAIDInternalCreativeAdapter(ad, MRAIDCreativeAdapter.PlacementType.Inline, this, getReportService(), getConfiguration());
      } else {
        adapter = new MRAIDCreativeAdapter(ad, MRAIDCreativeAdapter.PlacementType.Inline, this, getReportService(), getConfiguration());
      }
      break;
    case ThirdParty:
      adapter = new RentavikBannerCreativeAdapter(ad, getLocalTargetingParameters(), this, getReportService(), getConfiguration());
      break;
    }

    return adapter;
  }

  /**
   * The fresh request id makes late answers to older requests drop out in onSelectAdsComplete. The
   * load counts as a precache unless a rotation is already waiting for it.
   */
  private void loadAd() {
    mLoadState = Banner.LoadState.LOADING_AD;
    mRequestId = UUID.randomUUID().toString();
    mLoadStartTime = System.currentTimeMillis();
    mIsPrecache = mDisplayState != Banner.DisplayState.READY_TO_ROTATE;
    mAttemptedToLoadCreative = false;

    getReportService().reportLoadAd(getAdSlotName(), getAdSlotType(), mRequestId, mIsPrecache);
    getRemoteService().selectAds(Collections.singletonList(getAdSlotName()), mRequestId, getLocalTargetingParameters(), this);
  }

  /**
   * Precondition: mQueuedCreativeAdapter is set. Its result comes back through onLoadedAd or
   * onFailedToLoadAd.
   */
  private void loadAdCreative() {
    mCreativeLoadStartTime = System.currentTimeMillis();
    mAttemptedToLoadCreative = true;
    mQueuedCreativeAdapter.loadAd(getActivityContext());
  }

  private void presentAd() {
    // Does nothing unless a rotation is waiting; otherwise an AD_READY ad stays queued until
    // rotate() calls here again.
    if (mDisplayState == Banner.DisplayState.READY_TO_ROTATE) {
      // Precaching or reuse
      boolean isPrecache = mQueuedCreativeAdapter != null;

      // The load state is still AD_READY here, so only the display part of handleAdFailure runs
      // and the queued ad is kept for the next try.
      if (mCreativeAdapter != null && !mCreativeAdapter.isSafeToRotate()) {
        handleAdFailure(FailureCause.UnableToRotate, "creativeAdapter is not isSafeToRotate");
      } else { // Safe to rotate
        mDisplayState = Banner.DisplayState.DISPLAYED_AD;
        mLoadState = Banner.LoadState.IDLE;
        mAdResult = mQueuedAdResult;
        mQueuedAdResult = null;
        getReportService().reportDisplayedAd(mAdResult.ad, System.currentTimeMillis() - mAttemptStartTime, mAttemptCount - 1);
        mRenderCount++;

        if (isPrecache) {
          // The new view is shown before the old adapter is destroyed, and then the queued adapter
          // becomes the current one.
          mQueuedCreativeAdapter.showAd(mAdContainer, getConfiguration().getDefaultBannerTimeoutSeconds());
          if (mCreativeAdapter != null) {
            mCreativeAdapter.destroyAd();
          }
          mCreativeAdapter = mQueuedCreativeAdapter;
          mQueuedCreativeAdapter = null;
        } else {
          // Reuse path: onSelectAdsComplete found the same ad and created no queued adapter.
          mCreativeAdapter.onReusedAd(mAdResult.ad);
        }

        // For a reused third-party ad the impression waits until its adapter calls onLoadedAd
        // again.
        if (isPrecache || mAdResult.ad.getAdCreativeType() != AdCreativeType.ThirdParty) {
          getReportService().reportImpression(mAdResult.ad);
          if (mAdDelegate != null) {
            mAdDelegate.onDisplayedAd(getAdSlotName());
          }
        }

        beginRotation();
      }
    }
  }

  /**
   * Keeps at most one rotate() pending on the handler by cancelling any earlier one. An ad that
   * rotates uses its own interval, so 30 seconds becomes 30000 ms. Otherwise the default interval
   * drives a retry, but only after a failed load, and with neither nothing is scheduled. The first
   * call marks rotation as started and sets the render count to 1.
   */
  private void beginRotation() {
    if (mDestroyed) { return; }

    if (!mIsRotating) {
      mIsRotating = true;
      mRenderCount = 1;
    }

    if (mAdResult != null && mAdResult.ad != null && mAdResult.ad.shouldRotate()) {
      cancelRotationDelay();
      mRotationDelayRunnable = new Runnable() {
        @Override
        public void run() {
          rotate();
        }
      };

      getHandler().postDelayed(mRotationDelayRunnable, mAdResult.ad.getRotationInterval() * 1000L);
    } else if (mLoadState == Banner.LoadState.FAILED_TO_LOAD_AD) {
      cancelRotationDelay();
      mRotationDelayRunnable = new Runnable() {
        @Override
        public void run() {
          rotate();
        }
      };

      getHandler().postDelayed(mRotationDelayRunnable, getConfiguration().getDefaultBannerRotationInterval() * 1000L);
    }
  }

  /**
   * Stops once the render count reaches the ad's rotation cap, for example cap 3 after three
   * renders, and a cap of 0 never stops it. While the container is not HIDDEN it opens a new
   * attempt. It then presents a ready ad, or starts a load from IDLE or FAILED_TO_LOAD_AD, or
   * waits while a load runs, since handleAdLoad or handleAdFailure will follow.
   */
  final void rotate() {
    if (mDestroyed) { return; }
    if (mAdResult != null && mAdResult.ad.getRotationCap() != 0 && mRenderCount >= mAdResult.ad.getRotationCap()) {
      return;
    }

    if (mDisplayState != Banner.DisplayState.HIDDEN) {
      // Ad is currently being displayed
      mAttemptCount++;
      mAttemptStartTime = System.currentTimeMillis();
      mDisplayState = Banner.DisplayState.READY_TO_ROTATE;

      // Reporting for precache attempt
      long precacheDuration = 0;
      // Duration is only measured when a load was started before this attempt.
      if (mLoadState != Banner.LoadState.IDLE) {
        precacheDuration = System.currentTimeMillis() - mLoadStartTime;
      }
      AdModel ad = mQueuedAdResult != null ? mQueuedAdResult.ad : null;
      getReportService().reportAttemptAd(ad, getAdSlotName(), getAdSlotType(), mLoadState.getJsonValue(), precacheDuration, mAttemptCount - 1, null);
    }

    // Precache next ad
    if (mLoadState != Banner.LoadState.LOADING_AD) {
      if (mLoadState == Banner.LoadState.AD_READY) {
        presentAd();
      } else {
        loadAd(); // Selected ad hasn't loaded yet
      }
    }
  }

  private void cancelRotationDelay() {
    if (mRotationDelayRunnable != null) {
      getHandler().removeCallbacks(mRotationDelayRunnable);
      mRotationDelayRunnable = null;
    }
  }

  /**
   * Acts only during a load, so a callback arriving after the load state has moved on is ignored.
   * isFromReuse marks the path where the current creative is reused.
   */
  void handleAdLoad(boolean isFromReuse) {
    // Valid ad and creative load !!
    if (mLoadState == Banner.LoadState.LOADING_AD) {
      // Waterfall has an ad ready for display
      mLoadState = Banner.LoadState.AD_READY;
      getReportService().reportLoadedAd(mQueuedAdResult.ad, mIsPrecache, isFromReuse, mDisplayState == Banner.DisplayState.READY_TO_ROTATE, System.currentTimeMillis() - mLoadStartTime, System.currentTimeMillis() - mCreativeLoadStartTime);

      if (mAdDelegate != null) {
        mAdDelegate.onLoadedAd(getAdSlotName());
      }

      presentAd();
    }
  }

  /**
   * The two parts are independent: the load part runs only while LOADING_AD and the display part
   * only while a rotation waits. A single failure can therefore hit either part or both.
   */
  void handleAdFailure(FailureCause failureCause, String errorMessage) {
    // Failed to load ad
    if (mLoadState == Banner.LoadState.LOADING_AD) {
      // Failed to load ad from waterfall
      mLoadState = Banner.LoadState.FAILED_TO_LOAD_AD;
      getReportService().reportFailedLoadAd(getAdSlotName(), mQueuedAdResult, getAdSlotType(), mIsPrecache, mAttemptedToLoadCreative, mDisplayState == Banner.DisplayState.READY_TO_ROTATE, System.currentTimeMillis() - mLoadStartTime, System.currentTimeMillis() - mCreativeLoadStartTime, failureCause, errorMessage);
    }

    // Failed to display ad
    if (mDisplayState == Banner.DisplayState.READY_TO_ROTATE) {
      // Set display state to fail to rotate
      mDisplayState = Banner.DisplayState.ROTATION_FAILED;

      // Report failure to display
      getReportService().reportFailedAd(getAdSlotName(), mQueuedAdResult, getAdSlotType(), System.currentTimeMillis() - mAttemptStartTime, mAttemptCount - 1, failureCause, errorMessage);

      // With the load state FAILED_TO_LOAD_AD this schedules a retry at the default interval,
      // unless the current ad rotates on its own interval.
      beginRotation();

      String requestId = getImpressionId(mQueuedAdResult, mRequestId); // Use either the queued ad result or select ads request id
      String cause = getUnfulfilledCause(mQueuedAdResult, null, failureCause);

      getReportService().reportUnfulfilled(getAdSlotName(), requestId, cause);
    }
  }

  /* BEGIN BannerAd implementation */

  @Override
  public void setDelegate(BannerAdDelegate delegate) {
    mAdDelegate = delegate;
  }
  
  /* END BannerAd implementation */
  
  @Override
  public void destroy() {
    // An ad that loaded but was never shown is reported as discarded before the state is cleared.
    if (mLoadState == Banner.LoadState.AD_READY && mQueuedAdResult != null) {
      getReportService().reportDiscardedAd(mQueuedAdResult.ad);
    }

    mDestroyed = true;
    mLoadState = Banner.LoadState.IDLE;
    mDisplayState = Banner.DisplayState.HIDDEN;

    if (mQueuedCreativeAdapter != null) {
      mQueuedCreativeAdapter.destroyAd();
      mQueuedCreativeAdapter = null;
    }

    if (mCreativeAdapter != null) {
      mCreativeAdapter.destroyAd();
      mCreativeAdapter = null;
    }

    mAdResult = null;
    mQueuedAdResult = null;
    mRequestId = null;
    // Removes any pending rotate() from the handler.
    cancelRotationDelay();
  }

  @Override
  public boolean isCloseAllowed() {
    return true;
  }

  @Override
  public void onAdStart() { }

  @Override
  public void onViewShown() { }

  @Override
  public void onViewHidden() { }

  @Override
  public void onIncentivizedAdCredit() { }

  /* BEGIN CreativeAdapterDelegate implementation */

  @Override
  public void onLoadedAd(CreativeAdapter adapter) {
    // For the shown third-party adapter a load counts as its impression. A load from the queued
    // adapter completes the pending ad load instead.
    if (mCreativeAdapter == adapter && mAdResult.ad.getAdCreativeType() == AdCreativeType.ThirdParty && mDisplayState != Banner.DisplayState.HIDDEN) {
      getReportService().reportImpression(mAdResult.ad);
      if (mAdDelegate != null) {
        mAdDelegate.onDisplayedAd(getAdSlotName());
      }
    } else if (mQueuedCreativeAdapter == adapter) {
      handleAdLoad(false);
    }
  }

  @Override
  public void onFailedToLoadAd(CreativeAdapter adapter) {
    // A failure from the shown third-party ad only reports an unfulfilled impression and leaves
    // the load and display states unchanged.
    if (mCreativeAdapter == adapter && mAdResult.ad.getAdCreativeType() == AdCreativeType.ThirdParty && mDisplayState != Banner.DisplayState.HIDDEN) {
      String requestId = getImpressionId(mAdResult, mRequestId); // Use either the ad's impression id or select ads request id
      String cause = getUnfulfilledCause(mAdResult, null, FailureCause.LoadFail);

      getReportService().reportUnfulfilled(getAdSlotName(), requestId, cause);
    } else if (mQueuedCreativeAdapter == adapter) {
      handleAdFailure(FailureCause.LoadFail, "onFailedToLoadAd");
    }
  }

  @Override
  public void onDisplayedDirectAd(CreativeAdapter adapter) { }

  @Override
  public void onFailedToDisplayDirectAd(CreativeAdapter adapter) { }

  @Override
  public void onDirectAdClosed(CreativeAdapter adapter) { }

  /* END CreativeAdapterDelegate implementation */

  /* BEGIN BannerAdContainerDelegate implementation */

  @Override
  public void onAdContainerVisible(AdContainer container) {
    if (!mDestroyed) {
      // Cancel delay
      cancelRotationDelay();

      // Notify displayAd that it is visible
      if (mCreativeAdapter != null) {
        mCreativeAdapter.onAdVisible();
      }

      // We can now rotate in the background
      mDisplayState = Banner.DisplayState.READY_TO_ROTATE;

      // Runs a rotation at once instead of waiting for the timer cancelled above.
      rotate();
    }
  }

  @Override
  public void onAdContainerHidden(AdContainer container) {
    // Notify displayAd that it is no longer visible
    if (mCreativeAdapter != null) {
      mCreativeAdapter.onAdHidden();
    }

    // Failed to display ad for previous rotation
    if (mDisplayState == Banner.DisplayState.READY_TO_ROTATE) {
      // A rotation still waiting when the container hides is reported as abandoned.
      getReportService().reportFailedAd(getAdSlotName(), mQueuedAdResult, getAdSlotType(), System.currentTimeMillis() - mAttemptStartTime, mAttemptCount - 1, FailureCause.AdAbandoned, "onAdContainerHidden");
    }

    // Stop rotation
    mDisplayState = Banner.DisplayState.HIDDEN;
  }

  /* END BannerAdContainerDelegate implementation */

  /* BEGIN SelectAdsListener implementation */

  @Override
  public void onSelectAdsComplete(String requestId, List<SelectAdsResult> adResults) {
    // Only the request started by the latest loadAd counts.
    if (mRequestId != null && mRequestId.equals(requestId)) {
      // A queued adapter from an earlier selection is destroyed before the new result replaces it.
      if (mQueuedCreativeAdapter != null) {
        mQueuedCreativeAdapter.destroyAd();
        mQueuedCreativeAdapter = null;
      }

      mQueuedAdResult = null;
      if (adResults.size() > 0) {
        // Only the first result is used, because the request names a single slot; an empty list
        // leaves null for validateAd.
        mQueuedAdResult = adResults.get(0);
      }

      AdValidation adValidation = validateAd(mQueuedAdResult);
      if (!adValidation.isValid()) {
        handleAdFailure(adValidation.failureCause, adValidation.errorMessage);
      } else {
        // Reuse needs the same ad and a current adapter that allows reuse. handleAdLoad then runs
        // with no queued adapter.
        if (mCreativeAdapter != null && mCreativeAdapter.isSafeToReuse() && mQueuedAdResult.ad.equals(mAdResult.ad)) {
          // Reuse creative
          handleAdLoad(true);
        } else {
          // Create creative
          mQueuedCreativeAdapter = createCreativeAdapter(mQueuedAdResult.ad);
          AdValidation creativeValidation = validateCreativeAdapter(mQueuedCreativeAdapter);
          if (!creativeValidation.isValid()) {
            handleAdFailure(creativeValidation.failureCause, creativeValidation.errorMessage);
          } else {
            loadAdCreative();
          }
        }
      }
    }
  }

  /* END SelectAdsListener implementation */

  /**
   * The banner's two states: loading of the next ad and display in the container.
   */
  interface Banner {
    /**
     * Progress of fetching the next ad; its JSON value goes into attempt reports.
     */
    enum LoadState {
      IDLE("idle"),
      LOADING_AD("loading"),
      AD_READY("ready"),
      FAILED_TO_LOAD_AD("failed");

      private final String mJsonValue;

      LoadState(String jsonValue) {
        mJsonValue = jsonValue;
      }

      String getJsonValue() {
        return mJsonValue;
      }
    }

/**
 * Where the container is in the rotation cycle: READY_TO_ROTATE while an attempt waits for an ad,
 * DISPLAYED_AD after a swap, ROTATION_FAILED after a failed attempt, and HIDDEN while the
 * container is not visible.
 */
enum DisplayState {
  READY_TO_ROTATE,
  ROTATION_FAILED,
  DISPLAYED_AD,
  HIDDEN,
}
  }
}
