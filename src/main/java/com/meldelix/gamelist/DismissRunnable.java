/*
 * Runnable that dismisses a custom server dialog fragment.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

public class DismissRunnable implements Runnable {
	final WFCustomServerDialogFragment fragment;

	public DismissRunnable(WFCustomServerDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Allowing state loss lets this run even after the host has saved its instance state,
		// where plain dismiss would throw.
		fragment.dismissAllowingStateLoss();
	}
}
