/*
 * Caches the legal row's views: link and trademark texts, a logo and a build-details button. Each
 * is found once by id under the row view. A missing id leaves its field null, and a view of the
 * wrong type makes its cast throw ClassCastException.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class LegalHolder
{
    final GameListAdapter adapter;

    public final TextView linkText;
    public final TextView trademarkText;
    public final View logo;
    public final Button buildDetailsButton;

    public LegalHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.linkText = (TextView) convertView.findViewById(ResourceIds.game_list_item_legal_text_link);
        this.trademarkText = (TextView) convertView.findViewById(ResourceIds.game_list_item_legal_trademark);
        this.logo = convertView.findViewById(ResourceIds.game_list_item_legal_logo);
        this.buildDetailsButton = (Button) convertView.findViewById(ResourceIds.game_list_item_legal_builddetails);
    }
}
