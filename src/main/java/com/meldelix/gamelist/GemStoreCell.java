/*
 * Holder for one gem store row as built by GemStoreAdapter.rebuildCells: badge text or null,
 * drawable id, display strings and the offer it sells. getView reads these fields directly.
 */
package com.meldelix.gamelist;

public class GemStoreCell {
    final GemStoreAdapter adapter;
    public String badgeText;
    public int iconResId;
    public String price;
    public StoreOffer product;
    public String subtitle;
    public String title;

    public GemStoreCell(GemStoreAdapter gemStoreAdapter, String str, int i, String str2, String str3, String str4, StoreOffer storeOffer) {
        this.adapter = gemStoreAdapter;
        this.badgeText = str;
        this.iconResId = i;
        this.title = str2;
        this.subtitle = str3;
        this.price = str4;
        this.product = storeOffer;
    }
}
