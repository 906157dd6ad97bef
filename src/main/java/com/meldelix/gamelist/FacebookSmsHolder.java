/*
 * Caches the views of a combined Facebook and SMS row. The row has two Facebook message-and-badge
 * pairs, a regular one and a single one, plus the SMS text, separate click areas, a panel
 * container and a divider. Every view is looked up once by id under the row view, and an id
 * missing from the inflated layout leaves its field null. setBadgeCount writes one count to both
 * badges so they never disagree.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class FacebookSmsHolder
{
    final GameListAdapter adapter;

    public final TextView facebookMessage;
    public final TextView facebookBadge;
    public final TextView singleFacebookMessage;
    public final TextView singleFacebookBadge;
    public final TextView smsMessage;
    public final View panelContainer;
    public final View smsClickbox;
    public final View smsSingleClickbox;
    public final View facebookClickbox;
    public final View facebookSingleClickbox;
    public final View divider;

    public FacebookSmsHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.facebookMessage = (TextView) convertView.findViewById(ResourceIds.text_facebook_message);
        this.facebookBadge = (TextView) convertView.findViewById(ResourceIds.facebook_icon_badge);
        this.singleFacebookMessage = (TextView) convertView.findViewById(ResourceIds.text_single_facebook_message);
        this.singleFacebookBadge = (TextView) convertView.findViewById(ResourceIds.single_facebook_icon_badge);
        this.smsMessage = (TextView) convertView.findViewById(ResourceIds.text_sms_message);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
        this.smsClickbox = convertView.findViewById(ResourceIds.sms_clickbox);
        this.smsSingleClickbox = convertView.findViewById(ResourceIds.sms_single_clickbox);
        this.facebookClickbox = convertView.findViewById(ResourceIds.facebook_clickbox);
        this.facebookSingleClickbox = convertView.findViewById(ResourceIds.facebook_single_clickbox);
        this.divider = convertView.findViewById(ResourceIds.divider);
    }

    /**
     * Both badges always change together. A count below one hides each with GONE, and a count such
     * as 5 makes each visible with the text "5". Both badge views must exist in the layout, since
     * each is dereferenced.
     */
    public void setBadgeCount(final int count)
    {
        if ( count < 1 )
        {
            this.facebookBadge.setVisibility(View.GONE);
            this.singleFacebookBadge.setVisibility(View.GONE);
        }
        else
        {
            this.facebookBadge.setVisibility(View.VISIBLE);
            this.facebookBadge.setText(String.valueOf(count));
            this.singleFacebookBadge.setVisibility(View.VISIBLE);
            this.singleFacebookBadge.setText(String.valueOf(count));
        }
    }
}
