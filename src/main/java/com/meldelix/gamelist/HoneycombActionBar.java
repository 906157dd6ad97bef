/*
 * Adapts the ViewController interface onto an activity's platform ActionBar. The constructor looks
 * up the bar once, and every override then forwards to it with a single call. The constructor can
 * also enable the home button straight away, and the public constructor always asks for that.
 */
package com.meldelix.gamelist;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBarImplICS;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class HoneycombActionBar extends ViewController 
{

    final Activity activity;
    final ActionBarCallback host;
    final ActionBar actionBar;

    /**
     * When scheduleRefresh is set and the bar's current display options include
     * DISPLAY_HOME_AS_UP, the home button is enabled through onFocusChanged(true); otherwise it is
     * left unchanged.
     */
    HoneycombActionBar(Activity activity, ActionBarCallback host, boolean scheduleRefresh)
    {
        this.activity = activity;
        this.host = host;
        this.actionBar = ((Activity) activity).getActionBar();

        if (scheduleRefresh && (getLayoutId() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            onFocusChanged(true);
        }

    }

    public HoneycombActionBar(Activity activity, ActionBarCallback host)
    {
        this(activity, host, true);
    }
    
    @Override
    public void setContentView(View view)
    {
        actionBar.setCustomView(view);
    }

    /**
     * The argument is treated as a full ActionBar display-options bitmask and replaces the current
     * flags.
     */
    @Override
    public void setTitleId(int displayOptions)
    {
        actionBar.setDisplayOptions(displayOptions);
    }

    @Override
    public void setVisible(boolean show)
    {
        actionBar.setDisplayHomeAsUpEnabled(show);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        actionBar.setDisplayShowTitleEnabled(enabled);
    }
    
    @Override
    public void setBackground(Drawable background)
    {
        actionBar.setBackgroundDrawable(background);
    }

    @Override
    public View getContentView()
    {
        return actionBar.getCustomView();
    }

    /**
     * Returns the display-options bitmask, which the constructor tests for DISPLAY_HOME_AS_UP.
     */
    @Override
    public int getLayoutId()
    {
        return actionBar.getDisplayOptions();
    }

    @Override
    public Context getContext()
    {
        return actionBar.getThemedContext();
    }

    @Override
    public void refresh()
    {
        actionBar.hide();
    }

    private ArrayList<WeakReference<ActionBarImplICS.OnMenuVisibilityListenerWrapper>> menuVisibilityListeners =
            new ArrayList<WeakReference<ActionBarImplICS.OnMenuVisibilityListenerWrapper>>();

    @Override
    public void onFocusChanged(boolean hasFocus)
    {
        actionBar.setHomeButtonEnabled(hasFocus);
    }

}
