/*
 * Runnable posted to the avatar list view. It hands the filtered offers to the fragment's adapter
 * and then forces a redraw, because setAvatars alone does not notify.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.avatar.RWFAvatarFragment;

import java.util.List;

class AvatarListUpdater implements Runnable {
    final AvatarListCallback owner;
    final List avatars;

    AvatarListUpdater(AvatarListCallback owner, List avatars) {
        this.owner = owner;
        this.avatars = avatars;
    }

    @Override
    public void run() {
        RWFAvatarFragment.getAdapter(owner.fragment).setAvatars(avatars);
        RWFAvatarFragment.getAdapter(owner.fragment).notifyDataSetChanged();
    }
}
