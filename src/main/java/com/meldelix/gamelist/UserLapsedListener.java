package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.user.UserLapsedFragment;

/**
 * Host of the lapsed-user screen: told when it is closed, or which opponents were picked for new
 * games.
 */
public interface UserLapsedListener extends BaseCallback {
    public void onUserLapsedDismissed(UserLapsedFragment fragment);

    public void onUserLapsedResult(UserLapsedFragment fragment, long[] userIds);
}
