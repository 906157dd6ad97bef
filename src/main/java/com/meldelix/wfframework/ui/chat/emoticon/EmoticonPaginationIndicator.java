/*
 * Small square dot for one emoticon page: it measures itself to a fixed 6 dp square with 2 dp side
 * margins, and its background switches between a selected and a default drawable.
 */
package com.meldelix.wfframework.ui.chat.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.rwf.DrawableResources;

// Represents an Emoticon page indicator
public class EmoticonPaginationIndicator extends View
{
    // Indicator Drawing Constants
    private final static int ICON_SIZE_DP = 6;
    /**
     * Applied to both left and right, so neighbouring dots sit 4 dp apart.
     */
    private final static int HORIZONTAL_MARGIN_DP = 2;

    public EmoticonPaginationIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public EmoticonPaginationIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmoticonPaginationIndicator(Context context)
    {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the incoming measure specs; the size is always ICON_SIZE_DP converted to pixels
        // for this display.
        int dimens = ViewAnimUtils.dpToPx(getContext(), ICON_SIZE_DP);
        // The layout params are cast to LinearLayout.LayoutParams, so this view must sit in a
        // LinearLayout such as EmoticonPaginator.
        setMeasuredDimension(dimens, dimens);
        ((LinearLayout.LayoutParams)getLayoutParams()).
                setMargins(ViewAnimUtils.dpToPx(getContext(), HORIZONTAL_MARGIN_DP), 0, ViewAnimUtils.dpToPx(getContext(), HORIZONTAL_MARGIN_DP), 0);
    }

    /**
     * EmoticonPaginator calls this for every dot on each refresh, passing true only for the
     * current page.
     */
    public void setIsPageSelected(boolean isSelected)
    {
        if (isSelected)
        {
            this.setBackgroundResource(DrawableResources.chat_view_emoticon_pagination_indicator_selected);
        }
        else
        {
            this.setBackgroundResource(DrawableResources.chat_view_emoticon_pagination_indicator_default);
        }
    }
}
