/*
 * Drives an activity's support action bar through the decor views the activity already holds. The
 * constructor looks those views up and fails without the required ones, then seeds the title and
 * the home-button state. Display-option setters edit the ActionBarView bitmask directly. Tab
 * placement switches between the container and the bar whenever the configuration changes.
 * requestHide, refresh and cancelHide each flip a request flag and then call updateVisibility.
 * That method shows or hides the top bar and the optional split bar only when the result differs
 * from barVisible.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarImplBase;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

class WindowActionBar extends ViewController {
    private Context context;
    private ActionBarView actionBarView;
    private ActionBarContextView contextView;
    private ActionBarOverlayLayout overlayLayout;
    private ActionBarContainer actionBarContainer;
    private ActionBarContainer splitActionBar;
    private ScrollingTabContainerView tabContainer;
    private ActionBarCallback delegate;
    private ViewGroup topActionBar;
    private boolean useEmbeddedTabs;
    private int embeddedTabMode;
    private boolean showRequested;
    private boolean modeActive;
    private boolean hideRequested;
    /**
     * Starts true and records the state last applied, so showBars and hideBars run only on a
     * change.
     */
    private boolean barVisible = true;
    private Context themedContext;
    private boolean displayHomeAsUp;
    private boolean suppressAnimations;
    private ArrayList<ActionBarImplBase.TabImpl> tabs = new ArrayList<ActionBarImplBase.TabImpl>();
    private int selectedTabPosition = -1;
    private ArrayList<ActionBar.OnMenuVisibilityListener> menuVisibilityListeners = new ArrayList<>();
    final Handler handler = new Handler();
    private int navigationTabIndex = 0;
    private ActionBarActivity activity;

    public WindowActionBar(ActionBarActivity activity, ActionBarCallback callback) {
        this.activity = activity;
        this.context = activity;
        this.delegate = callback;
        initFromActivity(this.activity);
    }

    private void initFromActivity(ActionBarActivity activity) {
        // The overlay layout is optional. When it is present it is told about this bar.
        overlayLayout = (ActionBarOverlayLayout) activity.findViewById(ViewIds.action_bar_overlay_layout);
        if (overlayLayout != null) {
            overlayLayout.setActionBar(this);
        }

        actionBarView = (ActionBarView)activity.findViewById(ViewIds.action_bar);
        contextView = (ActionBarContextView) activity.findViewById(ViewIds.action_context_bar);
        actionBarContainer = (ActionBarContainer) activity.findViewById(ViewIds.action_bar_container);
        // Without a separate top view, the container itself is what showBars and hideBars animate
        // and toggle.
        topActionBar = (android.view.ViewGroup) activity.findViewById(ViewIds.top_action_bar);
        if (topActionBar == null) {
            topActionBar = actionBarContainer;
        }
        // May be null; every use of splitActionBar checks for that.
        splitActionBar = (ActionBarContainer) activity.findViewById(ViewIds.split_action_bar);

        // These three views are required, because every later method uses them without null
        // checks.
        if (actionBarView == null || contextView == null || actionBarContainer == null) {
            throw new IllegalStateException(getClass().getSimpleName() +
                    " can only be used " + "with a compatible window decor layout");
        }

        actionBarView.setContextView(contextView);
        embeddedTabMode = actionBarView.e() ? 1 : 0;

        final int current = actionBarView.getDisplayOptions();
        // DISPLAY_HOME_AS_UP is bit 4. In the shown code displayHomeAsUp is only ever set to true,
        // never back to false.
        final boolean homeAsUp = (current & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        if (homeAsUp) {
            displayHomeAsUp = true;
        }

        ActionBarConfig abc = ActionBarConfig.create(context);
        // The home button is enabled when ActionBarConfig reports targetsBeforeIcs, or when
        // home-as-up is already set.
        onFocusChanged(abc.targetsBeforeIcs() || homeAsUp);
        setEmbeddedTabsEnabled(abc.shouldEmbedTabs());
        setTitle(activity.getTitle());
    }

    /**
     * Re-reads the embed decision for the new configuration, so the tabs can move between the
     * container and the bar.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        setEmbeddedTabsEnabled(ActionBarConfig.create(context).shouldEmbedTabs());
    }

    /**
     * The tab view is detached from one parent before it is attached to the other, because an
     * Android View can have only one parent. Tabs are visible only in tab navigation mode. The bar
     * may collapse only when the tabs are not embedded and tab mode is on.
     */
    private void setEmbeddedTabsEnabled(boolean enabled) {
        useEmbeddedTabs = enabled;
        // Switch tab layouts
        if (!useEmbeddedTabs) {
            actionBarView.setEmbeddedTabView(null);
            actionBarContainer.setTabContainer(tabContainer);
        } else {
            actionBarContainer.setTabContainer(null);
            actionBarView.setEmbeddedTabView(tabContainer);
        }

        final boolean isInTabMode = getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS;
        if (tabContainer != null) {
            if (isInTabMode) {
                tabContainer.setVisibility(View.VISIBLE);
            } else {
                tabContainer.setVisibility(View.GONE);
            }
        }
        actionBarView.setCollapsable(!useEmbeddedTabs && isInTabMode);
    }

    @Override
    public void setContentView(View view) {
        actionBarView.setCustomNavigationView(view);
    }

    public void setTitle(CharSequence title) {
        actionBarView.setTitle(title);
    }

    @Override
    public void setTitleId(int resId) {
        if ((resId & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            displayHomeAsUp = true;
        }

        actionBarView.setDisplayOptions(resId);
    }

    /**
     * Keeps the bits outside the mask and takes the bits inside it from options. For example,
     * current = SHOW_HOME|SHOW_TITLE = 2|8 = 10, with mask 4 and options 4, gives (10 & ~4) | 4 =
     * 14. displayHomeAsUp becomes true whenever the mask covers bit 4, even if that bit is being
     * cleared.
     */
    public void setDisplayOptionsMasked(int options, int mask) {
        final int current = actionBarView.getDisplayOptions();
        if ((mask & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            displayHomeAsUp = true;
        }

        actionBarView.setDisplayOptions((current & ~mask) | (options & mask));
    }

    @Override
    public void setVisible(boolean show) {
        // Toggles only the home-as-up bit; all other options are kept.
        setDisplayOptionsMasked(show ? ActionBar.DISPLAY_HOME_AS_UP : 0,
                ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Toggles only DISPLAY_SHOW_TITLE (8) and leaves the other bits as they are.
        setDisplayOptionsMasked(enable ? ActionBar.DISPLAY_SHOW_TITLE : 0, ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Override
    public void onFocusChanged(boolean changed) {
        actionBarView.setHomeButtonEnabled(changed);
    }

    @Override
    public void setBackground(Drawable background) {
        actionBarContainer.setPrimaryBackground(background);
    }

    @Override
    public View getContentView() {
        return actionBarView.getCustomNavigationView();
    }

    public int getNavigationMode() {
        return actionBarView.getNavigationMode();
    }

    @Override
    public int getLayoutId() {
        // Returns the current display-options bitmask, the same value that setTitleId writes.
        return actionBarView.getDisplayOptions();
    }

    @Override
    public Context getContext() {
        if (themedContext == null) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(AttrIds.actionBarWidgetTheme, outValue, true);
            int targetThemeRes = outValue.resourceId;
            if (targetThemeRes != 0) {
                themedContext = new ContextThemeWrapper(context, targetThemeRes);
            } else {
                themedContext = context;
            }
        }
        return themedContext;
    }


    /**
     * Acts only on a state change, so repeated calls do nothing until cancelHide clears the flag.
     */
    void requestHide() {
        if (!hideRequested) {
            hideRequested = true;
            updateVisibility(false);
        }
    }

    @Override
    public void refresh() {
        if (!showRequested) {
            showRequested = true;
            updateVisibility(false);
        }
    }

    void cancelHide() {
        if (hideRequested) {
            hideRequested = false;
            updateVisibility(false);
        }
    }

    /**
     * Returns true when hideRequested is set, or when neither showRequested nor modeActive is. For
     * example, after refresh() with no hide pending it returns false, and updateVisibility hides
     * the bars.
     */
    private static boolean shouldBeVisible(boolean showRequested, boolean modeActive,
                                           boolean hideRequested) {
        return hideRequested || (!showRequested && !modeActive);
    }

    /**
     * Every caller in this code passes false for fromSystem.
     */
    private void updateVisibility(boolean fromSystem) {
        if (shouldBeVisible(showRequested, modeActive, hideRequested)) {
            if (!barVisible) {
                barVisible = true;
                showBars(fromSystem);
            }
        } else {
            if (barVisible) {
                barVisible = false;
                hideBars(fromSystem);
            }
        }
    }

    /**
     * Turning the flag off stops any slide already running on the top bar and on the split bar.
     */
    public void setSuppressAnimations(boolean enabled) {
        suppressAnimations = enabled;
        if (!enabled) {
            topActionBar.clearAnimation();
            if (splitActionBar != null) {
                splitActionBar.clearAnimation();
            }
        }
    }

    /**
     * Any running animation is cleared first. If the top bar is already visible the method returns
     * at once, without touching the split bar. Animation runs when isSuppressAnimations() or
     * fromSystem is true: the top bar slides in from the top and the split bar from the bottom.
     */
    public void showBars(boolean fromSystem) {
        topActionBar.clearAnimation();

        if (topActionBar.getVisibility() == View.VISIBLE) {
            return;
        }

        boolean anim = isSuppressAnimations() || fromSystem;
        if (anim) {
            Animation topInAnim = AnimationUtils.loadAnimation(context,
                    AnimationIds.abc_slide_in_top);
            topActionBar.startAnimation(topInAnim);
        }
        topActionBar.setVisibility(android.view.View.VISIBLE);

        if (splitActionBar != null
                && splitActionBar.getVisibility() != View.VISIBLE) {
            if (anim) {
                Animation topInAnim = AnimationUtils.loadAnimation(context,
                        AnimationIds.abc_slide_in_bottom);
                splitActionBar.startAnimation(topInAnim);
            }
            splitActionBar.setVisibility(android.view.View.VISIBLE);
        }

    }

    /**
     * Mirror of showBars: it does nothing if the top bar is already GONE. Otherwise it slides the
     * top bar out upward and the split bar out downward under the same animation rule, then sets
     * both to GONE.
     */
    public void hideBars(boolean fromSystem) {
        topActionBar.clearAnimation();

        if (topActionBar.getVisibility() == View.GONE) {
            return;
        }

        boolean anim = isSuppressAnimations() || fromSystem;
        if (anim) {
            Animation topOutAnim =
                    AnimationUtils.loadAnimation(context, AnimationIds.abc_slide_out_top);
            topActionBar.startAnimation(topOutAnim);
        }
        topActionBar.setVisibility(View.GONE);

        if (splitActionBar != null
                && splitActionBar.getVisibility() != View.GONE) {
            if (anim) {
                Animation topOutAnim = AnimationUtils.loadAnimation(context,
                        AnimationIds.abc_slide_out_bottom);
                splitActionBar.startAnimation(topOutAnim);
            }
            splitActionBar.setVisibility(View.GONE);
        }
    }

    boolean isSuppressAnimations() {
        return suppressAnimations;
    }
}
