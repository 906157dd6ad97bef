/*
 * Caches the SMS row's message, badge and panel container. Each is looked up once by id under the
 * row view and is left null when absent.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class SmsHolder
{
    final GameListAdapter adapter;

    public final TextView smsMessage;
    public final TextView smsBadge;
    public final View panelContainer;

    public SmsHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.smsMessage = (TextView) convertView.findViewById(ResourceIds.text_sms_message);
        this.smsBadge = (TextView) convertView.findViewById(ResourceIds.sms_icon_badge);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
    }
}
