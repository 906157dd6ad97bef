/*
 * Hosts a three-page ViewPager bound to a tab strip in a custom action bar, with page 1, My Games,
 * as home. Back presses, finished loads and GameListInvalidateEvent all return the pager to page
 * 1. The activity handles callbacks from its fragments, mostly by starting other activities. The
 * finishRequested flag stops a second navigation once achievements or the avatar page has been
 * opened. It registers for GameListInvalidateEvent in onCreate and unregisters in onDestroy, and
 * menu music follows onResume and onPause.
 */
package com.meldelix.rwf.ui.gamelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.ActivityType;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.ExtendedCallback;
import com.meldelix.gamelist.GameCreateFragmentHandler;
import com.meldelix.gamelist.GameListActivityListener;
import com.meldelix.gamelist.GameListFragmentBinder;
import com.meldelix.gamelist.GameListInvalidateEvent;
import com.meldelix.gamelist.GameListPagerAdapter;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.ProfileFragmentListener;
import com.meldelix.gamelist.RWFAudioManager;
import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.achievements.RWFAchievementActivity;
import com.meldelix.rwf.ui.profile.RWFProfileFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;
import com.meldelix.wfframework.ui.gamelist.GameListActivity;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 *
 * The activity with navigation tabs at top
 *
 */
public class RWFGameListActivity extends GameListActivity
    implements GameCreateFragmentHandler, GameListFragmentBinder, ProfileFragmentListener
{
    /**
     * Page indices used throughout: 0 is the profile page, 1 is My Games and 2 is the page
     * openGameCreate opens.
     */
    private ViewPager viewPager;
    /**
     * Fragments are read back through getCachedFragment, which may return null for a page not yet
     * created; callers check for that.
     */
    private GameListPagerAdapter pagerAdapter;

    @Override
    protected void setupCustomActionBar()
    {
        // Inflated with a null root because the action bar, not a parent view, holds the custom
        // view.
        View customNav = getLayoutInflater().inflate(R.layout.game_list_action_bar, null);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navigation_bar_background));
        getSupportActionBar().setCustomView(customNav);
        getSupportActionBar().setDisplayOptions(16);

        // Bind the tabs to the ViewPager
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) customNav.findViewById(R.id.tabs);
        tabs.setSecondShouldExpand(true);
        tabs.setDividerColorResource(R.color.tab_divider);
        tabs.setTabBackground(getResources().getColor(R.color.transparent));
        tabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        tabs.setIndicatorBottomMargin(0);
        tabs.setDividerPadding(0);
        // Padding and indicator height are given in dp and converted to pixels for this screen.
        tabs.setTabPaddingLeftRight(ViewAnimUtils.dpToPx(this, 10));
        tabs.setIndicatorHeight(ViewAnimUtils.dpToPx(this, 3));

        // Setup the view pager
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new GameListPagerAdapter(this, getSupportFragmentManager());
        // Without a pager in the layout the tabs stay unbound, and every page switch below is
        // skipped through its own null check.
        if (viewPager != null)
        {
            // A limit of 3 pages on each side keeps all three pages alive, so no page fragment is
            // destroyed while swiping.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);
            tabs.setViewPager(viewPager);

            // 4dp converted to pixels; on a screen with density 2.0 this gives 8px.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);

            // Opens on My Games rather than the first page.
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Returns to My Games unless a navigation away is already under way. Called after loading
     * finishes and on GameListInvalidateEvent.
     */
    public void startCleanupTask()
    {
        if (!finishRequested)
        {
            if (null != viewPager && viewPager.getCurrentItem() != 1)
            {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Switches to page 2; does nothing once finishRequested is set or when there is no pager.
     */
    @Override
    public void openGameCreate(GameListFragment f)
    {
        if (!finishRequested)
        {
            if (null != viewPager)
            {
                viewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * Left empty because this activity's fragments come from the pager adapter.
     */
    @Override
    protected void ensureRootFragment()
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.rwf_game_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupCustomActionBar();
        // Events go to onEventMainThread(GameListInvalidateEvent), and the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this, GameListInvalidateEvent.class);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this, GameListInvalidateEvent.class);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Music starts on each resume but is stopped straight away while the analytics manager's
        // state is not ready.
        RWFAudioManager.getInstance().playMenuMusic();

        if (!ServiceLocator.getAnalyticsManager().getState().isReady())
        {
            RWFAudioManager.getInstance().stopMenuMusic();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        RWFAudioManager.getInstance().stopMenuMusic();
    }

    /**
     * Moves to the My Games tab if another tab is showing.
     * Otherwise lets the game list fragment handle back first, then prompts the user to exit the app.
     */
    @Override
    public void onBackPressed()
    {
        // If we are not on My Games, move to it.
        if (null != viewPager && viewPager.getCurrentItem() != 1)
        {
            viewPager.setCurrentItem(1);
        }
        else
        {
            // When shouldSkipBackPrompt is true the fragment is not asked and the exit prompt
            // shows at once.
            if (!shouldSkipBackPrompt())
            {
                // The cast assumes page 1 holds an RWFGameListFragment; it is null if that page
                // has not been created.
                RWFGameListFragment gameListFragment = (RWFGameListFragment) pagerAdapter.getCachedFragment(1);
                if (null != gameListFragment && gameListFragment.shouldInterceptBack())
                {
                    return;
                }
            }

            AlertDialogBuilder alertBuilder = new AlertDialogBuilder(getBaseContext(), 8675309);
            alertBuilder.setMessage(getString(R.string.game_list_quit_game_confirmation_message));
            alertBuilder.setNegativeButton(getString(R.string.general_no));
            alertBuilder.setPositiveButton(getString(R.string.general_yes));
            WFNewAlertDialogFragment dialog = alertBuilder.build();
            dialog.show(getSupportFragmentManager(), "exit_app_prompt");
            // The listener receives this activity, and superOnBackPressed lets callers run the
            // base back behaviour without this prompt.
            dialog.setListener(new GameListActivityListener(this));
        }
    }

    /**
     * Runs the base onBackPressed directly, bypassing the tab switch and exit prompt above.
     */
    public void superOnBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void refreshProfile(BaseFragment profileFragment)
    {
        // Ignores its argument and updates the cached page-0 fragment, if there is one.
        if (null != pagerAdapter && null != pagerAdapter.getCachedFragment(0))
        {
            ((RWFProfileFragment) pagerAdapter.getCachedFragment(0)).updateProfile();
        }
    }

    @Override
    public void setUp(GameCreateFragment sender)
    {

        // Starts the contact list activity for a result.
        Intent contactListIntent = new Intent(this, ActivityRegistry.getInstance().getContactListActivity());
        startActivityForResult(contactListIntent, 1008);
    }

    @Override
    public void refresh(GameCreateFragment sender)
    {
        // Starts the Facebook contacts activity for a result.
        Intent facebookFriendsIntent = new Intent(this, ActivityRegistry.getInstance().getFacebookContactsActivity());
        startActivityForResult(facebookFriendsIntent, 1007);
    }

    public void openChat()
    {
        // Opens the game entry activity with no extras; bindGameListFragment opens the same
        // activity with showChat set to true.
        Intent intent = new Intent(this, ActivityRegistry.getInstance().getGameEntryActivity());
        startActivity(intent);
    }

    @Override
    public void openChatFromGameList(GameListFragment sender)
    {
        openChat();
    }

    @Override
    public void openChatFromCreate(GameCreateFragment sender)
    {
        openChat();
    }

    @Override
    public void bindGameListFragment(GameListFragment sender)
    {
        final Intent ftueIntent = new Intent(this, ActivityRegistry.getInstance().getGameEntryActivity());
        ftueIntent.putExtra("showChat", true);
        startActivity(ftueIntent);
    }

    @Override
    public void dismiss(GameCreateFragment gameCreateFragment)
    {
        Intent searchIntent = new Intent(this, ActivityRegistry.getInstance().getUserSearchActivity());
        // Starts the user search activity for a result.
        startActivityForResult(searchIntent, 1000);
    }

    @Override
    public void setGameList(GameCreateFragment sender, ExtendedCallback callback)
    {
        // Sends the network request with the caller's callback and the default config.
        Analytics.getNetwork().sendRequest(this, callback, AppContext.getDefaultConfig());
    }

    @Override
    public void openHelp(RWFProfileFragment sender)
    {
        // The sender is not used; the base method receives null.
        super.openHelp(null);
    }

    @Override
    public void openAccountSettings(RWFProfileFragment sender)
    {
        super.openAccountSettings(null);
    }

    @Override
    public void openOptions(RWFProfileFragment sender)
    {
        super.openOptions(null);
    }

    @Override
    public void openAchievements(RWFProfileFragment sender)
    {
        // The flag is set before the activity starts, so repeated taps start it only once. It also
        // blocks later page switches in startCleanupTask and openGameCreate.
        if (!finishRequested)
        {
            finishRequested = true;
            startActivity(new Intent(this, RWFAchievementActivity.class));
        }
    }

    @Override
    public void openLeaderboard(RWFProfileFragment sender)
    {
        super.openLeaderboard(null);
    }

    @Override
    public void openAvatarPage(BaseFragment gameListFragment)
    {
        if (!finishRequested)
        {
            finishRequested = true;
            Analytics.getTracker().trackEvent("flows", "avatar_page", "open", null, null, "games_list", "1", null, false);

            // Open avatar activity
            startActivity(new Intent(this, ActivityRegistry.getInstance().getActivity(ActivityType.Avatar)));
        }
    }

    /**
     * Left empty; resetting from the create fragment does nothing here.
     */
    @Override
    public void reset(GameCreateFragment sender)
    {
    }

    @Override
    public void setLoadingWithListener(GameCreateFragment gameCreateFragment, boolean b, GameRound round)
    {
        // Once the base class has handled loading, the pager goes back to My Games.
        super.setLoadingWithListener(gameCreateFragment, b, round);
        startCleanupTask();
    }

    /**
     * Called for GameListInvalidateEvent on the main thread, as registered in onCreate.
     */
    public void onEventMainThread(GameListInvalidateEvent event)
    {
        startCleanupTask();
    }
}
