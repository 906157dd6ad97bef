/*
 * Gathers the tile views shared by several row types: the image, an activity indicator and the
 * value and letter texts. All are found once by id under whichever row view is passed in. The
 * image must be a FacebookImageView or the cast throws ClassCastException, and any id absent from
 * that row's layout leaves its field null.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;

import com.meldelix.wfframework.ui.widget.FacebookImageView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class TileHolder
{
    final GameListAdapter adapter;

    public final FacebookImageView tileImage;
    public final View activityIndicator;

    public final TextView tileValueText;
    public final TextView tileLetterText;

    public TileHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        FacebookImageView tileImage = (FacebookImageView) convertView.findViewById(ResourceIds.game_list_item_tile);

        this.tileImage = tileImage;
        this.activityIndicator = convertView.findViewById(ResourceIds.game_list_item_activity_indicator);

        this.tileValueText = (TextView) convertView.findViewById(ResourceIds.game_list_item_tile_value);
        this.tileLetterText = (TextView) convertView.findViewById(ResourceIds.game_list_item_tile_letter);
    }
}
