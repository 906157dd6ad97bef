package com.meldelix.gamelist;

/**
 * Result of a dialog the user may close: one of the three methods is called once.
 */
public interface CancelableCallback {

    void onSuccess();

    void onCancel();

    void onFailure();
}
