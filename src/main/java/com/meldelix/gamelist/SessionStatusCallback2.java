package com.meldelix.gamelist;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

/**
 * Ends a request for more permissions (AdManager.requestPermissions): onSuccess when the session
 * holds them all, onCancel when the user closed the dialog or declined, onFailure on an error. The
 * callback (may be null) is told once.
 */
class SessionStatusCallback2 implements Session.StatusCallback
{
    final AdManager manager;
    final Session session;
    final SessionCallback callback;
    final List<String> permissions;
    private boolean told;

    SessionStatusCallback2(AdManager adManager, Session session, SessionCallback callback, List<String> permissions)
    {
        this.manager = adManager;
        this.session = session;
        this.callback = callback;
        this.permissions = permissions;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception)
    {
        if (told || callback == null)
        {
            return;
        }
        if (exception instanceof FacebookOperationCanceledException)
        {
            told = true;
            callback.onCancel();
        }
        else if (exception != null || state.isClosed())
        {
            told = true;
            callback.onFailure();
        }
        else if (state == SessionState.OPENED_TOKEN_UPDATED)
        {
            told = true;
            if (AdManager.hasPermissions(permissions))
            {
                callback.onSuccess();
            }
            else
            {
                callback.onCancel();
            }
        }
    }
}
