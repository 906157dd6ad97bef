/*
 * Settings screen built on SherlockPreferenceActivity. onCreate obtains a presenter from ws.a().a,
 * passing this activity twice, calls its b, uses its a result as the content view, calls c, and
 * only then builds the action bar. setupActionBar gives the action bar a background and a custom
 * layout. The layout's title text comes from a_2, and clicks on its title area go to an avd built
 * with this activity.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.meldelix.rwf.avd;
import com.meldelix.rwf.ave;
import com.meldelix.rwf.avj;
import com.meldelix.rwf.vx;
import com.meldelix.rwf.vy;
import com.meldelix.rwf.wa;
import com.meldelix.rwf.wc;
import com.meldelix.rwf.ws;
import com.meldelix.wfframework.ui.widget.TextView;

public class OptionsActivityCompat extends SherlockPreferenceActivity implements avj {

    private ave presenter;

    protected void setupActionBar() {
        // Create customView and set the action bar background
        View customView = getLayoutInflater().inflate(wa.action_bar_default, null);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(vx.navigation_bar_no_slider));

        getSupportActionBar().setCustomView(customView);
        // setDisplayOptions replaces every display flag at once; 0x10 equals
        // ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view stays enabled.
        getSupportActionBar().setDisplayOptions(0x00000010);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Configure ActionBar
        View customTitle = LayoutInflater.from(this).inflate(wa.action_bar_default, null);
        titleView = ((TextView)customTitle.findViewById(vy.action_bar_title_text));
        titleView.setText(a_2());

        customTitle.findViewById(vy.action_bar_title_layout).setOnClickListener(
            new avd(this)
            );

        getSupportActionBar().setCustomView(customTitle);
    }

    /**
     * Assigned in setupActionBar, so it is null until onCreate has run that method.
     */
    private TextView titleView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = ws.a().a(this, this);
        this.presenter.b();
        setContentView(this.presenter.a());
        presenter.c();
        this.setupActionBar();
    }

    public String a_2() {
        return this.getString(wc.options_list_category_general_title);
    }
}
