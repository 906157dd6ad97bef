package com.meldelix.wfframework.ui.common;

import android.content.Intent;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseWebActivity;
import com.meldelix.gamelist.BaseWebFragment;

/**
 * Shows any web page: the intent's "url" extra, under the title in its "title" extra.
 */
public class GenericWebViewActivity extends BaseWebActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected BaseFragment createRootFragment() {
        return new GenericWebFragment();
    }

    @Override
    public String getActionBarTitle() {
        final Intent intent = getIntent();
        final String title = intent != null ? intent.getStringExtra(EXTRA_TITLE) : null;
        return title != null ? title : "";
    }

    /**
     * Loads the url its activity was started with.
     */
    public static class GenericWebFragment extends BaseWebFragment {

        @Override
        public String getUrl() {
            final Intent intent = getActivity() != null ? getActivity().getIntent() : null;
            return intent != null ? intent.getStringExtra(EXTRA_URL) : null;
        }
    }
}
