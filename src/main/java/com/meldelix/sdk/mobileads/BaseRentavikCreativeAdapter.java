/*
 * Drives a third-party ad through a RentavikView. loadAd initializes the SDK once, starts a load
 * cycle and configures the view with publisher and zone ids and merged targeting. The SDK then
 * calls back through the listener methods. A cycle runs from rentavikDidStartLoading, which sets
 * mIsLoading, until didLoad, failedToDisplayAds or requestThrottled clears it and reports success
 * or failure. Completion callbacks that arrive with no load in flight are ignored, while
 * attemptingToLoad opens a new cycle instead. mFirstLoad decides whether a report counts as a
 * refresh.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.ui.AdSize;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.IRentavikAdListener;
import com.rentavik.lib.util.LoggerExt;
import com.meldelix.sdk.MeldelixApplicationHelper;
import com.meldelix.sdk.mobileads.model.AdContent;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;

import java.util.List;
import java.util.UUID;

/**
 * Runs an ad through the Rentavik SDK and turns its listener callbacks into load, click and failure
 * reports and delegate calls.
 */
abstract class BaseRentavikCreativeAdapter extends BaseCreativeAdapter implements IRentavikAdListener {

    private static final String LOG_TAG = BaseRentavikCreativeAdapter.class.getSimpleName();

    BaseRentavikCreativeAdapter(AdModel ad, AdTargetingParameters localTargetingParams,
            CreativeAdapterDelegate delegate, AdReportService reportService, AdConfiguration configuration) {
        super(ad, delegate, reportService, configuration);

        // The ad's own ids go in first and the caller's local parameters are merged onto them; the
        // merged set is what loadAd sends to the view.
        AdTargetingParameters allTargetingParams = new AdTargetingParameters();
        allTargetingParams.add("requestId", new AdTargetingValue(ad.getImpressionId()));
        allTargetingParams.add("adSlotName", new AdTargetingValue(ad.getAdSlotName()));
        allTargetingParams.add("lineItemId", new AdTargetingValue(ad.getLineItemId()));
        allTargetingParams.add("creativeId", new AdTargetingValue(ad.getCreativeId()));
        allTargetingParams.add("clientVersion", new AdTargetingValue("2.2.2"));
        allTargetingParams.add("appId", new AdTargetingValue(MeldelixApplicationHelper.getAppId()));
        mLocalTargetingParams = allTargetingParams.merge(localTargetingParams);

        // The first completed load reports as not a refresh; didLoad and failedToDisplayAds then
        // clear this flag.
        mFirstLoad = true;
    }

    @Override
    protected AdContent selectAdContent() {
        AdContent result = null;
        List<AdContent> adContents = mAd.getAdContents();
        for (AdContent content : adContents) {
            AdContent.ContentClass contentClass = content.getContentClass();
            if (AdContent.ContentClass.THIRDPARTY.equals(contentClass)) {
                result = content;
                break;
            }
        }
        return result;
    }

    /**
     * Opens a load cycle: it resets the attempt count to 1 and records the start time that later
     * failure and success reports subtract from.
     */
    protected void rentavikDidStartLoading() {
        mIsLoading = true;
        mBeginLoadTime = System.currentTimeMillis();
        mAttemptLoadCount = 1;
        boolean isRefresh = ! mFirstLoad;
        mReportService.reportLoad3pAd(mAd, isRefresh, mIsPresenting);
    }

    /**
     * The SDK init and the decorator registration happen once per process, guarded by
     * RentavikSdk.wasInit().
     */
    private static final void initRentavikSDKIfNecessary(Context activity) {
        // The decorator is built from the application context and kept in the static field, so
        // every later adapter shares the one registered under ADPROVIDER_RENTAVIK.
        if(!RentavikSdk.wasInit()) {
            RentavikSdk.init(activity);

            // Creation of our custom Interstitial Decorator
            sRentavikDecorator = new RentavikInterstitialDecorator(activity.getApplicationContext());
            RentavikFullscreenActivity.addDecorator(ADPROVIDER_RENTAVIK, sRentavikDecorator);

            LoggerExt.setLogLevel(Log.ASSERT);
        }
    }

    @Override
    public AdValidation validateAd() {
        AdValidation result = super.validateAd();
        // The id checks run only after the base check passes, which guarantees mContent is
        // non-null here. For example, a zoneId of "" or a null pubId fails as InvalidAd.
        if (result.isValid()) {
            String zoneId = mContent.getZoneId();
            String pubId = mContent.getPubId();
            if (result.isValid() && (zoneId == null || zoneId.length() == 0 || pubId == null || pubId.length() == 0)) {
                result.failureCause = AdEvent.FailureCause.InvalidAd;
                result.errorMessage = "rentavik ad requires zoneId and publisherId";
            }
        }
        return result;
    }

    @Override
    public void loadAd(Activity activityContext) {

        // The SDK must be initialized before a RentavikView is created.
        initRentavikSDKIfNecessary(activityContext);

        // The cycle starts before the view exists, so mIsLoading is already true for any callback
        // the view fires.
        rentavikDidStartLoading();

        mRentavikView = new RentavikView(activityContext);
        mRentavikView.setPublisherId(mContent.getPubId());
        final String zoneId = mContent.getZoneId();
        mRentavikView.setZoneId(zoneId);
        // Registering this object routes the SDK's callbacks to the listener methods below.
        mRentavikView.setRentavikAdListener(this);

        // The random suffix gives each load its own view id under the subclass prefix.
        final String rentavikViewId = getRentavikViewIdPrefix() + UUID.randomUUID().toString();
        mRentavikView.setRentavikViewId(rentavikViewId);

        if (mLocalTargetingParams != null) {
            mRentavikView.setPubTargetingParams(mLocalTargetingParams.convertToRentavikString());
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (mRentavikView != null) {
            mRentavikView.destroy();
        }
    }

    public void onExpand(boolean isFullScreen) {
    }

    public void onHide() {
    }

    public void onCollapse() {
    }

    public void onShow() {
    }

    public void viewDidChangeSize(AdSize sizeUs, AdSize sizeNs) {
    }

    public void adNetworkDismissFullScreen(String adapterName) {
    }

    public void adNetworkPresentFullScreen(String adapterName) {
    }

    public void adNetworkWasClicked(String adapterName) {
        // Reports every click the SDK signals, with no deduplication.
        mReportService.reportClick(mAd, null);
    }

    /**
     * While a load is in flight each call counts one more attempt. For example, loadAd then two
     * calls gives 3 attempts in the success report. Otherwise it opens a new cycle.
     */
    public void attemptingToLoad(String nextNetParam) {
        if (mIsLoading) {
            mAttemptLoadCount++;
        } else {
            rentavikDidStartLoading();
        }
    }

    /**
     * Acts only on the first completion of a cycle, so repeated calls are ignored. An interstitial
     * slot expects autoPlay true and a banner expects false; a banner slot receiving autoPlay true
     * is therefore reported as a failed load. Elapsed time is now minus mBeginLoadTime in
     * milliseconds.
     */
    public void didLoad(final String adCategory, boolean autoPlay) {
        boolean rentavikLoadedMessage = mIsLoading;
        if (rentavikLoadedMessage) {
            mIsLoading = false;
            boolean isInterstitial = AdSlotType.Interstitial == mAd.getAdSlotType();
            if (isInterstitial == autoPlay) {
                // Slot type matches the loaded creative
                mReportService.reportLoaded3pAd(mAd, System.currentTimeMillis() - mBeginLoadTime, adCategory, mAttemptLoadCount,
                                                ! mFirstLoad);
                if (mDelegate != null) {
                    mDelegate.onLoadedAd(this);
                }
            } else {
                // Mismatch of interstitial/banner.
                mReportService.reportFailedLoad3pAd(mAd, System.currentTimeMillis() - mBeginLoadTime, ! mFirstLoad);
                if (mDelegate != null) {
                    mDelegate.onFailedToLoadAd(this);
                }
            }
            mFirstLoad = false;
        }
    }

    public void didPrecacheAd(final String adCategory) {
    }

    /**
     * Ends an in-flight cycle as a failed load; later cycles then report as refreshes.
     */
    public void failedToDisplayAds() {
        if (mIsLoading) {
            mIsLoading = false;
            mReportService.reportFailedLoad3pAd(mAd, System.currentTimeMillis() - mBeginLoadTime, ! mFirstLoad);
            if (mDelegate != null) {
                mDelegate.onFailedToLoadAd(this);
            }
            mFirstLoad = false;
        }
    }

    public void failedToLoad(final String exceptionName) {
    }

    public void finishRequestToServer() {
    }

    /**
     * Ends an in-flight cycle as a failed load, with the same report and delegate call as
     * failedToDisplayAds.
     */
    public void requestThrottled(int errorId) {
        if (mIsLoading) {
            mIsLoading = false;
            mReportService.reportFailedLoad3pAd(mAd, System.currentTimeMillis() - mBeginLoadTime, ! mFirstLoad);
            if (mDelegate != null) {
                mDelegate.onFailedToLoadAd(this);
            }
        }
    }

    public void startRequestToServer() {
    }

    /**
     * Subclass-specific prefix placed before the random part of each view id.
     */
    abstract String getRentavikViewIdPrefix();

    private static final String ADPROVIDER_RENTAVIK = "rentavikImage";

    /**
     * Set once, on the first SDK initialization in the process.
     */
    static RentavikInterstitialDecorator sRentavikDecorator;

    protected RentavikView mRentavikView;
    /**
     * Passed unchanged with each load report.
     */
    boolean mIsPresenting;
    /**
     * True between the start of a cycle and its first completion callback; it guards against
     * reporting the same cycle twice.
     */
    protected boolean mIsLoading;
    private int mAttemptLoadCount;
    protected long mBeginLoadTime;
    final AdTargetingParameters mLocalTargetingParams;
    private boolean mFirstLoad;

}
