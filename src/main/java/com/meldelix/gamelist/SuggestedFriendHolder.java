/*
 * Caches a suggested-friend row's title and description texts plus a TileHolder built from the
 * same row view. Through TileHolderProvider, tile handling can treat this row like a game row.
 * Each view is found once by id, and missing ids leave fields null.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class SuggestedFriendHolder implements TileHolderProvider
{
    final GameListAdapter adapter;

    public final TextView titleText;
    public final TextView descriptionText;
    public final TileHolder tileHolder;

    public SuggestedFriendHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.titleText = (TextView) convertView.findViewById(ResourceIds.game_list_item_suggested_friend_title);
        this.descriptionText = (TextView) convertView.findViewById(ResourceIds.game_list_item_suggested_friend_description);
        this.tileHolder = new TileHolder(adapter, convertView);
    }

    @Override
    public TileHolder getTileHolder()
    {
        return this.tileHolder;
    }
}
