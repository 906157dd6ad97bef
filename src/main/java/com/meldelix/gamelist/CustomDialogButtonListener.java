/*
 * Click handler for the three buttons of a custom server dialog. It dismisses the dialog, maps the
 * clicked view's id to the top, middle or bottom button of the fragment's server dialog, and
 * passes that button to the fragment's button callback.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;
import com.meldelix.rwf.ResourceIds;

public class CustomDialogButtonListener implements View.OnClickListener {
	final WFCustomServerDialogFragment fragment;

	private CustomDialogButtonListener(WFCustomServerDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Only the fragment is stored.
	 */
	public CustomDialogButtonListener(WFCustomServerDialogFragment iwfCustomDialogFragment, DismissRunnable dismissRunnable) {
		this(iwfCustomDialogFragment);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The dialog is dismissed on every click, even when no callback is set.
		fragment.dismissDialog();

		// A view id other than the three button ids does nothing beyond the dismissal.
		if (WFCustomServerDialogFragment.getButtonCallback(this.fragment) != null) {
			if (id == ResourceIds.button_bottom) {
				WFCustomServerDialogFragment.getButtonCallback(this.fragment).onButtonClick(this.fragment, WFCustomServerDialogFragment.getServerDialog(fragment).getBottomButton());
			} else if (id == ResourceIds.button_middle) {
				WFCustomServerDialogFragment.getButtonCallback(this.fragment).onButtonClick(this.fragment, WFCustomServerDialogFragment.getServerDialog(fragment).getMiddleButton());
			} else if (id == ResourceIds.button_top) {
				WFCustomServerDialogFragment.getButtonCallback(this.fragment).onButtonClick(this.fragment, WFCustomServerDialogFragment.getServerDialog(fragment).getTopButton());
			}
		}
	}
}
