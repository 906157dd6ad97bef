/*
 * Forwards taps on a cell's unlock or select button to the adapter's listener. The StoreOffer
 * comes from the button's tag, and views without one are ignored. Nothing happens if the weakly
 * held listener is gone.
 */
package com.meldelix.gamelist;

import android.view.View;

class AvatarGridClickListener implements View.OnClickListener {
    final AvatarGridAdapter adapter;

    AvatarGridClickListener(AvatarGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        StoreOffer offer;
        if (v.getTag() != null && v.getTag() instanceof StoreOffer) {
            offer = (StoreOffer) v.getTag();
            AvatarSelectListener listener = this.adapter.listener.get();
            if (listener != null)
                listener.onAvatarClicked(offer);
        }
    }
}
