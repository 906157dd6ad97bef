/*
 * Creative adapter that shows a TrialPay offerwall view for an ad. It uses the first THIRDPARTY
 * content, and validation requires that content's payload to parse as a JSON object. loadAd reads
 * the vendor integration code and third-party user id from the payload to build the offerwall view
 * along with the app id. The view reports back through the listener callbacks: onLoaded forwards
 * to the delegate's onLoadedAd, and onClosed requests closing. showAd puts the view in the
 * container and hides the close button, and it is hidden again whenever the close permission
 * changes.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.content.Context;

import com.trialpay.android.TrialPayOfferwallView;
import com.meldelix.gamelist.TrialPayOfferwallListener;
import com.meldelix.sdk.MeldelixApplicationHelper;
import com.meldelix.sdk.mobileads.model.AdContent;
import com.meldelix.sdk.mobileads.model.AdContent.ContentClass;
import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;

import org.json.JSONException;
import org.json.JSONObject;

class TrialPayOfferwallCreativeAdapter extends BaseCreativeAdapter implements TrialPayOfferwallListener {

    private static final String LOG_TAG = TrialPayOfferwallCreativeAdapter.class.getSimpleName();
    private static final String PAYLOAD_KEY_VENDOR_INTEGRATION_CODE = "w2eVendorIntegrationCode";
    private static final String PAYLOAD_KEY_THIRD_PARTY_USER_ID = "thirdPartyUserId";

    private Context mContext;
    private String mVIC;
    private String mSID;
    private TrialPayOfferwallView mOfferwallView;

    TrialPayOfferwallCreativeAdapter(AdModel ad,
                                     CreativeAdapterDelegate delegate,
                                     AdReportService reportService,
                                     AdConfiguration config) {
        super(ad, delegate, reportService, config);
    }

    @Override
    protected AdContent selectAdContent() {
        for (AdContent content : mAd.getAdContents()) {
            //only the first one will be used
            if (ContentClass.THIRDPARTY.equals(content.getContentClass())) {
                return content;
            }
        }

        return null;
    }

    @Override
    public AdValidation validateAd() {
        AdValidation validation = super.validateAd();

        if (validation.isValid()) {
            // Runs only after base validation passed. A null payload, or text that is not a JSON
            // object, marks the ad InvalidAd. The two keys are not checked here, so a missing key
            // only shows up in loadAd.
            if (mContent.getPayload() == null) {
                validation.failureCause = FailureCause.InvalidAd;
                validation.errorMessage = "payload is empty";
            } else {
                try {
                    // Parsed only to check syntax; the object is discarded and parsed again in
                    // loadAd.
                    new JSONObject(mContent.getPayload());
                } catch (JSONException e) {
                    validation.failureCause = FailureCause.InvalidAd;
                    validation.errorMessage = "content payload could not be parsed as a JSON object";
                }
            }
        }

        return validation;
    }

    @Override
    public void loadAd(Activity context) {
        mContext = context;
        try {
            JSONObject rawPayload = new JSONObject(mContent.getPayload());
            // getString throws JSONException when a key is missing. Either missing key therefore
            // reports onFailedToLoadAd and leaves no offerwall view.
            mVIC = rawPayload.getString(PAYLOAD_KEY_VENDOR_INTEGRATION_CODE);
            mSID = rawPayload.getString(PAYLOAD_KEY_THIRD_PARTY_USER_ID);
        } catch (JSONException e) {
            if (mDelegate != null) {
                mDelegate.onFailedToLoadAd(this);
            }
            return;
        }

        // Load success is not reported here; it reaches the delegate later through onLoaded.
        mOfferwallView = new TrialPayOfferwallView("2.2.2",
                mVIC,
                mSID,
                MeldelixApplicationHelper.getAppId(),
                mContext,
                this);

    }

    @Override
    public boolean showAd(AdContainer container, long timeAdLoadedMs) {
        mContainer = container;
        container.showAd(mOfferwallView);
        // The container's close button is kept hidden; closing comes through the onClosed
        // callback.
        container.hideCloseButton();
        mDelegate.onAdStart();
        return true;
    }

    @Override
    public void onReusedAd(AdModel ad) {

    }

    @Override
    public void onAdVisible() {

    }

    @Override
    public void onAdHidden() {

    }

    @Override
    public void onCloseAllowedChanged() {
        // The button is hidden whatever the new close state is, so the offerwall never exposes the
        // container's close button.
        if (mContainer != null) {
            mContainer.hideCloseButton();
        }
    }

    @Override
    public void destroyAd() {
        // References are cleared before the base class finishes destroying the adapter.
        mOfferwallView = null;
        mContainer = null;
        mContext = null;
        super.destroyAd();
    }

    @Override
    public void onLoaded() {
        if (mDelegate != null) {
            mDelegate.onLoadedAd(this);
        }
    }

    @Override
    public void onClosed() {
        // A close from the offerwall goes through the base adapter's requestClose.
        requestClose();
    }

}
