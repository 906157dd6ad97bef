/*
 * Completion listener for the session expiry started by OAuthErrorCallback: success posts a toast
 * runnable to the UI thread, and failure does nothing.
 */
package com.meldelix.gamelist;

class ExpireSessionListener implements CompletionListener
{

    final OAuthErrorCallback parent;

    ExpireSessionListener(OAuthErrorCallback oAuthErrorCallback)
    {
        this.parent = oAuthErrorCallback;
    }

    @Override
    public void onSuccess()
    {
    	ThreadManager.runOnUiThread(new ExpireSessionToastRunnable(this));
    }

    @Override
    public void onFailure()
    {
    }

}
