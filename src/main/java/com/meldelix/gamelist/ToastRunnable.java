/*
 * Shows the captured message as a short toast, using the context from getSafeContext; as a
 * Runnable it can be queued and is shown when it runs.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class ToastRunnable implements Runnable {

    final GameListFragment fragment;
    final String message;

    public ToastRunnable(GameListFragment frag, String mess) {
        this.fragment = frag;
        this.message = mess;
    }

    @Override
    public void run() {
        Toast.makeText(this.fragment.getSafeContext(), this.message, Toast.LENGTH_SHORT).show();
    }

}
