/*
 * A list row that carries a server-sent custom dialog; builder, type and position go to ListItem,
 * and the dialog is stored here.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFCustomServerDialog;

public class CustomDialogItem extends ListItem {
    public CustomDialogItem(GameListItemBuilder builder, ListItemType listItemtype, int i, WFCustomServerDialog dialog) {
        super(builder, listItemtype, i);
        this.dialog = dialog;
    }

    public WFCustomServerDialog dialog;
}
