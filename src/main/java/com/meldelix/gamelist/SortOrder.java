/*
 * Two sort orders for the contact list: by activity and alphabetical.
 */
package com.meldelix.gamelist;

public enum SortOrder
{
    ACTIVITY,
    A_TO_Z
}
