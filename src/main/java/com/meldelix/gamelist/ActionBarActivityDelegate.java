/*
 * Bridges an ActionBarActivity to an action bar built from a decor layout. Content calls, the
 * title, the options panel and back presses arrive here and are routed either into the decor's
 * content frame or back to the activity. ensureDecor runs lazily before content is set or the
 * support bar is created, and only once: it installs the layout, configures split bars and applies
 * a title stored while no bar view existed. The options menu lives in the menu field and is shown
 * through a list presenter attached to it. Menu rebuilds are coalesced by posting one shared
 * runnable to the decor view.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.support.v4.app.ActionBarDrawerToggle$Delegate;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class ActionBarActivityDelegate extends ActionBarDelegateBase implements MenuActionListener, MenuCallbackListener {
	private final Runnable invalidateRunnable;
	
	static final int[] ATTRS = {AttrRess.homeAsUpIndicator};

    /**
     * Title set while no ActionBarView existed; ensureDecor applies it and resets this to null.
     */
    private CharSequence pendingTitle;
    /**
     * Set only at the end of ensureDecor; it stops the decor from being installed twice and gates
     * configuration forwarding.
     */
    private boolean decorInitialized;
    ActionBarView actionBarView;
    private ListMenuPresenter listMenuPresenter;
    private ActionMenu menu;
    private boolean splitWhenNarrow;
    private boolean overlayMode;
    /**
     * True while an invalidate runnable is posted; package-visible, and invalidateMenu posts
     * nothing while it stays true.
     */
    boolean postedInvalidate;
    private SupportActionMode actionMode;
    
    ActionBarActivityDelegate(final ActionBarActivity activity) {
        super(activity);
        // One runnable instance, created here and reused by every invalidateMenu post.
        this.invalidateRunnable = new InvalidateMenuRunnable(this);
    }

    @Override
    public ActionBarBase createSupportActionBar() {
        // The decor goes in first so the action bar views exist before the WindowActionBar is
        // constructed.
        this.ensureDecor();
        return new WindowActionBar(this.activity, this.activity);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Before the decor is installed there is no bar view, so nothing is forwarded.
        if (this.hasActionBar && this.decorInitialized) {
            ((WindowActionBar)this.getSupportActionBar()).onConfigurationChanged(configuration);
        }
    }

    @Override
    public void disableActionBarAnimation() {
        // A null bar skips the toggle; the cast requires any non-null support bar to be a
        // WindowActionBar.
        final WindowActionBar windowActionBar = (WindowActionBar)this.getSupportActionBar();
        if (windowActionBar != null) {
            windowActionBar.setShowHideAnimationEnabled(false);
        }
    }

    @Override
    public void enableActionBarAnimation() {
        final WindowActionBar windowActionBar = (WindowActionBar)this.getSupportActionBar();
        if (windowActionBar != null) {
            windowActionBar.setShowHideAnimationEnabled(true);
        }
    }

    @Override
    public void setContentView(final View view) {
        this.ensureDecor();
        if (this.hasActionBar) {
            // ensureDecor has already moved the content id onto the decor's content frame, so this
            // lookup finds that frame; clearing it first makes this a replace rather than an
            // append.
            final ViewGroup viewGroup = (ViewGroup)this.activity.findViewById(16908290);
            viewGroup.removeAllViews();
            viewGroup.addView(view);
        }
        else {
            // Without an action bar the view goes to the activity's a method instead of a decor
            // frame.
            this.activity.a(view);
        }
        // Runs after either branch, so the activity's a_5 is called on every content change.
        this.activity.a_5();
    }

    @Override
    public void setContentView(final int layoutResId) {
        this.ensureDecor();
        if (this.hasActionBar) {
            final ViewGroup viewGroup = (ViewGroup)this.activity.findViewById(16908290);
            viewGroup.removeAllViews();
            // Inflating with the frame as root attaches the inflated layout to it.
            this.activity.getLayoutInflater().inflate(layoutResId, viewGroup);
        }
        else {
        	this.activity.a_(layoutResId);
        }
        this.activity.a_5();
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams viewGroup$LayoutParams) {
        this.ensureDecor();
        if (this.hasActionBar) {
            final ViewGroup viewGroup = (ViewGroup)this.activity.findViewById(16908290);
            viewGroup.removeAllViews();
            viewGroup.addView(view, viewGroup$LayoutParams);
        }
        else {
        	this.activity.a(view, viewGroup$LayoutParams);
        }
        this.activity.a_5();
    }

    @Override
    public void addContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        this.ensureDecor();
        // Unlike setContentView the frame is not cleared, so the view is added beside existing
        // content.
        if (this.hasActionBar) {
            ((ViewGroup)this.activity.findViewById(16908290)).addView(view, layoutParams);
        }
        else {
        	this.activity.a(view, layoutParams);
        }
        this.activity.a_5();
    }

    @Override
    public void onContentChanged() {
    }

    // Installs the action bar decor layout once and moves the content id onto its content frame.
    final void ensureDecor() {
        if (!this.hasActionBar || this.decorInitialized) {
            return;
        }
        // overlayActionBar is inherited and picks the overlay decor layout; either layout must
        // contain the action_bar view looked up next.
        if (overlayActionBar) {
        	this.activity.a_(Layout.abc_action_bar_decor_overlay);
        }
        else {
        	this.activity.a_(Layout.abc_action_bar_decor);
        }
        (this.actionBarView = (ActionBarView)this.activity.findViewById(ActionBarResIds.action_bar)).setWindowCallback(this.activity);
        if (this.overlayMode) {
            this.actionBarView.b();
        }
        if (this.splitWhenNarrow) {
            this.actionBarView.c();
        }
        // Example: uiOptions equal to splitActionBarWhenNarrow makes equals true, so splitting
        // follows the abc_split_action_bar_is_narrow boolean and both bars get
        // setSplitWhenNarrow(true); any other value reads index 2 of the ActionBarWindow
        // attributes, default false, with setSplitWhenNarrow(false).
        final boolean equals = "splitActionBarWhenNarrow".equals(this.getUiOptions());
        boolean splitActionBar;
        if (equals) {
            splitActionBar = this.activity.getResources().getBoolean(BoolRes.abc_split_action_bar_is_narrow);
        }
        else {
            final TypedArray obtainStyledAttributes = this.activity.obtainStyledAttributes(StyleableRes.ActionBarWindow);
            splitActionBar = obtainStyledAttributes.getBoolean(2, false);
            // A TypedArray must be recycled once read, returning it to the shared pool.
            obtainStyledAttributes.recycle();
        }
        final ActionBarContainer actionBarContainer = (ActionBarContainer)this.activity.findViewById(ActionBarResIds.split_action_bar);
        // Split setup runs only when the layout has a split container; the action bar and the
        // context bar are then both pointed at that same container.
        if (actionBarContainer != null) {
            this.actionBarView.setSplitView(actionBarContainer);
            this.actionBarView.setSplitActionBar(splitActionBar);
            this.actionBarView.setSplitWhenNarrow(equals);
            final ActionBarContextView actionBarContextView = (ActionBarContextView)this.activity.findViewById(ActionBarResIds.action_context_bar);
            actionBarContextView.setSplitView(actionBarContainer);
            actionBarContextView.setSplitActionBar(splitActionBar);
            actionBarContextView.setSplitWhenNarrow(equals);
        }
        // The old content view loses the content id before the decor frame takes it, so later
        // lookups by that id resolve to the decor frame instead of one of two matching views.
        this.activity.findViewById(16908290).setId(-1);
        this.activity.findViewById(ActionBarResIds.action_bar_activity_content).setId(16908290);
        if (this.pendingTitle != null) {
            this.actionBarView.setWindowTitle(this.pendingTitle);
            this.pendingTitle = null;
        }
        this.decorInitialized = true;
        this.invalidateMenu();
    }

    @Override
    public void setTitle(final CharSequence charSequence) {
        // Before the decor exists there is no bar view, so the title waits in pendingTitle; a
        // later call overwrites an earlier pending one.
        if (this.actionBarView != null) {
            this.actionBarView.setWindowTitle(charSequence);
            return;
        }
        this.pendingTitle = charSequence;
    }

    @Override
    public View onCreatePanelView(final int featureId) {
        // Only feature 0 gets a custom panel view; other features return null.
        if (featureId != 0) {
            return null;
        }
        boolean show = true;
        ActionMenu menu = this.menu;
        // While an action mode is active the existing menu is shown without being created or
        // prepared again.
        if (this.actionMode == null) {
            if (menu == null) {
                menu = this.createMenu();
                this.setMenu(menu);
                // Change dispatching stays stopped while the activity creates and prepares the
                // menu, and is restarted only after the panel view is built.
                menu.stopDispatchingChanges();
                // A false result here skips preparation and leads to the menu being dropped below.
                show = this.activity.a(0, menu);
            }
            if (show) {
            	menu.stopDispatchingChanges();
                show = this.activity.a(0, null, menu);
            }
        }
        if (show) {
            final View view = (View)this.getListMenuView(this.activity, this);
            menu.startDispatchingChanges();
            return view;
        }
        // Refused panel: the menu is detached from the presenter and bar view, so the next call
        // builds a fresh one.
        this.setMenu(null);
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(final int featureId, final Menu menu) {
        // Feature 0 is answered false without reaching the activity, since its panel comes from
        // onCreatePanelView; other features are forwarded.
        return featureId != 0 && this.activity.a(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(final int featureId, final View view, final Menu menu) {
        return featureId != 0 && this.activity.a(featureId, view, menu);
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, MenuItem item) {
        if (featureId == 0) {
            // Only feature 0 items are wrapped before reaching the activity.
            item = MenuItemWrappers.wrap(item);
        }
        return this.activity.a(featureId, item);
    }

    @Override
    public boolean onMenuItemClicked(final ActionMenu menu, final MenuItem menuItem) {
        return this.activity.onMenuItemSelected(0, menuItem);
    }

    @Override
    public void onMenuChanged(final ActionMenu menu) {
        // Called with toggle true, so an open overflow menu is hidden rather than left showing.
        this.dismissPopups(menu, true);
    }

    @Override
    public void onMenuClosed(final ActionMenu menu, final boolean allMenusClosing) {
        this.activity.closeOptionsMenu();
    }

    @Override
    public boolean onSubMenuOpened(final ActionMenu menu) {
        return false;
    }

    @Override
    public void invalidateMenu() {
        // While postedInvalidate is true, repeat calls post nothing, so many invalidations
        // collapse into one run of invalidateRunnable until the flag is cleared.
        if (!this.postedInvalidate) {
            this.postedInvalidate = true;
            this.activity.getWindow().getDecorView().post(this.invalidateRunnable);
        }
    }

    final ActionMenu createMenu() {
        final ActionMenu menu = new ActionMenu(this.getThemedContext());
        // This delegate is registered as the menu's callback, so menu events come back to its
        // listener methods.
        menu.setCallback(this);
        return menu;
    }

    private void dismissPopups(final ActionMenu menu, final boolean toggle) {
        // Cases: with no bar view or no reserved overflow the menu is closed; if the overflow is
        // reserved but not showing, or toggle is false, the bar's a method runs only when the bar
        // is visible (0 is View.VISIBLE); with toggle true and the overflow showing, the overflow
        // is hidden.
        if (this.actionBarView == null || !((ActionBarViewBase)this.actionBarView).isOverflowReserved()) {
            menu.close();
            return;
        }
        if (!((ActionBarViewBase)this.actionBarView).isOverflowMenuShowing() || !toggle) {
            if (this.actionBarView.getVisibility() == 0) {
                this.actionBarView.a();
            }
            return;
        }
        ((ActionBarViewBase)this.actionBarView).hideOverflowMenu();
    }

    private MenuView getListMenuView(final Context context, final MenuCallbackListener callback) {
        if (this.menu == null) {
            return null;
        }
        // The presenter is built once, styled from Theme attribute index 4 with
        // Theme_AppCompat_CompactMenu as fallback, and added to the current menu; later calls only
        // refresh its view.
        if (this.listMenuPresenter == null) {
            final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(StyleableRes.Theme);
            final int resourceId = obtainStyledAttributes.getResourceId(4, StyleRes.Theme_AppCompat_CompactMenu);
            obtainStyledAttributes.recycle();
            (this.listMenuPresenter = new ListMenuPresenter(Layout.abc_list_menu_item_layout, resourceId)).setCallback(callback);
            this.menu.addMenuPresenter(this.listMenuPresenter);
        }
        else {
        	this.listMenuPresenter.updateMenuView(false);
        }
        // A new FrameLayout is passed on each call as parent for the presenter's menu view.
        return this.listMenuPresenter.getMenuView(new FrameLayout(context));
    }

    final void setMenu(final ActionMenu menu) {
        // Passing the current menu again, including null twice, changes nothing.
        if (menu == this.menu) {
            return;
        }
        // The presenter moves from the old menu to the new one, so it stays attached to the
        // current menu only.
        if (this.menu != null) {
            this.menu.removeMenuPresenter(this.listMenuPresenter);
        }
        this.menu = menu;
        if (menu != null && this.listMenuPresenter != null) {
            menu.addMenuPresenter(this.listMenuPresenter);
        }
        if (this.actionBarView != null) {
            this.actionBarView.setMenu(menu, this);
        }
    }

	@Override
	public boolean handleBackPressed() {
		// Order matters: an active action mode is finished first; only without one does the bar's
		// f and d pair get a chance, and false leaves the press to the caller.
		if (this.actionMode != null) {
			this.actionMode.finish();
			return true;
		}
		if (this.actionBarView != null && this.actionBarView.f()) {
			this.actionBarView.d();
			return true;
		}
		return false;
	}

	@Override
	ActionBarDrawerToggle$Delegate getDrawerToggleDelegate() {
		// A new delegate object is made on each call.
		return new DrawerToggleDelegate(this);
	}
}
