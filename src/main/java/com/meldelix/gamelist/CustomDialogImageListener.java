/*
 * Reacts to a finished custom server dialog image download by asking the game list adapter to
 * redraw its rows.
 */
package com.meldelix.gamelist;

import android.graphics.Bitmap;

import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.rwf.GameListAdapter;

public class CustomDialogImageListener implements WFCustomServerDialog.OnCustomDialogImageDownloadListener {
    final GameListAdapter adapter;

    public CustomDialogImageListener(GameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapRetrieved(Bitmap bitmap) {
        // The bitmap argument is not stored here; only the redraw is requested.
        adapter.notifyDataSetChanged();
    }
}
