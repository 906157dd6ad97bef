/*
 * Shows the options screen under a custom action bar whose title area works as a back button. Each
 * lifecycle callback, the saved state and activity results are passed on to the Facebook
 * UiLifecycleHelper. Activity results also go to the fragment with id options_fragment, so the
 * layout must contain it.
 */
package com.meldelix.wfframework.ui.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.UiLifecycleHelper;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.DrawableIds;
import com.meldelix.gamelist.Layout;
import com.meldelix.rwf.OptionsBackClickListener;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.wfframework.ui.widget.TextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OptionsActivity extends ActionBarActivity {
    private TextView titleView;
    /**
     * Created in onCreate, and every later lifecycle callback forwards to it, so it must exist
     * before them.
     */
    private UiLifecycleHelper socialHelper;

    protected void setupActionBar() {
        // This first custom view is replaced by a second inflation of the same layout at the end
        // of the method.
        View actionbarLayout = this.getLayoutInflater().inflate(Layout.action_bar_default, null);
        this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(DrawableIds.navigation_bar_no_slider));
        this.getSupportActionBar().setCustomView(actionbarLayout);
        // 16 is the library's DISPLAY_SHOW_CUSTOM flag, so only the custom view is shown.
        this.getSupportActionBar().setDisplayOptions(16);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View titleLayoutView = inflator.inflate(Layout.action_bar_default, null);
        this.titleView = (TextView) titleLayoutView.findViewById(ResourceIds.action_bar_title_text);
        // The title text comes from getCategoryTitle, which a subclass can override.
        this.titleView.setText(this.getCategoryTitle());
        // Tapping the title area runs the back listener.
        titleLayoutView.findViewById(ResourceIds.action_bar_title_layout).setOnClickListener(new OptionsBackClickListener(this));
        this.getSupportActionBar().setCustomView(titleLayoutView);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layout.options_activity);
        // Passes no session callback.
        this.socialHelper = new UiLifecycleHelper(this, null);
        this.socialHelper.onCreate(savedInstanceState);
        this.setupActionBar();
    }

    protected void onPause() {
        super.onPause();
        this.socialHelper.onPause();
    }

    protected void onResume() {
        super.onResume();
        this.socialHelper.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.socialHelper.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.socialHelper.onSaveInstanceState(outState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.socialHelper.onActivityResult(requestCode, resultCode, data);
        // If no fragment with that id is present, findFragmentById returns null and this call
        // throws.
        this.getSupportFragmentManager().findFragmentById(R.id.options_fragment).onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // Tracks the back press before the activity finishes.
        Analytics.getTracker().trackEvent("flows", "options", "click", "back", (String)null, "1", null);
        super.onBackPressed();
    }

    public String getCategoryTitle() {
        return this.getResources().getString(StringResourceIds.options_list_category_general_title);
    }
}
