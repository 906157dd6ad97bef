/*
 * Hosts the lapsed user fragment and turns its two outcomes into the activity result. Dismissal
 * finishes with RESULT_CANCELED and no data. A choice finishes with RESULT_OK and the chosen ids
 * as a long array under SELECTED_USER_IDS.
 */
package com.meldelix.wfframework.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.UserLapsedListener;

/**
 * Offers a returning player friends to start games with. The picked user ids go back to the
 * caller in the SELECTED_USER_IDS extra.
 */
public class UserLapsedActivity extends BaseGameActivity implements UserLapsedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createUserLapsedFragment();
    }

    @Override
    public void onUserLapsedDismissed(UserLapsedFragment fragment) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onUserLapsedResult(UserLapsedFragment fragment, long[] userIds) {
        final Intent data = new Intent();
        // The array is put in as given; an empty array is passed the same way and still gives
        // RESULT_OK.
        data.putExtra("SELECTED_USER_IDS", userIds);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
