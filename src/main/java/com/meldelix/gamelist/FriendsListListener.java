/*
 * Callback contract reporting that the friend list finished loading, with a flag and a game round,
 * or that it was dismissed.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public interface FriendsListListener extends BaseCallback
{
    void onFriendsLoaded ( FacebookContactListFragment aFragment, boolean b, GameRound aRound );

    void onFriendsDismissed ( FacebookContactListFragment aFragment );
}
