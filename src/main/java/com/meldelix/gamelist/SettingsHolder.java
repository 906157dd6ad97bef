/*
 * Holds the settings row's message text, badge and panel container, each found once by id. The
 * message uses the same id as the Facebook rows' message text.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class SettingsHolder
{
    final GameListAdapter adapter;

    public final TextView facebookMessage;
    public final TextView settingsBadge;
    public final View panelContainer;

    public SettingsHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.facebookMessage = (TextView) convertView.findViewById(ResourceIds.text_facebook_message);
        this.settingsBadge = (TextView) convertView.findViewById(ResourceIds.settings_icon_badge);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
    }
}
