/*
 * Receives the outcome of an alert dialog by its id. The input text is null when the dialog shows
 * no input field.
 */
package com.meldelix.gamelist;

public abstract interface DialogResultListener {
	void onPositiveClick(int dialogId, String inputText);

	void onNeutralClick(int dialogId, String inputText);

	void onNegativeClick(int dialogId, String inputText);

	void onDialogDismissed(int dialogId);
}
