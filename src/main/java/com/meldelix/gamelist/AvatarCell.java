/*
 * Holds the widgets of one avatar slot in a grid row. The constructor looks each widget up inside
 * the slot's view. The adapter's bindCell later fills these widgets from an AvatarItem.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.widget.Button;
import com.meldelix.wfframework.ui.widget.TextView;

class AvatarCell {
    final AvatarGridAdapter adapter;
    public ImageView avatarImage;
    public ImageView bannerImage;
    public TextView nameLabel;
    public TextView bannerLabel;
    public Button unlockButton;
    public Button selectButton;
    public TextView costLabel;
    public ViewGroup costContainer;
    public View checkMark;

    public AvatarCell(AvatarGridAdapter adapter, View cellParent) {
        this.adapter = adapter;
        avatarImage = (ImageView) cellParent.findViewById(R.id.avatar_grid_cell_image);
        bannerImage = (ImageView) cellParent.findViewById(R.id.avatar_grid_cell_banner_image);
        bannerLabel = (TextView) cellParent.findViewById(R.id.avatar_grid_cell_banner_label);
        nameLabel = (TextView) cellParent.findViewById(R.id.avatar_grid_cell_name);
        unlockButton = (Button) cellParent.findViewById(R.id.avatar_grid_cell_unlock);
        selectButton = (Button) cellParent.findViewById(R.id.avatar_grid_cell_select);
        costLabel = (TextView) cellParent.findViewById(R.id.avatar_grid_cell_cost);
        costContainer = (ViewGroup) cellParent.findViewById(R.id.avatar_grid_cell_cost_container);
        checkMark = cellParent.findViewById(R.id.avatar_grid_cell_check);
        // Both buttons share the adapter's single click listener. It tells them apart only by the
        // StoreOffer that bindCell stores in each button's tag, so a tap reports whichever offer
        // was bound last.
        unlockButton.setOnClickListener(adapter.itemClickListener);
        selectButton.setOnClickListener(adapter.itemClickListener);
    }
}
