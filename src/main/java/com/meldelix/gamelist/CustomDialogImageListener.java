package com.meldelix.gamelist;

import android.graphics.Bitmap;

import com.meldelix.wfframework.datamodel.WFCustomServerDialog;

class CustomDialogImageListener implements WFCustomServerDialog.OnCustomDialogImageDownloadListener {
    final GameListAdapter adapter;

    CustomDialogImageListener(GameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapRetrieved(Bitmap bitmap) {
        // The bitmap argument is ignored. The whole list is redrawn instead.
        adapter.notifyDataSetChanged();
    }
}
