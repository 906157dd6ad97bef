package com.meldelix.gamelist;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class AlertKeyListener implements DialogInterface.OnKeyListener {
	final WFNewAlertDialogFragment fragment;

	public AlertKeyListener(WFNewAlertDialogFragment dialogFragment) {
		fragment = dialogFragment;
	}

	/**
	 * Consumes KEYCODE_SEARCH only. Every other key returns false and keeps its default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
