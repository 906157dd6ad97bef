package com.meldelix.gamelist;

/**
 * How PullToRefreshController draws its header: the layout to inflate and the bar that styles it.
 */
public class PullToRefreshOptions {
    public int headerLayout = Layout.pull_to_refresh_header;
    public BaseNavigationBar headerTransformer;
}
