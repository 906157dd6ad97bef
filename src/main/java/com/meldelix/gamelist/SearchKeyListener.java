/*
 * Key listener for custom server dialogs that consumes the search key. Every other key, back
 * included, returns false and keeps its default handling.
 */
package com.meldelix.gamelist;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

public class SearchKeyListener implements DialogInterface.OnKeyListener {
	final WFCustomServerDialogFragment fragment;

	public SearchKeyListener(WFCustomServerDialogFragment customDialogFragment) {
		fragment = customDialogFragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// disable the search button press
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
