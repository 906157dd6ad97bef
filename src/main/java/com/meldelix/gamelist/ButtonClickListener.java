/*
 * Callback for a button click that passes the clicked view together with its dialog's builder.
 */
package com.meldelix.gamelist;

import android.view.View;

public abstract interface ButtonClickListener {
	public abstract void onButtonClick(View button, AlertDialogBuilder builder);
}
