/*
 * Orders Friend objects for the contact list using state held by the owning fragment: its
 * playingUserIds set and each friend's last-active date. compare casts both arguments to Friend,
 * so this comparator may only be used on lists of Friend.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

import java.util.Comparator;

public class FriendComparator implements Comparator
{

    final FacebookContactListFragment fragment;

    public FriendComparator ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public int compare ( Object aObject, Object aObject1 )
    {
        return compareFriends( (Friend) aObject, (Friend) aObject1 );
    }

    /**
     * A friend whose user is in playingUserIds sorts after one who is not. When neither is
     * playing, the more recent last-active date comes first. A missing user on either side, or
     * both playing, counts as equal.
     */
    public int compareFriends ( Friend aLeft, Friend aRight )
    {
        int ret;
        WFUser leftUser = this.fragment.getUser( aLeft );
        WFUser rightUser = this.fragment.getUser( aRight );
        if ( ( leftUser == null ) || ( rightUser == null ) )
        {
            ret = 0;
        }
        else
        {
            if ( this.fragment.playingUserIds.contains( leftUser.getUserId() ) && !this.fragment.playingUserIds.contains( rightUser.getUserId() ) )
            {
                ret = 1;
            }
            else if ( this.fragment.playingUserIds.contains( rightUser.getUserId() ) && !this.fragment.playingUserIds.contains( leftUser.getUserId() ) )
            {
                ret = -1;
            }
            else if ( this.fragment.playingUserIds.contains( leftUser.getUserId() ) && this.fragment.playingUserIds.contains( rightUser.getUserId() ) )
            {
                ret = 0;
            }
            else
            {
                // The right friend is compared against the left to get descending order: if the
                // left friend was active more recently, the result is negative and that friend
                // sorts first.
                ret = this.fragment.getLastGameActiveDate( aRight ).compareTo( this.fragment.getLastGameActiveDate( aLeft ) );
            }
        }
        return ret;
    }
}
