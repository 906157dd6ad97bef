/*
 * Pairs a row's title text with a TileHolder built from the same row view. Both are looked up once
 * by id, and a missing id leaves the field null.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class TitledTileHolder
{
    final GameListAdapter adapter;

    public final TextView titleText;
    public final TileHolder tileHolder;

    public TitledTileHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.titleText = (TextView) convertView.findViewById(ResourceIds.game_list_item_title);
        this.tileHolder = new TileHolder(adapter, convertView);
    }
}
