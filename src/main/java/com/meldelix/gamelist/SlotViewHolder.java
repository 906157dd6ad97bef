/*
 * Keeps a slot view's image view for the boost screen so upgrades can swap the image without
 * searching the view again.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.ImageView;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.RWFBoostSelectionFragment;

public class SlotViewHolder {
  final RWFBoostSelectionFragment boostFragment;
  public ImageView imageView;

  public SlotViewHolder(RWFBoostSelectionFragment fragment, View rowView) {
    boostFragment = fragment;
    imageView = (ImageView)rowView.findViewById(R.id.slot_image_view);
  }
}
