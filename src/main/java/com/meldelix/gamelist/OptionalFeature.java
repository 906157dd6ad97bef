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
}
