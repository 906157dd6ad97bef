/*
 * Base activity that replaces the support action bar's title with an inflated custom layout whose
 * title area gets a TitleClickListener. It forwards lifecycle events to an optional Facebook UI
 * helper and to the analytics tracker. Subclasses choose the layout through getActionBarLayoutId,
 * the title text through getActionBarTitle and Facebook use through shouldUseFacebook.
 * setContentView triggers the action bar setup, so the custom bar and its views exist only after a
 * content view is set.
 */
package com.meldelix.gamelist;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.UiLifecycleHelper;
import com.google.android.vending.licensing.LicenseChecker;
import com.meldelix.wfframework.ui.widget.TextView;
import com.meldelix.rwf.ResourceIds;

public abstract class BaseActionBarActivity extends ActionBarActivity {

    protected TextView titleView;
    protected RelativeLayout customActionBarView;
    protected View titleLayout;
    protected View popupIndicator;

    private LicenseChecker licenseChecker = null;

    private UiLifecycleHelper facebookHelper = null;

    /**
     * Returns the layout resource ID to use as the content of the action bar.
     * 
     * @return The layout resource ID.
     */
    protected int getActionBarLayoutId() {
        return Layout.action_bar_default;
    }

    /**
     * Sets up the custom action bar; subclasses may override it to customize the action bar.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setupCustomActionBar() {
        // Runs on every version below Honeycomb. On Honeycomb or later it runs only when the
        // platform action bar exists, so a theme without an action bar skips the setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || getActionBar() != null) {
            ActionBar ctrl = getSupportActionBar();

            if (ctrl != null) {
                // replace the background and show the custom view instead of the default title
                ctrl.setBackgroundDrawable(getResources().getDrawable(DrawableIds.navigation_bar_no_slider));
                ctrl.setDisplayOptions(16);
                ctrl.setDisplayShowTitleEnabled(false);

                // Inflated without a parent; setCustomView below attaches it to the action bar.
                customActionBarView = (RelativeLayout)LayoutInflater.from(this).inflate(getActionBarLayoutId(), null);

                titleLayout = customActionBarView.findViewById(ResourceIds.action_bar_title_layout);
                titleView = (TextView)customActionBarView.findViewById(ResourceIds.action_bar_title_text);
                popupIndicator = customActionBarView.findViewById(ResourceIds.action_bar_popup_indicator);

                final TitleClickListener popupMenuClickListener = new TitleClickListener(this);
                titleLayout.setOnClickListener(popupMenuClickListener);

                ctrl.setCustomView(customActionBarView);

                // Called last because updateTitle dereferences titleView, which is found only a
                // few lines above.
                updateTitle();
            }

        }
    }

    /**
     * popupIndicator, like titleView, is set only by setupCustomActionBar. Calling this or
     * updateTitle before that setup, or when the setup was skipped, throws a NullPointerException.
     */
    public void setIndicatorVisibility(int visibility) {
        popupIndicator.setVisibility(visibility);
    }

    public void updateTitle() {
        titleView.setText(getActionBarTitle());
    }

    /**
     * Returns an empty title by default; subclasses override it to supply the text that
     * updateTitle shows.
     */
    public String getActionBarTitle() {
        return "";
    }

    /**
     * Sets up the custom action bar once the content view has been set.
     */
    @Override
    public void setContentView(int layoutId) {
        // The super call comes first so the content view exists before the custom action bar is
        // installed.
        super.setContentView(layoutId);
        setupCustomActionBar();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDelegate();

        // The Facebook helper exists only when a subclass returns true here, which is why every
        // lifecycle hook below checks it for null.
        if (shouldUseFacebook()) {
            facebookHelper = new UiLifecycleHelper(this, null);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outInstanceState) {
        super.onSaveInstanceState(outInstanceState);

        if (facebookHelper != null) {
            facebookHelper.onSaveInstanceState(outInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (facebookHelper != null) {
            facebookHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (facebookHelper != null) {
            facebookHelper.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onActivityStop in onStop: the tracker's session spans the started activities.
        Analytics.getTracker().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.getTracker().onActivityStop(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Analytics.getTracker().clearCache();
    }

    @Override
    protected void onDestroy() {
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }

        super.onDestroy();

        if (facebookHelper != null) {
            facebookHelper.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hook that returns null here; BaseGameActivity overrides it and also returns null.
     */
    protected SharedConstants getDelegate() {
        return null;
    }

    /**
     * The support action bar, whose custom view is the one setupCustomActionBar set.
     */
    public ActionBar getActionBarHelper() {
        return getSupportActionBar();
    }

    /** @return True if a Facebook UI lifecycle helper should be created. */
    protected boolean shouldUseFacebook() {
        return false;
    }

}
