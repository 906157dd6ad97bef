/*
 * Click handler for an alert dialog's negative button. It dismisses the dialog and reads the input
 * field's text when the builder shows input. It then reports the builder's dialog id and that text
 * to the fragment's listener.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class NegativeButtonListener implements View.OnClickListener {
	final WFNewAlertDialogFragment fragment;

	public NegativeButtonListener(WFNewAlertDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismiss();
		CharSequence inputText = null;

		// Input is read only when the builder shows the input field. Otherwise the listener gets
		// null.
		if (WFNewAlertDialogFragment.getBuilder(fragment).showInput) {
			inputText = WFNewAlertDialogFragment.getInputField(fragment).getText().toString();
		}

		// Without a listener, the click only dismisses the dialog.
		if (fragment.listener != null) {
			(this.fragment).listener.onNegativeClick(WFNewAlertDialogFragment.getBuilder(fragment).dialogId, inputText != null ? inputText.toString() : null);
		}
	}
}
