/*
 * Places children left to right and starts a new row when the next child would pass the right
 * content edge. Measuring uses one height for every row, the tallest visible child plus its
 * vertical spacing, and stores it in maxRowHeight, which onLayout uses to step each row down, so
 * onMeasure must run before onLayout. A child with FixedLayoutParams uses its own spacing instead
 * of the styled defaults; GONE children take no space.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.gamelist.FixedLayoutParams;
import com.meldelix.gamelist.StyleableResources;

/**
 * A layout which flows views like a regular text view.
 */
public class FlowLayout extends ViewGroup
{
    /**
     * Default gaps in pixels after each child and under each row; both stay 0 with the
     * one-argument constructor.
     */
    protected int horizontalSpacing;
    protected int verticalSpacing;

    /**
     * The maximum height for all the views in this layout.
     */
    private int maxRowHeight;

    public FlowLayout(Context context)
    {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs, StyleableResources.FlowLayout);
        // The first two entries of StyleableResources.FlowLayout are read as horizontal then
        // vertical spacing, so their order in that array matters.
        int index = 0;
        horizontalSpacing = a.getDimensionPixelSize(index++, 0);
        verticalSpacing = a.getDimensionPixelSize(index++, 0);
        a.recycle();
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return createLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Children are measured at most as wide as this width, so a bounded width spec is
        // expected.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int count = getChildCount();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        int childHeightMeasureSpec;
        // Only an AT_MOST height caps the children; with EXACTLY or UNSPECIFIED they are measured
        // with no height limit.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int totalHeight = 0;
        int rows = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int hS = horizontalSpacing;
                int vS = verticalSpacing;

                if (child.getLayoutParams() instanceof FixedLayoutParams) {
                    FixedLayoutParams lp = (FixedLayoutParams) child.getLayoutParams();
                    hS = lp.horizontalSpacing;
                    vS = lp.verticalSpacing;
                }
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childw = child.getMeasuredWidth();
                totalHeight = Math.max(totalHeight, vS + child.getMeasuredHeight());

                // Example: inner width 100, no padding, spacing 10, three children 40 wide: the
                // cursor goes 0, 50, 100; the third child would end at 140, so it wraps, rows
                // becomes 1 and the cursor moves to 50.
                if (xpos + childw > width + getPaddingLeft()) {
                    xpos = getPaddingLeft();
                    rows++;
                }

                xpos += childw + hS;
            }
        }
        // rows counts wraps, so content height is rows + 1 row heights; with a 30-pixel row height
        // the example above measures 60.
        ypos = rows * totalHeight;
        maxRowHeight = totalHeight;

        // if our height is not specified, use the height of the content
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + totalHeight;

        // if the content is smaller than our maximum height, use the height of the content
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + totalHeight < height) {
                height = ypos + totalHeight;
            }
        }

        // With EXACTLY mode the height stays the spec size.
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                height + getPaddingTop() + getPaddingBottom());
    }

    protected FixedLayoutParams createLayoutParams()
    {
        return new FixedLayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams layoutParams)
    {
        return layoutParams instanceof FixedLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        // This is the right content edge in local coordinates, equal to width plus left padding in
        // onMeasure when the final width matches the measured one, so rows break at the same
        // children.
        int width = r - l - getPaddingRight();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                int hS = horizontalSpacing;

                if (child.getLayoutParams() instanceof FixedLayoutParams) {
                    FixedLayoutParams lp = (FixedLayoutParams) child.getLayoutParams();
                    hS = lp.horizontalSpacing;
                }

                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += maxRowHeight;
                }

                // Each child keeps its measured height and sits at the top of its row; the
                // vertical spacing is already included in maxRowHeight.
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + hS;
            }
        }
    }

}
