/*
 * Host interface the avatar screen casts its host callback to; onAvatarSelected follows a
 * successful unlock.
 */
package com.meldelix.gamelist;

public interface AvatarFragmentCallbacks extends BaseCallback {

    void refreshAvatars();

    void onAvatarSelected(StoreOffer offer);
}
