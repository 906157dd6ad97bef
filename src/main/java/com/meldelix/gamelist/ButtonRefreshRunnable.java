/*
 * Runnable that asks the given button to be laid out again and then redrawn.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.widget.Button;

public class ButtonRefreshRunnable implements Runnable {
	final Button button;
	public ButtonRefreshRunnable(Button button) {
		this.button = button;
	}
	@Override
	public void run() {
		button.requestLayout();
		button.invalidate();
	}
}
