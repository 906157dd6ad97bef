/* Stand-in for PagerSlidingTabStrip (com.astuetz.viewpager.extensions, the fork the app was built
 * with): a row of tabs over a support ViewPager, a title or an icon per page, the selected tab marked
 * by an indicator drawn under it; tapping a tab opens its page. */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that shows an icon on each tab instead of the page title. */
    public interface IconTabProvider {
        public int getPageIconResId(int position);
    }

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    private int tabCount;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private boolean shouldExpand = false;
    private boolean secondShouldExpand = false;
    private int indicatorHeight;
    private float indicatorBottomMargin = 0f;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.BOLD;
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub passes attrs only to HorizontalScrollView, while the library's tab strip also
     * reads its styling attributes from them, so here colours, sizes and paddings keep the
     * defaults set below until a setter changes them.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        scrollOffset = dp(52);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.pager = pager;
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            if (adapter instanceof IconTabProvider) {
                ImageButton tab = new ImageButton(getContext());
                tab.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                addTab(i, tab);
            } else {
                TextView tab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                tab.setText(title == null ? "" : title);
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine();
                addTab(i, tab);
            }
        }
        // The library waits for layout and then scrolls the strip to the current tab. This stub
        // only records the position and does not scroll, so a rebuilt strip keeps its old scroll
        // until the pager scrolls or goes idle.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean expand = shouldExpand || (secondShouldExpand && i == 1);
            tab.setLayoutParams(expand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setSelected(i == currentPosition);
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                text.setTypeface(tabTypeface, tabTypefaceStyle);
                text.setTextColor(tabTextColor);
                text.setAllCaps(true);
            }
        }
        invalidate();
    }

    private void moveTo(int position, float offset) {
        currentPosition = position;
        currentPositionOffset = offset;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == Math.round(position + offset));
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            int newScrollX = tab.getLeft() + (int) (offset * tab.getWidth());
            scrollTo(position > 0 || offset > 0 ? newScrollX - scrollOffset : newScrollX, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // the indicator under the selected tab, slid towards the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        float bottom = height - indicatorBottomMargin;
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, bottom - indicatorHeight, lineRight, bottom, rectPaint);

        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveTo(position, positionOffset);
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                moveTo(pager.getCurrentItem(), 0f);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // a jump without a drag (a tab tap or setCurrentItem) moves the indicator at once
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                moveTo(position, 0f);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /** Lifts the indicator by this many pixels above the bottom edge. */
    public void setIndicatorBottomMargin(float indicatorBottomMarginPx) {
        this.indicatorBottomMargin = indicatorBottomMarginPx;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /** Lets the second tab alone take the width the others leave. */
    public void setSecondShouldExpand(boolean secondShouldExpand) {
        this.secondShouldExpand = secondShouldExpand;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }
}
