/*
 * A list row showing one string, built with no position.
 */
package com.meldelix.gamelist;

public class TextItem extends ListItem {
    public String text;

    public TextItem(GameListItemBuilder builder, ListItemType listItemtype) {
        super(builder, listItemtype);
    }
}
