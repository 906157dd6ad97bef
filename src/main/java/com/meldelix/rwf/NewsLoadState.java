/*
 * Load stage of the news page, set by NewsWebViewClient as the page starts, finishes or fails.
 */
package com.meldelix.rwf;

public enum NewsLoadState
{
	NotLoaded,
	Started,
	Loaded
}
