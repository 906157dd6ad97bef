/*
 * Sets a game list offer panel's background once an image load completes, taking the bitmap from
 * the config manager's cache by the key given at construction.
 */
package com.meldelix.gamelist;

import android.graphics.drawable.BitmapDrawable;
import com.meldelix.rwf.GameListAdapter;

public class GameImageCallback implements ResultCallback<BitmapResult> {
    final GameListAdapter adapter;
    final OfferHolder holder;
    final String imageKey;

    public GameImageCallback(GameListAdapter adapter, OfferHolder holder, String imageKey) {
        this.adapter = adapter;
        this.holder = holder;
        this.imageKey = imageKey;
    }

    @Override
    public void onComplete(BitmapResult bitmapResult) {
        onImageLoaded(bitmapResult);
    }

    /**
     * A failed load changes nothing, so the panel keeps its current background.
     */
    @Override
    public void onError(ServiceErrorCode error, String message) {

    }

    public void onImageLoaded(BitmapResult bitmapResult) {
        // The cached bitmap under imageKey is used, not the BitmapResult passed in.
        holder.panelContainer.setBackgroundDrawable(new BitmapDrawable(adapter.context.getResources(), Analytics.getConfigManager().getCachedBitmap(imageKey)));
    }
}
