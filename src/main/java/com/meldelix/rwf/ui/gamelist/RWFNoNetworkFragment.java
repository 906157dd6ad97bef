/*
 * Inflates the no-network layout and wires its try-again button to a NoNetworkRetryListener built
 * with this fragment.
 */
package com.meldelix.rwf.ui.gamelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.NoNetworkRetryListener;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.widget.Button;

/**
 *
 * No network fragment.
 *
 */
public class RWFNoNetworkFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.no_network_fragment, container, false);
        Button tryAgain = (Button) v.findViewById(R.id.no_network_try_again_button);
        tryAgain.setOnClickListener(new NoNetworkRetryListener(this));
        return v;
    }
}
