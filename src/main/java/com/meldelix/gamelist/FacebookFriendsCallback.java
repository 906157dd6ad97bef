/*
 * Handles the response to the app-requests fetch that FacebookFriendsTask starts: it redraws the
 * game list, then may open the gift inbox with autoPopup set.
 */
package com.meldelix.gamelist;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.facebook.Request;
import com.facebook.Response;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

class FacebookFriendsCallback implements Request.Callback {
    public void onCompleted(Response response) {
        GameListFragment.getListAdapter(task.fragment).notifyDataSetChanged();
        // The gift inbox opens only when the fragment shows a bottom bar and no network session is
        // open.
        if (task.fragment.hasBottomBar() && !ServiceLocator.getNetworkManager().isSessionOpen()) {
            FragmentActivity fragmentactivity = task.fragment.getActivity();
            // getActivity returns null once the fragment is detached, and the intent cannot be
            // built without it.
            if (fragmentactivity != null) {
                Intent intent = new Intent(fragmentactivity, ActivityRegistry.getInstance().getGiftInboxActivity());
                intent.putExtra("autoPopup", true);
                task.fragment.startActivity(intent);
            }
        }
    }

    FacebookFriendsCallback(FacebookFriendsTask friendsTask) {
        task = friendsTask;
    }

    final FacebookFriendsTask task;
}
