/*
 * Performs the blocking anonymous authentication on a pool thread and passes the session-or-error
 * result to the stored listener.
 */
package com.meldelix.sdk;

final class AuthenticateAnonymousRunnable implements Runnable {
	final ResponseListener listener;
	
	AuthenticateAnonymousRunnable(ResponseListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		TaskResult<Session> result = Authorization.authenticateAnonymousUser();
		listener.onComplete(result);
	}

}
