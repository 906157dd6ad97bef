/*
 * Holds a Facebook row's message text and badge, both found once by id under the row view, and
 * shows or hides the badge from a count.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class FacebookMessageHolder
{
    final GameListAdapter adapter;

    public final TextView messageText;
    public final TextView badge;

    public FacebookMessageHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.messageText = (TextView) convertView.findViewById(ResourceIds.text_facebook_message);
        this.badge = (TextView) convertView.findViewById(ResourceIds.facebook_icon_badge);
    }

    /**
     * Any count below one, zero or negative, hides the badge with GONE so it takes no layout
     * space. Otherwise the badge is made visible and shows the number, so 3 shows "3".
     */
    public void setBadgeCount(final int count)
    {
        if ( count < 1 )
        {
            this.badge.setVisibility(View.GONE);
        }
        else
        {
            this.badge.setVisibility(View.VISIBLE);
            this.badge.setText(String.valueOf(count));
        }
    }
}
