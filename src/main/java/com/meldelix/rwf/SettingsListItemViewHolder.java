/*
 * Caches a settings row's icon, badge, title and description views, found once by id when the row
 * is inflated, so getView can fill recycled rows without searching again. A view missing from the
 * layout stays null, and getView checks icon, title and description for that.
 */
package com.meldelix.rwf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsListItemViewHolder
{
	final SettingsListAdapter outer;
	public final ImageView iconView;
	public final TextView badgeView;
	public final TextView titleView;
	public final TextView descriptionView;

	public SettingsListItemViewHolder(SettingsListAdapter outer, View itemView)
	{
		this.outer = outer;
		iconView = (ImageView)itemView.findViewById(ResourceIds.settings_list_item_icon);
		badgeView = (TextView)itemView.findViewById(ResourceIds.settings_list_item_icon_badge);
		titleView = (TextView)itemView.findViewById(ResourceIds.settings_list_item_title);
		descriptionView = (TextView)itemView.findViewById(ResourceIds.settings_list_item_description);
	}

}
