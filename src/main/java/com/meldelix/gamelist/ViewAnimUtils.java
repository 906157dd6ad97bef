/*
 * Converts dp to pixels and runs height animations that show or hide a view. expand measures the
 * view's natural height first; collapse starts from its last measured height.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class ViewAnimUtils {

    private static final String TAG = ViewAnimUtils.class.getSimpleName();

    public static int dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.0 gives 32 px, and the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static void expand(final View view, final long duration, final Interpolator interpolator) {
        if (view.getVisibility() != View.VISIBLE) {
            final View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
            // Example: a 400 px parent with 16 px padding on each side gives an exact width of
            // 368, so wrapping content measures at its real height; with no parent or zero width,
            // the width is unspecified.
            final int parentWidth = parent == null ? 0 : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            final int widthSpec = parentWidth > 0
                    ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int height = view.getMeasuredHeight();

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The height is zeroed before the view becomes visible so it does not flash at full
            // size before the first frame.
            lp.height = 0;
            view.setVisibility(View.VISIBLE);

            final Animation a = new ExpandAnimation(view, height);
            a.setDuration(duration);
            if (interpolator != null) {
                a.setInterpolator(interpolator);
            }

            view.startAnimation(a);
        }
    }

    public static void collapse(final View view, final long duration, final Interpolator interpolator) {
        if (view.getVisibility() == View.VISIBLE) {
            // This is the height from the last measure pass; a view never measured reports 0.
            final int initialHeight = view.getMeasuredHeight();

            final Animation a = new CollapseAnimation(view, initialHeight);
            a.setDuration(duration);
            if (interpolator != null) {
                a.setInterpolator(interpolator);
            }

            view.startAnimation(a);
        }
    }

}
