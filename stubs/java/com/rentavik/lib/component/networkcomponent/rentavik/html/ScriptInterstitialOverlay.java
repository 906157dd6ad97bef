/* Stand-in for the Rentavik ad network SDK: an overlay over the screen for a script ad view. It draws
 * nothing; showing and releasing it report to its listener.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.view.View;

import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;

public class ScriptInterstitialOverlay<T extends View> {

    protected final T mView;
    private OverlayContainer.IOverlayListener mListener;
    private boolean mShown;

    public ScriptInterstitialOverlay(final T view) {
        mView = view;
    }

    /** The overlay draws no close button, so there is nothing to delay. */
    public void setCloseButtonActivationTimeout(final int millis) {
    }

    public void setOverlayListener(final OverlayContainer.IOverlayListener listener) {
        mListener = listener;
    }

    public void showOverlayed() {
        if (!mShown) {
            mShown = true;
            if (mListener != null) {
                mListener.onShowOverlay();
            }
        }
    }

    public void release() {
        if (mShown) {
            mShown = false;
            if (mListener != null) {
                mListener.onCloseOverlay();
            }
        }
    }
}
