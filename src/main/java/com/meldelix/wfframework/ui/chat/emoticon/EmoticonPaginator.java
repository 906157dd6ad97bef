/*
 * Row of page dots bound to a ViewPager: setViewPager creates one EmoticonPaginationIndicator per
 * adapter page and installs an EmoticonPageChangeListener, and every count or page change reruns
 * refreshIndicators.
 */
package com.meldelix.wfframework.ui.chat.emoticon;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meldelix.rwf.EmoticonPageChangeListener;

/**
 * Allows pagination of emoticon flow
 */
public class EmoticonPaginator extends LinearLayout
{
    // Internal state
    private int currentPage = 0;

    /**
     * Static access to the private setCurrentPage, so code outside the class can move the
     * highlight.
     */
    public static void selectPageOf(EmoticonPaginator paginator,
            int index)
    {
        paginator.setCurrentPage(index);
    }

    public EmoticonPaginator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public EmoticonPaginator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmoticonPaginator(Context context)
    {
        super(context);
    }

    public void setPageCount(int count)
    {
        // Old dots are removed first so repeated calls never stack; a count of zero leaves the row
        // empty.
        removeAllViews();
        for (int index = 0; index < count; index++)
        {
            addView(new EmoticonPaginationIndicator(getContext()));
        }

        refreshIndicators();
    }

    private void setCurrentPage(int index)
    {
        currentPage = index;
        refreshIndicators();
    }

    public void setViewPager(ViewPager pager)
    {
        // Reset before setPageCount so the first dot is selected on rebinding; the pager must
        // already have an adapter.
        currentPage = 0;
        setPageCount(pager.getAdapter().getCount());
        pager.setOnPageChangeListener(new EmoticonPageChangeListener(this));
    }

    private void refreshIndicators()
    {
        // Each child is cast to EmoticonPaginationIndicator, so nothing else may be added here; a
        // page index out of range leaves no dot selected.
        for (int i = 0 ; i < getChildCount(); i++)
        {
            ((EmoticonPaginationIndicator) getChildAt(i)).setIsPageSelected((i == currentPage));
        }
    }
}
