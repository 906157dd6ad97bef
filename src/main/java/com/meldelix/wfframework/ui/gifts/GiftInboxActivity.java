/*
 * Hosts the gift inbox: it sets its layout, gets the root fragment from FragmentFactory's gift
 * inbox factory method, titles the action bar from a string resource and answers true to
 * shouldUseFacebook.
 */
package com.meldelix.wfframework.ui.gifts;

import android.os.Bundle;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.rwf.googleplay.R;

/**
 * Hosts the gift inbox, opened from the game list or a Facebook request link.
 */
public class GiftInboxActivity extends BaseGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView, so the layout is in place when the root fragment is ensured.
        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createGiftInboxFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.gift_inbox_title);
    }

    @Override
    protected boolean shouldUseFacebook() {
        return true;
    }
}
