/*
 * Adds a header view to the activity's decor view, hidden until a pull, and runs a small touch
 * state machine on each attached list. ACTION_DOWN arms a pull only when the list is at its top
 * and no refresh runs. ACTION_MOVE shows the header while the finger is below its start point.
 * ACTION_UP either starts a refresh and calls the handler, or hides the header again. The optional
 * transformer hears each state change, and one refreshing flag is shared by every attached list.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Pull-to-refresh for one activity: a header over the action bar and the lists attached to it. A
 * list pulled down from its top by a quarter of its height starts a refresh; refresh() ends it.
 */
public class PullToRefreshController implements View.OnTouchListener {

    private final View headerView;
    private final BaseNavigationBar headerTransformer;
    /**
     * Only one handler is kept. Attaching a second list replaces it, and both lists then report to
     * the newer handler.
     */
    private ViewClickHandler refreshHandler;
    private boolean refreshing;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL. MOVE and UP act only while it is set.
     */
    private boolean pulling;
    /**
     * The y position of the down event, in the touched list's coordinates.
     */
    private float pullStartY;

    protected PullToRefreshController(Activity activity, PullToRefreshOptions options) {
        final ViewGroup decor = (ViewGroup)activity.getWindow().getDecorView();
        // The header is inflated with decor as parent so its layout params resolve, but it is not
        // attached yet. addView below attaches it at full width and wrap height.
        headerView = LayoutInflater.from(activity).inflate(options.headerLayout, decor, false);
        headerView.setVisibility(View.GONE);
        decor.addView(headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerTransformer = options.headerTransformer;
        if (headerTransformer != null) {
            headerTransformer.onViewCreated(activity, headerView);
        }
    }

    public static PullToRefreshController attach(Activity activity, PullToRefreshOptions options) {
        return new PullToRefreshController(activity, options);
    }

    /**
     * Lets the list start refreshes; the handler is told each time one starts.
     */
    public void attachListView(ListView listView, ViewClickHandler handler) {
        refreshHandler = handler;
        listView.setOnTouchListener(this);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * True while a refresh runs that nobody has ended yet.
     */
    public boolean needsRefresh() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        headerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (headerTransformer != null) {
            if (refreshing) {
                headerTransformer.onRefreshStarted();
            } else {
                headerTransformer.onReset();
            }
        }
    }

    /**
     * Ends the running refresh and hides the header.
     */
    public void refresh() {
        setRefreshing(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final ListView listView = (ListView)view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull cannot start during a refresh, so a second drag does not call the handler
                // again.
                pulling = !refreshing && isAtTop(listView);
                pullStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header appears on any downward move, however small. The distance threshold
                // is checked only on release.
                if (pulling && event.getY() - pullStartY > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    if (headerTransformer != null) {
                        headerTransformer.onPulled();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    // Example: a list 800 px high needs a release more than 200 px below the down
                    // point (800 / 4 with integer division). A 150 px drag takes the else branch
                    // and hides the header.
                    if (event.getY() - pullStartY > listView.getHeight() / 4) {
                        setRefreshing(true);
                        if (refreshHandler != null) {
                            refreshHandler.onViewClicked(listView);
                        }
                    } else {
                        setRefreshing(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture that was pulling resets the header as a short pull does.
                if (pulling) {
                    pulling = false;
                    setRefreshing(false);
                }
                break;
            default:
                break;
        }
        // The list still scrolls and takes its clicks.
        return false;
    }

    private static boolean isAtTop(ListView listView) {
        // An empty list counts as being at its top.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The first row must be position 0, and its top must not sit above the list's top padding;
        // any scroll offset disarms the pull.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }
}
