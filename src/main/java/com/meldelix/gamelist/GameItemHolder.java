/*
 * Caches every view of a game row so the adapter can refill it without repeated lookups. The tile
 * views are gathered by a nested TileHolder built from the same row view, and TileHolderProvider
 * exposes it. Code that handles tiles can therefore treat game rows and other tiled rows alike.
 * All lookups happen once in the constructor, and ids missing from the inflated layout leave
 * fields null.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class GameItemHolder implements TileHolderProvider
{
    final GameListAdapter adapter;

    public final TextView titleText;

    public final TextView detailText;
    public final TextView detailTimeText;
    public final TextView nudgeText;
    public final TextView rematchText;
    public final TextView chatCountText;
    public final TextView deleteButton;

    public final ImageView tileImage;
    public final TileHolder tileHolder;
    public final View moveUserIndicator;
    public final View panelContainer;

    public final TextView pendingGiftsCountText;

    public GameItemHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        // The TileHolder searches the same convertView, so it must be built from this row rather
        // than a child view.
        this.tileHolder = new TileHolder(adapter, convertView);
        this.titleText = (TextView) convertView.findViewById(ResourceIds.game_list_item_title);
        this.nudgeText = (TextView) convertView.findViewById(ResourceIds.game_list_item_nudge);
        this.detailText = (TextView) convertView.findViewById(ResourceIds.game_list_item_detail);
        this.rematchText = (TextView) convertView.findViewById(ResourceIds.game_list_item_rematch);
        // Uses the same id under the same row as the TileHolder's image, so this field and
        // tileHolder.tileImage refer to the same view.
        this.tileImage = (ImageView) convertView.findViewById(ResourceIds.game_list_item_tile);
        this.chatCountText = (TextView) convertView.findViewById(ResourceIds.game_list_item_chat_count);
        this.deleteButton = (TextView) convertView.findViewById(ResourceIds.game_list_item_delete);
        this.moveUserIndicator = convertView.findViewById(ResourceIds.game_list_item_move_user_indicator);

        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
        this.detailTimeText = (TextView) convertView.findViewById(ResourceIds.game_list_item_detail_time);

        // Optional view: the field ends up null when this row layout has no pending-gifts count,
        // so callers must check it before use.
        View v = convertView.findViewById(ResourceIds.game_list_item_pending_gifts_count);
        this.pendingGiftsCountText = v != null ? (TextView) v : null;
    }

    @Override
    public TileHolder getTileHolder()
    {
        return this.tileHolder;
    }
}
