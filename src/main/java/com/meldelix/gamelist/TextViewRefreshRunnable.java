/*
 * Runnable that requests a new layout pass for the given text view and then redraws it.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.widget.TextView;

public class TextViewRefreshRunnable implements Runnable {
	final TextView textView;
	public TextViewRefreshRunnable(TextView textView) {
		this.textView = textView;
	}
	@Override
	public void run() {
		textView.requestLayout();
		textView.invalidate();
	}
}
