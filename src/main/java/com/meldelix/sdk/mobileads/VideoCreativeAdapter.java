/*
 * Plays an ad's video payload and turns the player's callbacks into the ad lifecycle. loadAd
 * builds a VideoPlayer that starts preparing at once, and its first load or failure callback
 * reaches the delegate only once, guarded by mLoaded. showAd hands the player to the container and
 * starts it; until the video completes, visibility changes pause and restart it. Completion sets
 * mCompleted, which ends the close confirmation and the visibility handling, credits incentivized
 * ads and builds a congratulation view that the container overlays once it loads. destroyAd
 * releases the dialog, player, overlay and container, then drops the activity.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.URLUtil;

import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdModel;

/**
 * Video creative: plays the payload's video in a VideoPlayer, reports its quartiles and stop,
 * and credits an incentivized ad when the video has played to its end; a congratulation view
 * then shows over it. Closing an incentivized video before its end asks the user first.
 */
class VideoCreativeAdapter extends BaseCreativeAdapter implements VideoPlayerDelegate, IncentivizedCongratsView.CongratsViewDelegate {

    private Activity mActivity;
    private VideoPlayer mVideoPlayer;
    private IncentivizedCongratsView mCongratsView;
    private AlertDialog mConfirmDialog;
    /**
     * True after the first load outcome, so a later failure is treated as the video breaking while
     * shown, not as a load failure.
     */
    private boolean mLoaded;
    /**
     * Set when the video reaches its end; from then on visibility changes leave the player alone
     * and closing needs no confirmation.
     */
    private boolean mCompleted;
    /**
     * Wall-clock milliseconds when showAd started playback; secondsShown measures from it.
     */
    private long mShowTime;

    VideoCreativeAdapter(AdModel ad, CreativeAdapterDelegate delegate, AdReportService reportService,
            AdConfiguration configuration) {
        super(ad, delegate, reportService, configuration);
    }

    @Override
    public AdValidation validateAd() {
        AdValidation validation = super.validateAd();
        // Checked only when the base validation passes, so an earlier failure cause is kept.
        if (validation.isValid() && !URLUtil.isValidUrl(mContent.getPayload())) {
            validation.failureCause = AdEvent.FailureCause.InvalidAd;
            validation.errorMessage = "video payload is not a valid URL";
        }
        return validation;
    }

    @Override
    public void loadAd(Activity activity) {
        mActivity = activity;
        // The player starts preparing the video at once; onVideoDidLoad follows.
        mVideoPlayer = new VideoPlayer(activity, this, Uri.parse(mContent.getPayload()),
                mContent.getVideoProgressType(), mAd.isClickThroughEnabled(),
                activity.getString(R.string.default_click_through_message));
    }

    @Override
    public boolean showAd(AdContainer container, long timeoutSeconds) {
        // Kept because requestClose, completion and the congratulation callbacks all work through
        // this container.
        mContainer = container;
        mContainer.showAd(mVideoPlayer);
        mShowTime = System.currentTimeMillis();
        mVideoPlayer.start();
        return true;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();

        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
        if (mVideoPlayer != null) {
            // reports the stop when the video has not ended
            mVideoPlayer.stop();
            mVideoPlayer = null;
        }
        if (mCongratsView != null) {
            mCongratsView.destroy();
            mCongratsView = null;
        }
        // Closed after the player has stopped and the overlay is destroyed.
        if (mContainer != null) {
            mContainer.closeAd();
            mContainer = null;
        }
        mActivity = null;
    }

    @Override
    public boolean isSafeToReuse() {
        return false;
    }

    @Override
    public void onReusedAd(AdModel ad) {
        /* Not reused, see isSafeToReuse */
    }

    @Override
    public void onAdVisible() {
        // Once completed, the player is not restarted.
        if (mVideoPlayer != null && !mCompleted) {
            mVideoPlayer.start();
        }
    }

    @Override
    public void onAdHidden() {
        if (mVideoPlayer != null && !mCompleted) {
            mVideoPlayer.pause();
        }
    }

    @Override
    public void requestClose() {
        // Leaving an incentivized video before its end forfeits the reward: the user confirms.
        if (mAd.isIncentivized() && !mCompleted && mContainer != null && mVideoPlayer != null) {
            mVideoPlayer.pause();
            // The first listener reports the cancel as confirmed and closes through the base
            // requestClose; the second reports it as declined and restarts the player only if the
            // ad was not destroyed meanwhile.
            mConfirmDialog = getConfirmDismissDialog(mAd, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConfirmDialog = null;
                    mReportService.reportActivityCancelDialog(mAd, secondsShown(), true);
                    VideoCreativeAdapter.super.requestClose();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConfirmDialog = null;
                    mReportService.reportActivityCancelDialog(mAd, secondsShown(), false);
                    if (mVideoPlayer != null) {
                        mVideoPlayer.start();
                    }
                }
            });
            mConfirmDialog.show();
        } else {
            super.requestClose();
        }
    }

    private long secondsShown() {
        // Integer division truncates: shown at 10000 ms and asked at 17500 ms gives 7500 / 1000 =
        // 7 seconds.
        return (System.currentTimeMillis() - mShowTime) / 1000;
    }

    // VideoPlayerDelegate

    @Override
    public void onVideoDidLoad(VideoPlayer player) {
        // Only the first outcome counts, so the delegate hears exactly one of loaded or failed.
        if (!mLoaded) {
            mLoaded = true;
            if (mDelegate != null) {
                mDelegate.onLoadedAd(this);
            }
        }
    }

    @Override
    public void onVideoFailedToLoad(VideoPlayer player) {
        if (!mLoaded) {
            mLoaded = true;
            if (mDelegate != null) {
                mDelegate.onFailedToLoadAd(this);
            }
        } else {
            // the video broke while shown: the ad ends
            super.requestClose();
        }
    }

    @Override
    public void onVideoDidComplete(VideoPlayer player) {
        mCompleted = true;
        // The reward is credited only for incentivized ads; the congratulation view is built only
        // while the activity is still held, which destroyAd ends.
        if (mAd.isIncentivized()) {
            if (mDelegate != null) {
                mDelegate.onIncentivizedAdCredit();
            }
            if (mActivity != null) {
                mCongratsView = new IncentivizedCongratsView(mActivity, this);
                mCongratsView.loadData(mAd.getWatchToEarnLocalizationMap());
            }
        }
        // Every ad gets its close button at the end, incentivized or not.
        if (mContainer != null) {
            mContainer.showCloseButton();
        }
    }

    @Override
    public void onRedirectRequested(VideoPlayer player) {
        String url = mAd.getRedirectURL();
        // The click is reported only when both a redirect URL and a delegate exist.
        if (url != null && mDelegate != null) {
            mReportService.reportClick(mAd, url);
            mDelegate.openURL(url);
        }
    }

    @Override
    public void videoReportQuartile(int quartile) {
        mReportService.reportQuartile(mAd, quartile);
    }

    @Override
    public void videoReportStop(int timePlayedMs, int remainingMs) {
        mReportService.reportStop(mAd, timePlayedMs, remainingMs);
    }

    // IncentivizedCongratsView.CongratsViewDelegate

    @Override
    public void loadedCongratsView() {
        // The view may finish loading after destroyAd cleared the container or the view, so both
        // are checked.
        if (mContainer != null && mCongratsView != null) {
            mContainer.showAdOverlayCentred(mCongratsView);
        }
    }

    @Override
    public void failedToLoadCongratsView() {
        // Same guard as above: nothing to hide once the ad is destroyed.
        if (mContainer != null && mCongratsView != null) {
            mContainer.hideOverlay(mCongratsView);
        }
    }
}
