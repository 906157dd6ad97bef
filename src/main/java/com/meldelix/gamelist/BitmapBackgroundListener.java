/*
 * Receives the bitmap downloaded for a custom server dialog and shows it in the given ImageView.
 */
package com.meldelix.gamelist;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

public class BitmapBackgroundListener implements WFCustomServerDialog.OnCustomDialogImageDownloadListener {
	final WFCustomServerDialogFragment fragment;
	final ImageView view;

	public BitmapBackgroundListener(WFCustomServerDialogFragment fragment, ImageView view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onBitmapRetrieved(Bitmap bitmap) {
		// Replaces the view's background rather than its image content, so the bitmap is stretched
		// to the view's bounds.
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
}
