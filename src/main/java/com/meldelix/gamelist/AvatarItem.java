/*
 * Per-offer display state for the avatar grid. It records ownership, sale status and the portrait
 * drawable id, which is 0 when no drawable exists. selected changes with updateSelection, while
 * initiallySelected keeps the load-time value that bindCell uses to pick the "new" banner.
 */
package com.meldelix.gamelist;

class AvatarItem {
    final AvatarGridAdapter adapter;
    public StoreOffer avatar;
    public boolean owned;
    public boolean selected;
    public boolean initiallySelected;
    public boolean onSale;
    public int portraitResId;

    public AvatarItem(AvatarGridAdapter adapter, StoreOffer avatar, boolean owned, boolean selected, boolean promoted, boolean onSale,
                      int portraitResId) {
        this.adapter = adapter;
        this.avatar = avatar;
        this.owned = owned;
        this.selected = selected;
        this.initiallySelected = selected;
        this.onSale = onSale;
        this.portraitResId = portraitResId;
    }
}
