/*
 * Dialog fragment base whose subclasses must report their dialog id.
 */
package com.meldelix.gamelist;

import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
	public abstract int getDialogId();
}
