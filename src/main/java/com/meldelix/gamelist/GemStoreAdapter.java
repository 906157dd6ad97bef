/*
 * ListView adapter for the gem store. It keeps its own copy of the offer list and turns each offer
 * into a GemStoreCell holding a localized title, subtitle, icon id, price text and an optional
 * sale badge. setProducts and removeProduct both rebuild the cell list, which getCount, getItem
 * and getView read; callers then call notifyDataSetChanged, as GemStoreProductsUpdate does.
 * getView reuses row views through a GemStoreViewHolder kept in the view's tag and picks a top,
 * middle or bottom background by position.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.repack.json.JsonObject;
import com.google.repack.json.JsonParser;
import com.meldelix.rwf.googleplay.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GemStoreAdapter extends BaseAdapter {
    /**
     * Shared by all instances: counts get grouping and no decimals, prices get two decimals, e.g.
     * 1234 becomes "1,234" and 4.5 becomes "4.50" in an English locale.
     */
    public static final DecimalFormat countFormat = new DecimalFormat("#,###");
    public static final DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
    private final Context context;
    /**
     * Cells can be fewer than products, because an owned no-ads offer gets no cell.
     */
    private List<GemStoreCell> cells = new ArrayList();
    private final LayoutInflater inflater;
    private List<StoreOffer> products = new ArrayList();

    @Override
    public Object getItem(int i) {
        return getCell(i);
    }

    public GemStoreAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public void setProducts(List<StoreOffer> list) {
        // A null list is ignored and the previous products stay; a non-null one is copied, so
        // later changes to the caller's list don't reach the adapter.
        if (list != null) {
            this.products = new ArrayList(list);
            rebuildCells();
        }
    }

    public void removeProduct(StoreOffer storeOffer) {
        if (this.products != null) {
            this.products.remove(storeOffer);
            rebuildCells();
        }
    }

    private void rebuildCells() {
        if (this.products != null) {
            this.cells.clear();
            for (StoreOffer storeOffer : this.products) {
                String imageFileName = storeOffer.getImageFileName();
                // Dots and dashes become underscores and the _Custom and _Sale parts are dropped,
                // so "gems.pack-1_Sale" gives "gems_pack_1". The name and description lookups
                // append _name and _desc and pass the offer's own text as the last argument.
                String resourceKey = storeOffer.getId().replaceAll("[.-]", "_").replace("_Custom", "").replace("_Sale", "");
                String title = MiscUtils.getStringResource(this.context, new StringBuilder(String.valueOf(resourceKey)).append("_name").toString(), storeOffer.getName());
                // The drawable is looked up by the image file name without its extension, e.g.
                // "gem_pack.png" gives "gem_pack". The name must contain a dot, and getIdentifier
                // yields 0 when no such drawable exists.
                int identifier = this.context.getResources().getIdentifier(imageFileName.substring(0, imageFileName.lastIndexOf(".")), "drawable", this.context.getPackageName());
                String subtitle;
                String badgeText;
                // No-ads offers are left out once owned; otherwise they show a localized
                // description instead of a gem count, with no badge.
                if ("noads".equalsIgnoreCase(storeOffer.getImageUrl())) {
                    if (ServiceLocator.getFileManager().isNoAdsOwned()) {
                        continue;
                    }
                    subtitle = MiscUtils.getStringResource(this.context, new StringBuilder(String.valueOf(resourceKey)).append("_desc").toString(), storeOffer.getDescription());
                    badgeText = null;
                } else {
                    // Other offers need a product at index 0; its summary becomes the gem count
                    // subtitle.
                    ProductInfo product = (ProductInfo) storeOffer.getProducts().get(0);
                    subtitle = String.format(this.context.getString(R.string.GemCount), new Object[]{countFormat.format(product.getSummary())});
                    // For coin packs the description holds JSON with the sale badge settings
                    JsonObject asJsonObject = new JsonParser().parse(storeOffer.getDescription()).getAsJsonObject();
                    // The badge is null when burstStyle is "none"; otherwise it shows percentOff
                    // through the sale string, so both keys must be present in the JSON.
                    badgeText = "none".equalsIgnoreCase(asJsonObject.get("burstStyle").getAsString()) ? null : this.context.getString(R.string.store_product_sale_more, new Object[]{asJsonObject.get("percentOff").getAsString()});
                }
                // Every price is labelled USD with two decimals, e.g. 1.99 becomes "1.99 USD".
                this.cells.add(new GemStoreCell(this, badgeText, identifier, title, subtitle, priceFormat.format(storeOffer.getPrice()) + " " + "USD", storeOffer));
            }
        }
    }

    @Override
    public int getCount() {
        return this.cells.size();
    }

    public GemStoreCell getCell(int i) {
        return (GemStoreCell) this.cells.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.gem_store_cell, null);
            // The holder is created once per inflated row and reused whenever the view is
            // recycled.
            view.setTag(new GemStoreViewHolder(this, view));
        }
        GemStoreCell gemStoreCell = (GemStoreCell) this.cells.get(i);
        GemStoreViewHolder gemStoreViewHolder = (GemStoreViewHolder) view.getTag();
        gemStoreViewHolder.icon.setImageResource(gemStoreCell.iconResId);
        gemStoreViewHolder.title.setText(gemStoreCell.title);
        gemStoreViewHolder.subtitle.setText(gemStoreCell.subtitle);
        gemStoreViewHolder.price.setText(gemStoreCell.price);
        if (gemStoreCell.badgeText != null) {
            gemStoreViewHolder.badge.setText(gemStoreCell.badgeText);
            // Visibility 4 is INVISIBLE rather than GONE, so the badge keeps its space in the
            // layout.
            gemStoreViewHolder.badge.setVisibility(0);
        } else {
            gemStoreViewHolder.badge.setVisibility(4);
        }
        // Position 0 is checked first, so a one-row list gets the top background.
        if (i == 0) {
            view.setBackgroundResource(R.drawable.avatar_panelback_top);
        } else if (i == getCount() - 1) {
            view.setBackgroundResource(R.drawable.avatar_panelback_bottom);
        } else {
            view.setBackgroundResource(R.drawable.avatar_panelback_middle);
        }
        return view;
    }
}
