/*
 * Click listener that hands a press on the results finish control to the activity's results-finish
 * handling.
 */
package com.meldelix.rwf.runningx;

import android.view.View;

class ResultsFinishClickListener implements View.OnClickListener {
    final RunningInGameActivity activity;

    ResultsFinishClickListener(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.processResultsFinishPressed();
    }
}
