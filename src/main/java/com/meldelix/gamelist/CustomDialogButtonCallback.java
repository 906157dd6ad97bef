/*
 * Callback that receives the custom server dialog fragment and the server-defined button that was
 * clicked.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

public abstract interface CustomDialogButtonCallback {
	public abstract void onButtonClick(WFCustomServerDialogFragment fragment, WFCustomServerDialog.WFCustomServerDialogButton button);
}
