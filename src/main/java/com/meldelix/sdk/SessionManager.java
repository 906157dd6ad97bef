package com.meldelix.sdk;

/**
 * Holds the user sessions of the application, at most one per social network ID.
 */
public interface SessionManager {

	void addSession(Session session);

	Session getSession(int snid);

	boolean hasSession(int snid);

	void removeSession(int snid);

	void reset();
}
