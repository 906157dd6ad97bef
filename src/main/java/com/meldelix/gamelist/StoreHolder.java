/*
 * Caches the store row's message, badge and panel container. Each is looked up once by id under
 * the inflated row view and is null when that id is missing.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class StoreHolder
{
    final GameListAdapter adapter;

    public final TextView storeMessage;
    public final TextView storeBadge;
    public final View panelContainer;

    public StoreHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.storeMessage = (TextView) convertView.findViewById(ResourceIds.text_store_message);
        this.storeBadge = (TextView) convertView.findViewById(ResourceIds.store_icon_badge);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
    }
}
