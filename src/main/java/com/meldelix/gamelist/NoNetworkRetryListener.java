/*
 * Retry button of the no-network screen: if the fragment is still attached and DeviceInfo reports
 * a network, it finishes the hosting activity; otherwise the click does nothing and the screen
 * stays.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gamelist.RWFNoNetworkFragment;

public class NoNetworkRetryListener implements View.OnClickListener {
    final RWFNoNetworkFragment fragment;

    public NoNetworkRetryListener(RWFNoNetworkFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.getActivity() != null && DeviceInfo.isNetworkAvailable(this.fragment.getActivity())) {
            this.fragment.getActivity().finish();
        }
    }
}
