package com.meldelix.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

/**
 * Implements a handler that maintains the anonymous token and
 * schedules the refresh.
 */
public class DapiAnonAuthHandler extends Handler {
	private static final String LOG_TAG = DapiAnonAuthHandler.class.getSimpleName();

	/** How often, in milliseconds, to fetch a new anon token. */
	private static final long ANON_AUTH_RENEW_DELAY_MILLIS = 60 * 60 * 1000; // 1 hour

	/** How long to retry logging in anon and connecting. */
	private static final long ANON_AUTH_RETRY_DELAY_MILLIS = 5 * 60 * 1000; // 5 minutes

    /**
     * Message codes for this handler's queue. Refreshes use NOW or LATER; SHUTDOWN clears
     * everything.
     */
    private static final int MSG_SHUTDOWN =                  0x0;
    private static final int MSG_REFRESH_ANON_TOKEN_NOW =    0x1;
    private static final int MSG_REFRESH_ANON_TOKEN_LATER =  0x2;
    
    /**
     * Keep a reference to the session.
     */
	Session mUserSession = null;
	
	/**
	 * Notified if the session is successfully updated.
	 */
	SessionCallback mSessionCallback;
	
    public DapiAnonAuthHandler(Context context, Looper handlerLooper, SessionCallback sessionCallback) {
        super(handlerLooper);
        mSessionCallback = sessionCallback;
    }
    
    public Session getUserSession() {
    	return mUserSession;
    }
    
    /**
     * Tells the handler to refresh now by sending it a handler message.
     * 
     * @return true if the message was queued.
     */
    public boolean refreshNow() {
        return sendEmptyMessage(MSG_REFRESH_ANON_TOKEN_NOW);
    }
    
    /**
     * Tells the handler to refresh now and report the outcome to the callback.
     * 
     * @param authCallback
     * @return true if the message was queued.
     */
    public boolean refreshNow(AnonAuthCallback authCallback) {
    	return sendMessage(obtainMessage(MSG_REFRESH_ANON_TOKEN_NOW, authCallback));
    }
    
    /**
     * Tells the handler to shutdown by sending it a handler message.
     * 
     * @return true if the message was queued.
     */
    public boolean shutdown() {
        return sendEmptyMessage(MSG_SHUTDOWN);
    }
    
	/**
	 * Connects to meldelix in a blocking manner. Returns true if it was
	 * successful. Updates mUserSession if successfully connected.
	 * 
	 * @return true unless a connection attempt failed.
	 */
	protected boolean refreshSessionAndNotifyListener(AnonAuthCallback authCallback) {
		// This stays true when an existing session is reused without contacting the server.
		boolean success = true;
		
		// Directly connect if we're forced to.
		if ((authCallback != null && authCallback.isForcedRefresh()) ||
			(mUserSession == null)) {
			
			// A new session is fetched only when the refresh is forced or no session exists yet.
			AnonymousAuthListenerImpl listener = new AnonymousAuthListenerImpl(DapiAnonAuthHandler.this, authCallback);
	
			// Run it on a background thread.
			authenticateAnonUser(listener);
			
			// Wait until completion.
			success = waitForResults(listener);
		}
		else {
			if (authCallback != null) 
			{
				// A reused session counts as success, with no network call.
				authCallback.onSuccess();
			}
		}
		
		return success;
	}
	
	/**
	 * Connects using the Authorization class.
	 * 
	 * @param listener - Asynchronous callback.
	 */
	protected void authenticateAnonUser(AnonymousAuthListenerImpl listener) {
		Authorization.authenticateAnonymousUser(listener);
	}
	
	/**
	 * Waits for connection results to return.
	 * 
	 * @param listener 
	 * @return
	 */
	protected boolean waitForResults(AnonymousAuthListenerImpl listener) {
		// This blocks the handler's looper thread until authentication finishes. Other messages on
		// this looper wait meanwhile.
		return listener.waitForResult();
		
	}

	@Override
	public void handleMessage(Message msg) {
    	boolean anonSessionRefreshSuccess;
		
        switch (msg.what) {
            case MSG_SHUTDOWN:
                // Dropping every pending message also ends the scheduled refresh cycle.
                removeCallbacksAndMessages(null);
                break;
                
            // NOTE: falls through
            case MSG_REFRESH_ANON_TOKEN_NOW:
            case MSG_REFRESH_ANON_TOKEN_LATER:
            	// Both message types do the same refresh; LATER is only the scheduled form of it.
            	anonSessionRefreshSuccess = refreshSessionAndNotifyListener(extractAuthCallback(msg));
                // make sure there are no other messages in the queue before queuing
                // another.
                if (!hasMessages(MSG_REFRESH_ANON_TOKEN_NOW)) {
                    // After success the next refresh is due in an hour (3,600,000 ms), after
                    // failure in 5 minutes (300,000 ms). This is skipped when a NOW message is
                    // already queued, since handling that one schedules the next.
                    long renewDelay = anonSessionRefreshSuccess
                            ? ANON_AUTH_RENEW_DELAY_MILLIS : ANON_AUTH_RETRY_DELAY_MILLIS;
                    scheduleSessionRefresh(renewDelay);
                }
                break;
        }
	}
	
    private void scheduleSessionRefresh(long delayMillis) {
        // make sure we don't have a pile up
        removeMessages(MSG_REFRESH_ANON_TOKEN_LATER);

        // don't schedule if a shutdown is pending
        if (!hasMessages(MSG_SHUTDOWN)) {
            // Earlier LATER messages are removed first, so at most one is pending. None is queued
            // once a shutdown is waiting.
            sendEmptyMessageDelayed(MSG_REFRESH_ANON_TOKEN_LATER, delayMillis);
        }
    }
    
    protected AnonAuthCallback extractAuthCallback(Message msg)
    {
    	AnonAuthCallback authCallback = null;
    	// Messages from refreshNow() without an argument carry no object, so the callback is null.
    	if (msg.obj != null && msg.obj instanceof AnonAuthCallback)
    		authCallback = (AnonAuthCallback) msg.obj;
    	
    	return authCallback;
    }

    public static abstract class AnonAuthCallback {
    	private boolean mForceRefresh;
    	
    	public AnonAuthCallback(boolean forceRefresh)
    	{
    		mForceRefresh = forceRefresh;
    	}
    	
    	public boolean isForcedRefresh() {
    		return mForceRefresh;
    	}
    	
    	public abstract void onSuccess();
    	
    	public abstract void onError(MeldelixError error);
    }

    /**
     * Utility class to turn the ResponseListener method that handles the results
     * into a real method you can wait on for the results.
     */
    public static class AnonymousAuthListenerImpl implements ResponseListener<Session>{
    	final DapiAnonAuthHandler handler;
    	
    	private boolean mResult;
    	private CountDownLatch mDoneSignal;
    	private AnonAuthCallback mAuthCallback;
    	
    	public AnonymousAuthListenerImpl(DapiAnonAuthHandler handler, AnonAuthCallback authCallback) {
    		this.handler = handler;
    		mAuthCallback = authCallback;
    		mDoneSignal = new CountDownLatch(1);
    		mResult = false;
    	}

    	public boolean waitForResult() {
    		try {
    			// An interrupt ends the wait early and returns the current mResult, which is false
    			// unless onComplete already ran.
    			mDoneSignal.await();
    		} catch(InterruptedException ex) {
    		}
    		
    		return mResult;
    	}

    	@Override
    	public void onComplete(TaskResult<Session> result) {
    		boolean error = (result.getError() != null);
    		if (!error) 
    		{
    			mResult = true;
    			// The session is stored before any callback runs, so the callbacks see the new
    			// session.
    			handler.mUserSession = result.getResult();
    			
    			// Notify the listener.
    			handler.mSessionCallback.onComplete();
    		}
    		else
    		{
    			mResult = false;
    		}
    	    
    	    // The latch is released in finally, so waitForResult returns even if a callback
    	    // throws.
    	    try 
    	    {
    	    	if (mAuthCallback != null) {
    	    		if (error) {
    	    			mAuthCallback.onError(result.getError());
    	    		}
    	    		else {
    	    			mAuthCallback.onSuccess();
    	    		}
    	    	}
    		}finally {
    		    // Let the wait method return.
    			mDoneSignal.countDown();
    	    }
    	}

    }

    /**
     * Notified when the anonymous session has been updated.
     */
    public static abstract class SessionCallback {
    	
    	/**
    	 * Called when the session has been updated.
    	 */
    	public abstract void onComplete();
    }
}
