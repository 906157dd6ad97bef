/*
 * Callback interface handed a Context once one becomes available.
 */
package com.meldelix.gamelist;

import android.content.Context;

public interface ContextCallback {
    public void onContextAvailable(Context context);
}
