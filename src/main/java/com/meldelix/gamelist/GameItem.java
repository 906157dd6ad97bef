/*
 * A game list row for one game, with its turn, state, visibility, pending update and status text;
 * it starts as not my turn, shown and not pending.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;

public class GameItem extends ListItem
{

    public WFGame game;
    public boolean myTurn;
    public GameCellState gameState;
    public boolean hidden;
    public boolean pendingUpdate;
    public String statusText;

    public GameItem(GameListItemBuilder builder, ListItemType listItemtype, int i)
    {
        super(builder, listItemtype, i);
        myTurn = false;
        hidden = false;
        pendingUpdate = false;
        statusText = null;
    }
}
