/*
 * A list row for one suggested friend; the friend starts null and is set after construction.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFSuggestedFriend;

public class SuggestedFriendItem extends ListItem {
    public WFSuggestedFriend friend;

    public SuggestedFriendItem(GameListItemBuilder builder, ListItemType listItemtype, int i) {
        super(builder, listItemtype, i);
    }
}
