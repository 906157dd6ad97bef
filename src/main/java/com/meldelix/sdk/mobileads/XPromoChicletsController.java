/*
 * Loads cross-promotion chiclet ads through the base controller and hands them to a delegate.
 * fetch resets state, adds an optional maximum item count, and starts a load unless one is
 * running. The base controller then calls notifyDelegateLoadedAd or notifyDelegateFailedToLoadAd.
 * On success, each AdModel in the result is wrapped in an internal chiclet model, so later launch,
 * impression and click reports can recover the underlying ad. open launches an installed app,
 * reporting the click, or else opens the redirect URL.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.XPromoChicletModel;
import com.meldelix.sdk.mobileads.util.ZMobileAdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cross promotion controller used for chiclet ads.
 *
 */
class XPromoChicletsController extends BaseXPromoController implements XPromoChiclets {

    private XPromoChicletsDelegate mDelegate;
    /**
     * Key of the global context parameter that carries the maximum number of line items for a
     * fetch.
     */
    private static final String MAX_LINE_ITEMS = "max";
    private XPromoControllerParameters mParameters;

    public XPromoChicletsController(Activity activity, XPromoControllerParameters parameters) {
        super(activity, parameters);
        mParameters = parameters;
    }

    // ================= Interface Implementation

    @Override
    public boolean isLoaded() {
        return getLoadState() == LoadState.AD_READY;
    }

    @Override
    public void fetch(int maxLineItems) {

        // A fetch made while a load is running is ignored, and the earlier request continues.
        if (getLoadState() != LoadState.LOADING_AD) {
            reset();

            // Set max line items and call super loadAd
            if (maxLineItems > 0) {
                // Only positive values are sent. For zero or less, no maximum is added here.
                mParameters.mRemoteService.addGlobalContextParameter(MAX_LINE_ITEMS, new AdTargetingValue(maxLineItems));
            }
            loadAd();
        }
    }

    @Override
    public void setDelegate(XPromoChicletsDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void launch(XPromoChicletModel chicletModel) {

        // If we have a model
        if (chicletModel != null) {

            String launchURL = chicletModel.getLaunchURL();
            // A null or empty launch URL means nothing is reported and nothing is launched.
            if (!TextUtils.isEmpty(launchURL)) {

                // Report click
                getReportService().reportClick(((InternalXPromoChicletModel) chicletModel).getInternalAdModel(), launchURL);

                // Launch app
                launchApplication(launchURL);
            }
        }
    }

    @Override
    public void redirect(XPromoChicletModel chicletModel) {
        openURL(chicletModel.getRedirectURL());
    }

    @Override
    public void open(XPromoChicletModel chicletModel) {
        // The app counts as installed when the installed-applications helper matches the model's
        // launch URL.
        if (isAppInstalled(chicletModel)) {
            launch(chicletModel);
        } else {
            redirect(chicletModel);
        }
    }

    @Override
    public void reportImpression(XPromoChicletModel chicletModel) {
        if (chicletModel != null) {
            // The cast needs a model created by this controller, as handed out through onLoadedAd.
            getReportService().reportImpression(((InternalXPromoChicletModel) chicletModel).getInternalAdModel());
        }
    }

    // ================= Error Reporting

    @Override
    public void reportUnfulfilled() {

        // Collect the values for the report
        String adSlotName = getAdSlotName();
        SelectAdsResult result = getAdResult();
        // The impression id and the unfulfilled cause come from the base controller's helpers,
        // using the current result, request id and failure cause.
        String impressionId = getImpressionId(result, getRequestId());
        String unfulfilledCause = getUnfulfilledCause(result, null, getFailureCause());

        // Notify report service
        getReportService().reportUnfulfilled(adSlotName, impressionId, unfulfilledCause);
    }

    // ================= Utility

    @Override
    public boolean isAppInstalled(XPromoChicletModel chicletModel) {
        return !ZMobileAdUtils.getInstalledApplications(getActivityContext(),
                Collections.singleton(chicletModel.getLaunchURL())).isEmpty();
    }

    // ================= Base Controller Overrides

    @Override
    void notifyDelegateLoadedAd() {

        // Get Models
        SelectAdsResult result = getAdResult();

        // Nothing is delivered when there is no delegate or no result.
        if (mDelegate != null && result != null) {

            List<XPromoChicletModel> chicletModels = new ArrayList<>();
            // One wrapper is made for each ad, in the result's order.
            for (AdModel adModel : result.ads) {
                chicletModels.add(new InternalXPromoChicletModel(adModel));
            }

            // Notify
            mDelegate.onLoadedAd(chicletModels);
        }
    }

    @Override
    void notifyDelegateFailedToLoadAd() {
        if (mDelegate != null) {
            mDelegate.onFailedToLoadAd(getAdSlotName());
        }
    }

    // ================= Models

    class InternalXPromoChicletModel extends XPromoChicletModel {

        /**
         * Wrapping keeps the AdModel inside the public model, so the controller can get it back
         * for reporting.
         */
        public InternalXPromoChicletModel(AdModel adModel) {
            super();
            setAdModel(adModel);
        }

        public AdModel getInternalAdModel() {
            return getAdModel();
        }

    }
}
