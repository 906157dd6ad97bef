/*
 * Holds the shared state of one ad slot and the checks run on each ad-selection result. The
 * constructor copies slot name, type, services and configuration from a parameters object, starts
 * an empty local targeting set and binds a Handler to the activity's main looper. The protected
 * helpers take a SelectAdsResult: validateAd checks the result, validateCreativeAdapter checks the
 * adapter built for it, and getImpressionId and getUnfulfilledCause derive the ids and cause
 * strings used for reporting. None of these helpers changes the controller's state.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.os.Handler;

import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;
import com.meldelix.sdk.mobileads.util.IntentHelper;

import java.util.UUID;

abstract class BaseAdSlotController {

    public BaseAdSlotController(Activity activityContext, BaseAdSlotControllerParameters parameters) {
        mActivityContext = activityContext;
        mSlotName = parameters.mSlotName;
        mSlotType = parameters.mSlotType;
        mRemoteService = parameters.mRemoteService;
        mReportService = parameters.mReportService;
        mLocalTargeting = new AdTargetingParameters();
        mConfiguration = parameters.mConfiguration;
        // Posts made through this handler run on the activity's main (UI) thread.
        mHandler = new Handler(activityContext.getMainLooper());
    }

    public Activity getActivityContext() {
        return mActivityContext;
    }

    public String getAdSlotName() {
        return mSlotName;
    }

    public AdSlotType getAdSlotType() {
        return mSlotType;
    }

    public AdRemoteService getRemoteService() {
        return mRemoteService;
    }

    public AdReportService getReportService() {
        return mReportService;
    }

    public AdConfiguration getConfiguration() {
        return mConfiguration;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * These go only into this controller's own targeting set, created empty in the constructor.
     */
    public void addTargetingParameter(String key, AdTargetingValue value) {
        mLocalTargeting.add(key, value);
    }

    public void removeTargetingParameter(String key) {
        mLocalTargeting.remove(key);
    }

    public void removeAllTargetingParameters() {
        mLocalTargeting.removeAll();
    }

    public AdTargetingParameters getLocalTargetingParameters() {
        return mLocalTargeting;
    }

    public boolean openURL(String url) {
        return IntentHelper.launchBrowser(mActivityContext, url);
    }

    public void launchApplication(String packageName) {
        IntentHelper.launchApplication(mActivityContext, packageName);
    }

    /**
     * Checks run in order and the first failure wins: a null result, then a failure the server
     * already reported, then a missing ad, zero line item or no content, then a slot type other
     * than this controller's. A passing ad leaves failureCause unset. For example, an interstitial
     * ad returned to a banner controller with line item 42 and content fails as InvalidAd.
     */
    protected AdValidation validateAd(SelectAdsResult ad) {
        AdValidation result = new AdValidation();

        if (ad == null) {
            result.failureCause = AdEvent.FailureCause.UnfilledFromServer;
            result.errorMessage = "selectAds did not return an ad";
        } else if (ad.failureCause != null) {
            result.failureCause = ad.failureCause;
            result.errorMessage = ad.errorMessage;
        } else {
            AdModel adModel = ad.ad;

            if (adModel == null || adModel.getLineItemId() == 0 || !adModel.hasAdContent()) {
                result.failureCause = AdEvent.FailureCause.UnfilledFromServer;
                result.errorMessage = "selectAds did not return an ad";

            } else if (adModel.getAdSlotType() != mSlotType) {
                result.failureCause = AdEvent.FailureCause.InvalidAd;
                result.errorMessage = "wrong ad slot type";
            }
        }

        return result;
    }

    /**
     * A null adapter means no adapter exists for the creative type, so it fails as
     * ContentUnsupported; otherwise the adapter's own validateAd decides.
     */
    protected AdValidation validateCreativeAdapter(CreativeAdapter creativeAdapter) {
        AdValidation result;
        if (creativeAdapter != null) {
            result = creativeAdapter.validateAd();
        } else {
            result = new AdValidation();
            result.failureCause = AdEvent.FailureCause.ContentUnsupported;
            result.errorMessage = "unsupported creative type";
        }
        return result;
    }

    /**
     * Never returns null: it tries the ad's impression id, then the result's request id, then the
     * caller's id, and finally a random UUID. For example, a result whose ad has no impression id
     * but whose requestId is "r1" yields "r1".
     */
    protected String getImpressionId(SelectAdsResult result, String fallbackRequestId) {
        String impressionId = null;

        if (result != null) {
            if (result.ad != null) {
                // prefer the server-generated impression id
                impressionId = result.ad.getImpressionId();
            }
            if (impressionId == null) {
                // use the selectAds result request id
                impressionId = result.requestId;
            }
        }

        if (impressionId == null) {
            // fall back to the caller-supplied id
            impressionId = fallbackRequestId;
        }
        if (impressionId == null) {
            // generate a request id for reporting, since we don't have any other id
            impressionId = UUID.randomUUID().toString();
        }

        return impressionId;
    }

    /**
     * Each source is tried only while the previous one gave null, since getUnfulfilledBitmask can
     * yield null. The order is the failing validation, then the caller's error, then the server
     * bitmask as it stands, then a fixed all-zero default string. With a valid validation, a null
     * error and a null result, the default is returned.
     */
    protected String getUnfulfilledCause(SelectAdsResult result, AdValidation adValidation, AdEvent.FailureCause error) {
        String unfulfilledCause = null;

        String serverUnfulfilledBitmask = (result != null ? result.serverUnfulfilledBitmask : null);

        // Validation failure takes precedence over caller-specified error
        if (adValidation != null && !adValidation.isValid()) {
            unfulfilledCause = adValidation.failureCause.getUnfulfilledBitmask(serverUnfulfilledBitmask);
        }
        if (unfulfilledCause == null && error != null) {
            unfulfilledCause = error.getUnfulfilledBitmask(serverUnfulfilledBitmask);
        }
        if (unfulfilledCause == null) {
            unfulfilledCause = serverUnfulfilledBitmask;
            if (unfulfilledCause == null) {
                unfulfilledCause = "0000000000000000000000000000000000000000";
            }
        }

        return unfulfilledCause;
    }

    /**
     * Null-tolerant shortcut to the ad of a possibly null result.
     */
    protected AdModel getAd(SelectAdsResult result) {
        AdModel ad = null;
        if (result != null) {
            ad = result.ad;
        }
        return ad;
    }


    private Activity mActivityContext;
    private final String mSlotName;
    /**
     * Compared against each returned ad's slot type in validateAd.
     */
    private final AdSlotType mSlotType;
    private AdRemoteService mRemoteService;
    private AdReportService mReportService;
    private AdTargetingParameters mLocalTargeting;
    private AdConfiguration mConfiguration;
    private Handler mHandler;

}
