package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Decorates the Rentavik SDK's full-screen ad screen the way this SDK's own interstitials look:
 * it gets the ads' close button, which ends the screen. Registered once with the SDK.
 */
class RentavikInterstitialDecorator implements Application.ActivityLifecycleCallbacks {

    private final Map<Activity, Boolean> mDecorated = new WeakHashMap<Activity, Boolean>();

    RentavikInterstitialDecorator(Context applicationContext) {
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Adds the close button to the SDK's full-screen activity.
     */
    void decorate(final Activity activity) {
        ImageButton closeButton = new ImageButton(activity);
        closeButton.setBackgroundResource(R.drawable.exitbutton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.addContentView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // started, its content is set: the button goes on top of it, once
        if (activity instanceof RentavikFullscreenActivity && !mDecorated.containsKey(activity)) {
            mDecorated.put(activity, Boolean.TRUE);
            decorate(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
