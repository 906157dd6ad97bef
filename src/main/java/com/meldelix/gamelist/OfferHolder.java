/*
 * Holds an offer row's main text, subtext and panel container. Each is looked up once by id under
 * the row view and is null if the layout lacks it.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class OfferHolder
{
    final GameListAdapter adapter;

    public final TextView offerText;
    public final TextView offerSubtext;
    public final View panelContainer;

    public OfferHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.offerText = (TextView) convertView.findViewById(ResourceIds.game_list_item_offer_text);
        this.offerSubtext = (TextView) convertView.findViewById(ResourceIds.game_list_item_offer_subtext);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
    }
}
