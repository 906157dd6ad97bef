/*
 * Caches the five child views of one inflated gem_store_cell row, so GemStoreAdapter.getView can
 * fill a recycled row without calling findViewById again. It is stored as the row's tag. The
 * second and third title views hold the subtitle and the price.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.ImageView;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.widget.TextView;

class GemStoreViewHolder {
    final GemStoreAdapter adapter;
    public TextView badge;
    public ImageView icon;
    public TextView price;
    public TextView subtitle;
    public TextView title;

    public GemStoreViewHolder(GemStoreAdapter gemStoreAdapter, View view) {
        this.adapter = gemStoreAdapter;
        this.icon = (ImageView) view.findViewById(R.id.gem_store_product_icon);
        this.badge = (TextView) view.findViewById(R.id.gem_store_product_icon_badge);
        this.title = (TextView) view.findViewById(R.id.gem_store_item_title);
        this.subtitle = (TextView) view.findViewById(R.id.gem_store_item_title2);
        this.price = (TextView) view.findViewById(R.id.gem_store_item_title3);
    }
}
