/*
 * Activity that shows a single web fragment in its own layout and finishes when that fragment
 * reports it is done. Because setupCustomActionBar is overridden, the setContentView call in
 * onCreate only refreshes the action bar instead of installing the custom view.
 */
package com.meldelix.gamelist;

import android.os.Bundle;
import com.meldelix.rwf.ResourceIds;

public abstract class BaseWebActivity extends BaseGameActivity implements WebFragmentHost {

    @Override
    public void setupCustomActionBar() {
        refreshActionBar();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected int getContainerId() {
        return ResourceIds.web_fragment_root;
    }

    @Override
    protected int getLayoutId() {
        return Layout.web_activity;
    }

    @Override
    public void onWebFragmentDone(final BaseWebFragment fragment) {
        finish();
    }
}
