package com.meldelix.gamelist;

import android.view.View;

/**
 * Told when the user pulled a list far enough to ask for a refresh.
 */
public interface ViewClickHandler {
    public void onViewClicked(View view);
}
