/*
 * Shows an HTML end card in a fullscreen overlay once a video ends, and reports when it is
 * dismissed. The constructor takes the creative from the component state's response data, rejects
 * null or empty content, and wraps bare fragments in a minimal HTML page. videoEnd loads that page
 * into an MRAID view inside a fullscreen overlay and registers this manager as the overlay's
 * listener. onShowOverlay then finishes any fullscreen activity still open and registers a
 * broadcast receiver. onCloseOverlay unregisters that receiver and tells the adaptor listener the
 * fullscreen was dismissed.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rentavik.lib.component.ComponentState;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ScriptInterstitialOverlay;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidFullscreenOverlay;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.LoggerExt;

public class EndCardManager implements OverlayContainer.IOverlayListener, IEndCardListener {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = EndCardManager.class.getSimpleName();
    /**
     * The single "?" marks where the creative goes. The page disables zoom, drops margins, keeps a
     * transparent background and centers the content.
     */
    private static final String HTML_WRAPPER = "<html><" + "head><" +
        "meta name='viewport' content='user-scalable=no initial-scale=1.0' " +
        "/" + ">" +
        "<" + "title>" + "Advertisement" + "<" + "/title>" + "<" + "/head>" +
        "<body style=\"margin:0; padding:0; overflow:hidden; background-color:transparent;\">" +
        "<div align=\"center\">?<" + "/div>" + "<" + "/body>" + "<" + "/html>";

    protected final IRentavikAdaptorListener mAdaptorListener;
    protected String mScriptContent;
    private final ResponseBean.ResponseData mResponseData;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Stays null until showEndCard runs, which is why the receiver checks it before releasing.
     */
    ScriptInterstitialOverlay<?> mFullscreenView;
    private final Context mContext;
    private final ComponentState mCurrentState;

    /**
     * Create new instance which could handle all user interaction with
     * MRAID overlay
     *
     * @param context - {@link Context} which to be used for overlay showing
     * @param currentState - current state of component
     * @param listener - listener to send events
     */
    @SuppressWarnings("boxing")
    public EndCardManager(final Context context,
        final ComponentState currentState, final IRentavikAdaptorListener listener) {
        super();
        mContext = context;
        mCurrentState = currentState;
        mAdaptorListener = listener;
        mResponseData = mCurrentState.getResponseData();
        final String scriptData = mResponseData.getData();
        // A missing or empty creative ends construction with an exception, so every instance holds
        // content to show.
        if ((null == scriptData) || (0 == scriptData.length())) {
            LOG.logWarning(TAG, "Invalid script data: null");
            throw new IllegalArgumentException("Script data can not be null or empty");
        }
        mScriptContent = wrapHtmlIfNeed(scriptData);
    }

    /**
     * Check content data for searching html tag and wrap content in html tags if no such
     *
     * @param data - data to check
     * @return wrapped data
     */
    private static String wrapHtmlIfNeed(final String data) {
        // Only lowercase or all-uppercase "<html" counts as a full document; content with "<Html",
        // for example, gets wrapped.
        if (!(data.contains("<html") || data.contains("<HTML"))) {
            // The replacement is done on the template, so a "?" inside the creative is left alone.
            // Example: "<img src='a.png'/>" ends up inside the centered div.
            return HTML_WRAPPER.replace("?", data);
        }

        return data;
    };

    /* (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer.IOverlayListener#onShowOverlay()
     */
    @Override
    public void onShowOverlay() {
        // Closes any RentavikFullscreenActivity that is still open before the end card overlay
        // takes over.
        if (RentavikFullscreenActivity.sActiveActivity != null) {
            final Activity activity = RentavikFullscreenActivity.sActiveActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }

        // The receiver listens for both actions, but onReceive acts only on USER_PRESENT, sent
        // when the device is unlocked.
        final IntentFilter filter = new IntentFilter("android.intent.action.USER_PRESENT");
        filter.addAction("android.intent.action.SCREEN_OFF");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                    if (null != mFullscreenView) {
                        mFullscreenView.release();
                    }
                }
            }
        };

        // Registered on the application context, so onCloseOverlay must unregister it on that same
        // context.
        mContext.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer.IOverlayListener#onCloseOverlay()
     */
    @Override
    public void onCloseOverlay() {
        // Unregistering a receiver that is not registered throws, so the field is cleared and
        // checked to allow repeated close calls. The listener is still notified each time.
        if (null != mBroadcastReceiver) {
            mContext.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        mAdaptorListener.dismissedFullscreen(RentavikVideoAdaptor.FULLSCREEN_INFO);
    }

    /*
     * (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.rentavik.video.IEndCardListener#videoEnd()
     */
    @Override
    public void videoEnd() {
        showEndCard();
    }

    /**
     * Show INLINE creative on fullscreen
     */
    private void showEndCard() {
        final MraidView endCardView = new MraidView(mContext);
        // With no base URL or MIME type given, the content is loaded as UTF-8 HTML.
        endCardView.loadDataWithBaseURL(null, mScriptContent, null, "utf-8", null);
        mFullscreenView = new MraidFullscreenOverlay(endCardView);
        final Integer skipButtonActivationTime = mResponseData.getSkipButtonActivationTime();
        if (skipButtonActivationTime != null) {
            // The response gives seconds while the overlay takes milliseconds, so 5 becomes 5000.
            mFullscreenView.setCloseButtonActivationTimeout(skipButtonActivationTime * 1000);
        }
        // The listener is set before showOverlayed so the show callback reaches onShowOverlay
        // here.
        mFullscreenView.setOverlayListener(this);
        mFullscreenView.showOverlayed();
    }
}
