package com.meldelix.gamelist;

/**
 * A pager adapter whose tabs show an icon beside the page title.
 */
public interface TabTitleProvider
{
    /** The icon and its side for the tab of the page at index. */
    TabInfo getTabInfo(int index);
}
