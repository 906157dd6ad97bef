/* Stand-in for the Rentavik ad network SDK: the ad view. No ad server is reached, so a request ends,
 * later on the main looper, as a request with no ad (failedToDisplayAds).
 */
package com.rentavik.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class RentavikView extends FrameLayout {

    private IRentavikAdListener mListener;
    private boolean mDestroyed;

    public RentavikView(final Context context) {
        super(context);
    }

    public void setPublisherId(final String publisherId) {
    }

    public void setZoneId(final String zoneId) {
    }

    public void setRentavikViewId(final String viewId) {
    }

    public void setPubTargetingParams(final String params) {
    }

    public void setDefaultSessionLife(final int seconds) {
    }

    public void setRentavikAdListener(final IRentavikAdListener listener) {
        mListener = listener;
    }

    public void sendRequestForAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.startRequestToServer();
                    mListener.finishRequestToServer();
                    mListener.failedToDisplayAds();
                }
            }
        });
    }

    public void onShowActivity() {
    }

    public void onHideActivity() {
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
