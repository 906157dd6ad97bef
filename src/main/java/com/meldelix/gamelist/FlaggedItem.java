/*
 * A list row with checked and selected flags for the adapter to set.
 */
package com.meldelix.gamelist;

public class FlaggedItem extends ListItem
{

    public boolean checked;
    public boolean selected;

    public FlaggedItem(GameListItemBuilder builder, ListItemType listItemtype, int i)
    {
        super(builder, listItemtype, i);
    }
}
