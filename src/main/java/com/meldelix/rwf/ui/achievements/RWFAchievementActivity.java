package com.meldelix.rwf.ui.achievements;

import android.os.Bundle;

import com.meldelix.gamelist.AchievementGemsUpdater;
import com.meldelix.gamelist.AchievementSkipListener;
import com.meldelix.gamelist.AchievementStoreClickListener;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.CoinChangedEvent;
import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.RWFAudioManager;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.widget.RollUpTextView;

/**
 * The achievements screen: the achievement being run for, with its skip button, and the ones
 * completed, under an action bar with the player's gems and a store button.
 */
public class RWFAchievementActivity extends BaseGameActivity
    implements AchievementSkipListener
{
    /**
     * The action-bar gem counter; null until setupCustomActionBar has run.
     */
    public static RollUpTextView getGemCountView(RWFAchievementActivity activity)
    {
        return activity.gemCountView;
    }

    private RollUpTextView gemCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    public String getActionBarTitle()
    {
        return getResources().getString(R.string.AchievementsScreenNavBarTitle);
    }

    @Override
    protected int getActionBarLayoutId()
    {
        return R.layout.action_bar_boost_screen;
    }

    @Override
    protected void setupCustomActionBar()
    {
        super.setupCustomActionBar();
        customActionBarView.findViewById(R.id.action_bar_store_button).setOnClickListener(new AchievementStoreClickListener(this));
        gemCountView = (RollUpTextView) customActionBarView.findViewById(R.id.action_bar_gem_count);
    }

    @Override
    protected BaseFragment createRootFragment()
    {
        return new RWFAchievementFragment();
    }

    /**
     * Delivered between onResume and onPause, while registered.
     */
    public void onEventMainThread(CoinChangedEvent event)
    {
        gemCountView.rollTo((int) ServiceLocator.getPlayerProgress().getSpendableCoins());
    }

    /**
     * After a skip, whether it went through or not, the gem counter shows the balance again.
     */
    @Override
    public void refreshAchievements()
    {
        runOnUiThread(new AchievementGemsUpdater(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Coin events missed while paused are not replayed, so the counter is refreshed after
        // registering.
        EventBus.getInstance().register(this);
        refreshAchievements();
        RWFAudioManager.getInstance().playMenuMusic();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventBus.getInstance().unregister(this);
        RWFAudioManager.getInstance().stopMenuMusic();
    }
}
