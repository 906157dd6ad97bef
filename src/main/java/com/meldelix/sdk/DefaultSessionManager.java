/*
 * Keeps at most one Session per social network ID in a SparseArray, holding the instance's monitor
 * for every read and write. Adding a session replaces any earlier one with the same ID, then sends
 * a SESSION_CHANGED event with the new session after the lock is released.
 */
package com.meldelix.sdk;

import android.util.SparseArray;

/**
 * SessionManager default implementation
 */
/* package */class DefaultSessionManager implements SessionManager {
	
	private final SparseArray<Session> mSessions = new SparseArray<Session>();
	
	public void addSession(Session session) {
		
		if (session == null)
		{
			throw new NullPointerException("session == null");
		}
		
		synchronized(this)
		{
			// The key is getSnid(), so a second session for the same network overwrites the first.
			mSessions.put(session.getSnid(),session);
		}
		
		Events.INSTANCE.sendNotification(Events.EventType.SESSION_CHANGED, session);
	}

	public Session getSession(int snid) {
		
		Session session = null;
		
		synchronized(this)
		{
			session = mSessions.get(snid);
		}
		return session;
	}

	public boolean hasSession(int snid) {
		synchronized (this)
		{
			return getSession(snid) != null;
		}
	}

	public void removeSession(int snid) {
		
		synchronized(this)
		{
			synchronized (this)
			{
				mSessions.delete(snid);
			}
		}
	}

	public void reset() {
		synchronized(this)
		{
			synchronized (this)
			{
				mSessions.clear();
			}
		}
	}
}
