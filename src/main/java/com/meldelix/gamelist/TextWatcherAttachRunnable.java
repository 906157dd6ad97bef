/*
 * Runnable that registers the edit text's own textWatcher field as a text listener, then requests
 * layout and a redraw.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.widget.EditText;

public class TextWatcherAttachRunnable implements Runnable {
	final EditText editText;
	public TextWatcherAttachRunnable(EditText editText) {
		this.editText = editText;
	}
	@Override
	public void run() {
		editText.addTextChangedListener(editText.textWatcher);
		editText.requestLayout();
		editText.invalidate();
	}
}
