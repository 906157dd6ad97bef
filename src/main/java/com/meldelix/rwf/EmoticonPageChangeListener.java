/*
 * Keeps the emoticon panel's page dots in step with its ViewPager; only a page selection is acted
 * on, and scrolling and state changes are ignored.
 */
package com.meldelix.rwf;

import android.support.v4.view.ViewPager;

import com.meldelix.wfframework.ui.chat.emoticon.EmoticonPaginator;

/**
 * Moves the emoticon panel's page dots along with its pager.
 */
public class EmoticonPageChangeListener implements ViewPager.OnPageChangeListener
{
	final EmoticonPaginator paginator;

	public EmoticonPageChangeListener(EmoticonPaginator paginator)
	{
		this.paginator = paginator;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// The position is the pager's zero-based index of the page that was just selected.
		EmoticonPaginator.selectPageOf(paginator, position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
