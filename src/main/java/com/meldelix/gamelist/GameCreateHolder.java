/*
 * Holds the create-game button and its container for the list's create row. Each is found once by
 * id under the row view and is left null if the layout lacks it.
 */
package com.meldelix.gamelist;

import android.view.View;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class GameCreateHolder
{
    final GameListAdapter adapter;

    public final View createButtonContainer;
    public final View createButton;

    public GameCreateHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.createButtonContainer = convertView.findViewById(ResourceIds.game_list_item_game_create_button_container);
        this.createButton = convertView.findViewById(ResourceIds.game_list_item_game_create_button);
    }
}
