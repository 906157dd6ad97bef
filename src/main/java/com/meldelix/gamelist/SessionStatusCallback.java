/*
 * Adapts SDK session state changes to a WebDialog.OnCompleteListener. An opened session passes its
 * authorization bundle with no error. A state that carries an exception passes null values and
 * that exception, wrapped in a FacebookException when it is not one already.
 */
package com.meldelix.gamelist;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

class SessionStatusCallback implements Session.StatusCallback
{

    final AdManager manager;

    final WebDialog.OnCompleteListener listener;

    SessionStatusCallback(AdManager adManager, WebDialog.OnCompleteListener listener2)
    {
        this.manager = adManager; this.listener = listener2;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception)
    {
        // A state change that is neither opened nor carries an exception, such as OPENING, calls
        // nothing.
        if (session.isOpened())
        {
            Bundle values = session.getAuthorizationBundle();
            listener.onComplete(values, null);
        }
        else if (exception != null)
        {
            if (exception instanceof FacebookException)
            {
                listener.onComplete(null, (FacebookException) exception);
            }
            else
            {
                listener.onComplete(null, new FacebookException(exception));
            }
        }
    }
}
