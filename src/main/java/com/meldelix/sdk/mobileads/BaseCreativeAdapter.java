/*
 * Supplies the defaults shared by creative adapters: content selection, validation, close-button
 * and toast handling, and a confirm-dismiss dialog. The constructor stores the ad first and then
 * picks the content once through selectAdContent, which subclasses can override. The result is
 * kept in the final mContent and drives validateAd. The close-button, close and toast methods do
 * nothing while mContainer is null, and destroyAd drops the delegate so later callbacks stop
 * reaching it.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.meldelix.sdk.mobileads.model.AdContent;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdModel;

import java.util.List;
import java.util.Map;

abstract class BaseCreativeAdapter implements CreativeAdapter {

    BaseCreativeAdapter(AdModel ad, CreativeAdapterDelegate delegate,
            AdReportService reportService, AdConfiguration configuration) {

        mDelegate = delegate;
        // mAd must be set before selectAdContent runs because that method reads it; the ad must
        // not be null and its content list is iterated directly.
        mAd = ad;
        // This overridable call runs during construction, so an override must not rely on subclass
        // fields, which are not yet assigned.
        mContent = selectAdContent();
        mReportService = reportService;
        mConfiguration = configuration;
    }
    
    CreativeAdapterDelegate getDelegate() {
        return mDelegate;
    }

    public boolean isDirect() {
        return false;
    }

    @Override
    public boolean isSafeToRotate()
    {
        return true;
    }

    @Override
    public boolean isSafeToReuse() {
        return true;
    }

    /**
     * Returns the first content in list order whose class is CONTENT or THIRDPARTY, or null if
     * none matches; validateAd then reports null as InvalidAd.
     */
    protected AdContent selectAdContent() {
        AdContent result = null;
        List<AdContent> adContents = mAd.getAdContents();
        for (AdContent content : adContents) {
            AdContent.ContentClass contentClass = content.getContentClass();
            if (AdContent.ContentClass.CONTENT.equals(contentClass) ||
                    AdContent.ContentClass.THIRDPARTY.equals(contentClass)) {
                result = content;
                break;
            }
        }
        return result;
    }

    @Override
    public void onCloseAllowedChanged() {
        // Without a container there is no button to toggle, and without a delegate there is no
        // close policy to ask.
        if (mContainer != null && mDelegate != null) {
            if (mDelegate.isCloseAllowed()) {
                mContainer.showCloseButton();
            }
            else {
                mContainer.hideCloseButton();
            }
        }
    }

    @Override
    public void requestClose() {
        if (mContainer != null) {
            mContainer.closeAd();
        }
    }

    @Override
    public void onCallerActivityResume() {
    }

    @Override
    public void onCallerActivityPause() {
    }

    @Override
    public void destroyAd() {
        // Subclass callbacks check mDelegate for null, so once it is cleared they no longer notify
        // anyone.
        mDelegate = null;
    }

    @Override
    public AdValidation validateAd() {
        AdValidation result = new AdValidation();
        if (mContent == null) {
            result.failureCause = AdEvent.FailureCause.InvalidAd;
            result.errorMessage = "ad response had no content";
        }
        return result;
    }

    @Override
    public void showToast(String message, int duration) {
        // duration is in seconds; Toast knows a short (2 s) and a long (3.5 s) one
        if (message != null && mContainer != null) {
            // For example, duration 3 picks LENGTH_LONG, while 2 or less picks LENGTH_SHORT.
            Toast.makeText(mContainer.getContext(), message, duration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mContainer must be set, since its context builds the dialog. Each text comes from the ad's
     * localization map when the key is present with a non-null value, and otherwise from a bundled
     * string resource. The positive button stops and the negative button resumes. The dialog is
     * returned without being shown.
     */
    protected AlertDialog getConfirmDismissDialog(AdModel ad, DialogInterface.OnClickListener stopListener,
            DialogInterface.OnClickListener resumeListener) {

        Map<String, String> watchToEarn = ad.getWatchToEarnLocalizationMap();
        Activity context = mContainer.getContext();

        // Localized texts, falling back to the bundled defaults
        String messageStr = (watchToEarn != null && watchToEarn.containsKey("confirmDismissMessage")) ?
                watchToEarn.get("confirmDismissMessage") : null;
        if (messageStr == null) {
            messageStr = context.getString(R.string.default_w2e_confirm_dismiss_message);
        }

        String stopButton = (watchToEarn != null && watchToEarn.containsKey("confirmDismissStopButton")) ?
                watchToEarn.get("confirmDismissStopButton") : null;
        if (stopButton == null) {
            stopButton = context.getString(R.string.default_w2e_confirm_dismiss_stop_button);
        }

        String resumeButton = (watchToEarn != null && watchToEarn.containsKey("confirmDismissResumeButton")) ?
                watchToEarn.get("confirmDismissResumeButton") : null;
        if (resumeButton == null) {
            resumeButton = context.getString(R.string.default_w2e_confirm_dismiss_resume_button);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageStr);
        builder.setPositiveButton(stopButton, stopListener);
        builder.setNegativeButton(resumeButton, resumeListener);
        return builder.create();
    }

    /**
     * Null until assigned from outside this class; the container methods above guard against that.
     */
    AdContainer mContainer;
    AdModel mAd;
    final AdReportService mReportService;
    final AdConfiguration mConfiguration;
    CreativeAdapterDelegate mDelegate;
    /**
     * Chosen once in the constructor and never re-selected.
     */
    final AdContent mContent;
}
