/*
 * Draws a countdown timer or a power bar inside a given RelativeLayout and updates it from elapsed
 * time. initialize must run first: it stores the parent, type and duration in milliseconds, and
 * inflates the matching layout into the parent. For a timer it also starts the rotate animation
 * and shows the full duration in seconds. update, pause and stop then act on the views that were
 * set up, and do nothing while the type is still null.
 */
package com.meldelix.sdk.mobileads;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.sdk.mobileads.model.AdContent.ProgressType;

/**
 * ProgressIndicator abstraction class.  Used to draw and animate progress ui (a timer or a power bar).
 *
 */
public class ProgressIndicator {

    /**
     * Total duration in milliseconds; both the timer label and the power bar percentage are
     * derived from it.
     */
    private int mDuration;
    private RelativeLayout mParent;
    private ProgressType mProgressType;

    private Context mContext;
    private TextView mTimerLabel;
    private View mAnimatedView;
    private ProgressBar mPowerBar;
    private Animation mTimerAnimation;

    // Create animation for the progress indicator.
    public void initialize(RelativeLayout parent, ProgressType type, int duration) {
        mParent = parent;
        mProgressType = type;
        mDuration = duration;
        mContext = mParent.getContext();

        if (mProgressType.equals(ProgressType.TIMER)) {
            setupTimer();
        }
        else if (mProgressType.equals(ProgressType.POWER_BAR)) {
            setupPowerBar();
        }

    }

    private void setupPowerBar() {
        // inflate with attachToRoot true returns the root it attached to, which is mParent, so
        // findViewById searches the parent's whole tree.
        RelativeLayout progressLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.power_bar,mParent,true);
        mPowerBar = (ProgressBar) progressLayout.findViewById(R.id.powerBar);

    }

    private void setupTimer() {

        // As with the power bar, the returned layout is mParent itself, since the inflated views
        // are attached to it.
        RelativeLayout progressLayout = (RelativeLayout) LayoutInflater.from(mContext).
                inflate(R.layout.timer, mParent, true);

        // Circular background
        Drawable progressDrawable = mContext.getResources().getDrawable(R.drawable.timer_circle);
        mAnimatedView = progressLayout.findViewById(R.id.timerAnimationView);
        setBackgroundUniversal(mAnimatedView, progressDrawable);

        // Rotate animation
        mTimerAnimation = AnimationUtils.loadAnimation(mContext, R.anim.timer_rotate);
        mAnimatedView.startAnimation(mTimerAnimation);

        // Set up the label for the timer.
        mTimerLabel = (TextView) progressLayout.findViewById(R.id.timerLabel);
        // Integer division truncates, so a duration of 5500 ms first shows "05".
        setTimerLabel(mDuration / 1000);
    }

    public void update(float elapsedMs) {

        if (mProgressType != null) {
            if (mProgressType.equals(ProgressType.TIMER)) {
                // The elapsed time is truncated to int, then the remaining milliseconds are
                // divided by 1000. For example, duration 10000 and elapsed 2500.7 give (10000 -
                // 2500) / 1000 = 7, shown as "07".
                int durationSeconds = (mDuration - (int) elapsedMs) / 1000;
                setTimerLabel(durationSeconds);
            }
            else if (mProgressType.equals(ProgressType.POWER_BAR)) {
                // This is a fraction of the duration, not seconds. For example, 3000 ms of 12000
                // gives 0.25, and progress 25.
                float seconds = (elapsedMs / mDuration);
                float percentElapsed = seconds * 100;
                mPowerBar.setProgress((int) percentElapsed);
            }
        }

    }

    public void pause() {
        if (mProgressType != null) {
            if (mProgressType.equals(ProgressType.TIMER)) {
                // Only the timer has an animation; the power bar has nothing to pause.
                mTimerAnimation.reset();
            }
        }
    }

    public void stop() {
        if (mProgressType != null && mProgressType.equals(ProgressType.TIMER)) mTimerAnimation.reset();
    }

    @TargetApi(16)
    private void setBackgroundUniversal(View view, Drawable d){
        // setBackground exists from API 16; older versions use setBackgroundDrawable, and
        // @TargetApi keeps lint from flagging the newer call.
        if(Build.VERSION.SDK_INT >= 16)
            view.setBackground(d);
        else
            view.setBackgroundDrawable(d);
    }

    private void setTimerLabel(int seconds) {
        // Zero-padded to at least two digits: 7 shows "07" and 120 shows "120".
        mTimerLabel.setText(String.format("%02d", seconds));
    }

}
