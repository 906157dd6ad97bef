/*
 * Callback for saving the chosen avatar. Success and completion do nothing. An error writes the
 * previous avatar name back to the current user's "avatar" extended data and moves the grid's
 * check mark back to it.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.avatar.RWFAvatarFragment;
import com.meldelix.wfframework.datamodel.WFUser;

public class AvatarSaveCallback extends RequestCallback<Void> {

    final RWFAvatarFragment fragment;
    final String avatarName;

    /**
     * The string is the avatar the current user had before this save; a failed save puts it back.
     */
    public AvatarSaveCallback(RWFAvatarFragment fragment, String string) {
        this.fragment = fragment;
        this.avatarName = string;
    }

    @Override
    public void onComplete(int requestCode, int myCode, int otherCode, boolean isCached, boolean isRepeat, Void result) {
    }

    @Override
    public void onSuccess(int requestCode, Void result) {
    }

    @Override
    public void onError(int requestCode, ErrorCode errorCode, String extra) {
        // Without a current user, neither the stored value nor the grid selection is restored.
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null) {
            user.setValueExtendedData("avatar", avatarName);
            RWFAvatarFragment.getAdapter(fragment).updateSelection(avatarName);
        }
    }

}
