/*
 * Caches a waiting row's message text and panel container. Each is found once by id under the row
 * view and is null if that id is absent.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class WaitingHolder
{
    final GameListAdapter adapter;

    public final TextView messageText;
    public final View panelContainer;

    public WaitingHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.messageText = (TextView) convertView.findViewById(ResourceIds.text_waiting_message);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
    }
}
