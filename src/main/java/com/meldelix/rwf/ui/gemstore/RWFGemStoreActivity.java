/*
 * Hosts the gem store screen. The base activity supplies the list fragment as root and a custom
 * action bar, whose gem counter this class keeps current. The counter is refreshed on each resume
 * and on each CoinChangedEvent. Coin events are only received between onResume and onPause, and
 * menu music plays over that same span.
 */
package com.meldelix.rwf.ui.gemstore;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.gamelist.RWFAudioManager;
import com.meldelix.gamelist.CoinChangedEvent;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.EventBus;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.ui.widget.RollUpTextView;

import java.text.NumberFormat;

/**
 * Shows in-game store with items for sale
 */
public class RWFGemStoreActivity extends BaseGameActivity {

    private RollUpTextView gemCountView;

    @Override
    protected BaseFragment createRootFragment() {
        return new RWFGemStoreListFragment();
    }

    @Override
    protected int getActionBarLayoutId() {
        return R.layout.action_bar_gem_store;
    }

    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();
        View customView = getActionBarHelper().getCustomView();
        // updateGemCount needs this view, so the action bar must be set up before the first
        // onResume.
        gemCountView = (RollUpTextView) customView.findViewById(R.id.action_bar_gem_count);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.GemStoreScreenNavBarTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Stretches the window to fill the screen in both directions.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ensureRootFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateGemCount();
        EventBus.getDefault().subscribe(this, CoinChangedEvent.class);
        RWFAudioManager.getInstance().playMenuMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unsubscribe(this, CoinChangedEvent.class);
        RWFAudioManager.getInstance().stopMenuMusic();
    }

    private void updateGemCount() {
        // Formats the coin total with the default locale's grouping, e.g. 12345 shows as "12,345"
        // in an English locale.
        gemCountView.setText(NumberFormat.getInstance().format(ServiceLocator.getPlayerProgress().getCoins()));
    }

    /**
     * Called by EventBus on the main thread for each coin change while subscribed; the event
     * itself is ignored and the total is reread.
     */
    public void onEventMainThread(CoinChangedEvent event) {
        updateGemCount();
    }
}
