/*
 * Activity that shows a placeholder root fragment and hands off to the game screen. When a
 * fragment attaches, the activity finishes; when one detaches, it starts the game intent from
 * ActivityRegistry. The _launchPending flag allows only one launch between two resumes.
 */
package com.meldelix.wfframework.ui.game;

import android.os.Bundle;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.BaseGameFragment;
import com.meldelix.gamelist.GameFragmentHost;
import com.meldelix.gamelist.FragmentFactory;

public class GameActivity extends BaseGameActivity implements GameFragmentHost
{
    /**
     * Set when the game intent is started and cleared in onResume.
     */
    private boolean _launchPending;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clearing the flag here lets a later detach launch the game screen again.
        _launchPending = false;
    }

    @Override
    protected BaseGameFragment createRootFragment()
    {
        return FragmentFactory.getInstance().createPlaceholderFragment();
    }

    @Override
    public void onFragmentAttached(BaseGameFragment fragment)
    {
        // Any attached fragment ends this activity at once.
        finish();
    }

    @Override
    public void onFragmentDetached(BaseGameFragment fragment)
    {
        // Guards against starting the game screen twice before the next resume
        if (!_launchPending)
        {
            _launchPending = true;
            startActivity(ActivityRegistry.getInstance().createGameIntent(this));
        }
    }
}
