package com.meldelix.gamelist;

import android.content.Context;
import android.view.View;

/**
 * Base class for optional features. By default it is not available and has no view, so
 * isEnabledNow is false until a subclass overrides isAvailable.
 */
public class OptionalFeature
{
    // private data

    private static final int[] levels     = { 1,  10, 20 };
    private static final int[] thresholds = { 3,  10, 20 };

    private boolean enabled;

    private String title;
    private String description;

    // constructor

    public OptionalFeature()
    {
        enabled = false;

        title = null;
        description = null;
    }

    // public methods

    public boolean isAvailable()
    {
        return (false);
    }

    public View createView(Context context)
    {
        return (null);
    }

    /**
     * Depends only on isAvailable, not on the enabled flag.
     */
    public boolean isEnabledNow()
    {
        boolean enabledNow = isAvailable();
        return (enabledNow);
    }

    // property accessors

    public boolean isEnabled()
    {
        return (enabled);
    }

    public void setEnabled(boolean newEnabled)
    {
        enabled = newEnabled;
    }

    public String getTitle()
    {
        return (title);
    }

    public void setTitle(String newTitle)
    {
        title = newTitle;
    }

    // Facebook connect incentive (the feature ServiceLocator.getPushManager() hands out)

    /** The flow ("fb_incent_gamelist", "fb_incent_gamecreate"...) the next Facebook login is credited to. */
    private String loginFlow;

    /** Set when a Facebook connect should start on the game list's next resume. */
    private boolean connectRequested;

    /** The incentive row and prompt show only while the feature is available. */
    public boolean isIncentiveEnabled()
    {
        return isEnabledNow();
    }

    /** The incentive view shown in the Facebook row of the game-create list. */
    public View createIncentiveView(Context context)
    {
        return createView(context);
    }

    /** The user took the incentive in the given flow: the following login is credited to it. */
    public void showIncentive(String flow)
    {
        setLoginFlow(flow);
    }

    public String getLoginFlow()
    {
        return (loginFlow);
    }

    /** null clears the flow once its login result has been tracked. */
    public void setLoginFlow(String flow)
    {
        loginFlow = flow;
    }

    /** True while a flow tracks the login, so the generic login_started count is skipped. */
    public boolean isLoginTracked()
    {
        return loginFlow != null && loginFlow.length() > 0;
    }

    public boolean shouldConnectFacebook()
    {
        return (connectRequested);
    }

    public void setConnectRequested(boolean requested)
    {
        connectRequested = requested;
    }
}
