/*
 * Shows the no-network screen: it sets the content view from getLayoutId, then ensureRootFragment
 * places the RWFNoNetworkFragment that createRootFragment supplies.
 */
package com.meldelix.rwf.ui.gamelist;

import android.os.Bundle;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;

/**
 *
 * No network activity.
 *
 */
public class RWFNoNetworkActivity extends BaseGameActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment()
    {
        return new RWFNoNetworkFragment();
    }
}
