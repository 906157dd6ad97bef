package com.meldelix.gamelist;

/**
 * Adapter for CompletionListener that is passed into the fetchUser facebook call
 * during the login process.
 *
 */
class LoginListenerAdapter implements CompletionListener
{

    final SessionLoginCallback parent;

    LoginListenerAdapter(SessionLoginCallback sessionLoginCallback)
    {
        this.parent = sessionLoginCallback;
    }

    @Override
    public void onSuccess()
    {
        parent.listener.onSuccess();
    }

    @Override
    public void onFailure()
    {
        // A fetch failure after login counts as a non-cancel failure and also clears the cached
        // user.
        parent.notifyResult(false);
    }

}
