/*
 * Subclasses supply the slider drawable and the bar height. onViewCreated must run first, because
 * it stores the header in which the other three state methods look up their progress and text
 * views. Until it runs, those methods change nothing.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelix.rwf.ResourceIds;

/**
 * Styles the pull-to-refresh header so it covers the action bar: same height, the bar's
 * background, and a progress indicator while refreshing.
 */
public abstract class BaseNavigationBar {

    private View headerView;

    protected abstract Drawable getSliderDrawable(Context context);

    protected abstract int getActionBarHeight(Context context);

    /**
     * Styles the ptr_content child when the header has one, and the header itself otherwise.
     * Layout params may be null before the view is attached; then only the background is set. The
     * header always ends in the reset state.
     */
    public void onViewCreated(Activity activity, View header) {
        headerView = header;
        final View content = header.findViewById(ResourceIds.ptr_content);
        final View target = content != null ? content : header;
        target.setBackgroundDrawable(getSliderDrawable(activity));
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params != null) {
            params.height = getActionBarHeight(activity);
            target.setLayoutParams(params);
        }
        onReset();
    }

    public void onPulled() {
        setProgressVisible(false);
        setText(StringResourceIds.pull_to_refresh_pull_label);
    }

    public void onRefreshStarted() {
        setProgressVisible(true);
        setText(StringResourceIds.pull_to_refresh_refreshing_label);
    }

    /**
     * Gives the same look as onPulled: progress hidden and the pull label shown.
     */
    public void onReset() {
        setProgressVisible(false);
        setText(StringResourceIds.pull_to_refresh_pull_label);
    }

    /**
     * Looks the view up on each call instead of keeping it; a header without ptr_progress is left
     * as it is.
     */
    private void setProgressVisible(boolean visible) {
        if (headerView != null) {
            final View progress = headerView.findViewById(ResourceIds.ptr_progress);
            if (progress != null) {
                progress.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setText(int resId) {
        if (headerView != null) {
            final TextView text = (TextView)headerView.findViewById(ResourceIds.ptr_text);
            if (text != null) {
                text.setText(resId);
            }
        }
    }
}
