/*
 * Caches the views of a custom-dialog row so they are looked up only once. Each field is found by
 * id under the given row view. findViewById returns null when the inflated layout lacks that id,
 * and a view of another type makes the cast throw ClassCastException.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class CustomDialogHolder
{
    final GameListAdapter adapter;

    public final TextView titleText;
    public final TextView detailsText;
    public final ImageView image;
    public final ProgressBar progressBar;
    public final View panelContainer;

    /**
     * The adapter is stored but not read in this class. The row view must already be inflated so
     * the id lookups can find its children.
     */
    public CustomDialogHolder(GameListAdapter adapter, View convertView)
    {
        this.adapter = adapter;

        this.progressBar = (ProgressBar) convertView.findViewById(ResourceIds.progress_indeterminate);
        this.titleText = (TextView) convertView.findViewById(ResourceIds.game_list_item_custom_dialog_title);
        this.detailsText = (TextView) convertView.findViewById(ResourceIds.game_list_item_custom_dialog_details);
        this.image = (ImageView) convertView.findViewById(ResourceIds.game_list_item_custom_dialog_image);
        this.panelContainer = convertView.findViewById(ResourceIds.panel_container);
    }
}
