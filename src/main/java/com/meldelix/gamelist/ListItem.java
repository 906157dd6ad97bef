/*
 * Base row of the game list. The type fixes the layout id, ordinal and enabled flag at
 * construction, while position, subPosition and type stay public and can be changed.
 */
package com.meldelix.gamelist;

public class ListItem {
    final GameListItemBuilder adapter;
    private final int layoutId;
    private final int typeOrdinal;
    private final boolean enabled;
    /**
     * -1 means no position; the two-argument constructor leaves it so, and subPosition stays -1
     * unless the four-argument constructor sets it.
     */
    public int position = -1;
    public int subPosition = -1;
    public ListItemType type;

    public ListItem(GameListItemBuilder builder, ListItemType listItemtype, int i) {
        adapter = builder;
        type = listItemtype;
        // Cached from the type here, so a later change to the public type field does not change
        // layout, ordinal or enabled.
        layoutId = listItemtype.getLayoutId();
        typeOrdinal = listItemtype.ordinal();
        enabled = listItemtype.mIsEnabled;
        position = i;
    }

    public ListItem(GameListItemBuilder builder, ListItemType listItemtype) {
        this(builder, listItemtype, -1);
    }

    public ListItem(GameListItemBuilder builder, ListItemType listItemtype, int i, int j) {
        this(builder, listItemtype, i);
        subPosition = j;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTypeOrdinal() {
        return typeOrdinal;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
