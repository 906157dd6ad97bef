/*
 * Caches the title, message, badge and panel container of the Mfs row so the adapter need not look
 * them up again. Each is found once by id under the row view, and any id absent from the inflated
 * layout leaves its field null.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class MfsHolder
{
    final GameListAdapter adapter;

    public final TextView titleText;
    public final TextView messageText;
    public final TextView badge;
    public final View panelContainer;

    public MfsHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.titleText = (TextView) convertView.findViewById(ResourceIds.game_list_item_mfs_title);
        this.messageText = (TextView) convertView.findViewById(ResourceIds.text_mfs_message);
        this.badge = (TextView) convertView.findViewById(ResourceIds.mfs_icon_badge);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
    }
}
