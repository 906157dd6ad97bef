/*
 * Runnable that shows the given view as a long toast, built on the application context and stored
 * in the activity's missionToast field, replacing the reference to any earlier toast.
 */
package com.meldelix.rwf.runningx;

import android.view.View;
import android.widget.Toast;

class MissionToastRunnable implements Runnable {
    final RunningInGameActivity activity;
    final View toastView;

    MissionToastRunnable(RunningInGameActivity activity, View toastView) {
        this.activity = activity;
        this.toastView = toastView;
    }

    @Override
    public void run() {
        activity.missionToast = new Toast(activity.getApplicationContext());

        activity.missionToast.setView(toastView);
        activity.missionToast.setDuration(Toast.LENGTH_LONG);
        activity.missionToast.show();
    }
}
