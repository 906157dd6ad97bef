/*
 * Collects the settings for one contact-list row through chained setters, each of which returns
 * the builder itself, and hands them to ContactListItem. That constructor copies these
 * package-visible fields and then derives the row's text. Defaults are sortKey -1, every flag
 * false and no last-played date.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

import java.util.Date;

public class ContactItemBuilder
{
    /**
     * Stays at -1 unless sortKey is called; FriendSearchTask sets 0 for its placeholder row.
     */
    long sortKey = -1;
    boolean invited = false;
    boolean gameActive = false;
    Date lastPlayedDate = null;
    boolean section = false;
    boolean hasBeenSeen = false;
    final FacebookContactListFragment fragment;
    final Object data;

    public ContactItemBuilder ( FacebookContactListFragment aFragment, Object aData )
    {
        this.fragment = aFragment;
        this.data = aData;
    }

    public ContactItemBuilder sortKey ( long aKey )
    {
        this.sortKey = aKey;
        return this;
    }

    public ContactItemBuilder invited ( boolean aInvited )
    {
        this.invited = aInvited;
        return this;
    }

    public ContactItemBuilder gameActive ( boolean aActive )
    {
        this.gameActive = aActive;
        return this;
    }

    public ContactItemBuilder lastPlayedDate ( Date aLast )
    {
        this.lastPlayedDate = aLast;
        return this;
    }

    public ContactItemBuilder section ( boolean aSection )
    {
        this.section = aSection;
        return this;
    }

    public ContactItemBuilder hasBeenSeen ( boolean aSeen )
    {
        this.hasBeenSeen = aSeen;
        return this;
    }

    /**
     * Each call creates a new item from the builder's current fields, so one builder can produce
     * several items.
     */
    public ContactListItem build ()
    {
        return new ContactListItem( this );
    }

}
