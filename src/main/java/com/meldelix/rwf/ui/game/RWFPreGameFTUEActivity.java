/*
 * Hosts the pre-game first-run screen, using getLayoutId for its content and an
 * RWFPreGameFTUEFragment as its root fragment.
 */
package com.meldelix.rwf.ui.game;

import android.os.Bundle;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;

public class RWFPreGameFTUEActivity extends BaseGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment() {
        return new RWFPreGameFTUEFragment();
    }
}
