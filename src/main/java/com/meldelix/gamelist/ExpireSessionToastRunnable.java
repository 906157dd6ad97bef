/*
 * Runs on the UI thread to show a long toast with the Facebook auth failure text, reaching the
 * context through the listener's OAuthErrorCallback.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

class ExpireSessionToastRunnable implements Runnable {
	final ExpireSessionListener parent;

	ExpireSessionToastRunnable(ExpireSessionListener expireSessionListener) {
		this.parent = expireSessionListener;
	}

	@Override
	public void run() {
		// Notify the user
		Toast.makeText(
				parent.parent.context.getApplicationContext(),
				parent.parent.context.getString(ResourceIds.txt_facebook_auth_failure),
				Toast.LENGTH_LONG).show();
	}
}
