package com.meldelix.gamelist;

import com.facebook.Request;

/**
 * Starts a Graph request from the UI thread (the SDK's async requests need a looper thread).
 */
class RequestRunnable implements Runnable
{
    final AdManager manager;
    final Request request;

    RequestRunnable(AdManager adManager, Request request)
    {
        this.manager = adManager;
        this.request = request;
    }

    @Override
    public void run()
    {
        request.executeAsync();
    }
}
