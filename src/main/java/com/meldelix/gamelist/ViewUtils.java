package com.meldelix.gamelist;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Utils common among views and viewgroups.
 *
 */
public class ViewUtils {

    /**
     * Returns whether the text is a well-formed e-mail address.
     */
    public static final boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        }
        else {
            // The pattern must match the whole text, not just part of it.
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * Returns true on API levels below 11.
     */
    public static boolean isLegacyApi() {
        // View.setAlpha exists only from API 11.
        return Build.VERSION.SDK_INT < 11;
    }

    @SuppressLint("NewApi")
    public static void setViewAlpha(View view, float alphaValue) {
        if (!isLegacyApi()) {
            view.setAlpha(alphaValue);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setAlpha((int) (alphaValue * 255));
        } else {
            // Other views: hold the alpha with a persistent one-step animation.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alphaValue, alphaValue);
            alphaAnimation.setDuration(1);
            alphaAnimation.setFillAfter(true);
            // Starting another animation on this view replaces this one and drops the alpha.
            view.startAnimation(alphaAnimation);
        }
    }
}
